package unnamed;

/** A view group's overlay. */
public interface nn1 {
}
