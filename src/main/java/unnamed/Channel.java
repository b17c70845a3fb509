package unnamed;

/** Marks what a pipeline step reads from or writes to. */
public interface Channel {
}
