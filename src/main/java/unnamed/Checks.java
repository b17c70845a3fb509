/*
 * A false condition throws IllegalArgumentException carrying String.valueOf(message).
 */
package unnamed;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
