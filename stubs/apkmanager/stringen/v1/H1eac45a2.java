// Stand-in for the string obfuscator's runtime (apkmanager.stringen.v1): hands back its argument, decodes nothing.
package apkmanager.stringen.v1;

public final class H1eac45a2 {
    private H1eac45a2() {
    }

    public static String _se_v1(String text) {
        return text;
    }
}
