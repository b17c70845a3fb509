package unnamed;

/** Debug switch: when set, CursorUtils logs each value it reads. */
public class cn_2 {
    public static boolean c;
}
