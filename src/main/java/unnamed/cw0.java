package unnamed;

/** Options of one load; the loaders here read none. */
public class cw0 {
}
