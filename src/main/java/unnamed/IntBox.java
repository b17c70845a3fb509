/*
 * Returns its int argument unchanged; the class holds no state and has no instances.
 */
package unnamed;

public final class IntBox {
    private IntBox() {
    }

    public static int unbox(int value) {
        return value;
    }
}
