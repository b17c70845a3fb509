package unnamed;

import okio.BufferedSource;
import okio.Okio;

public final class OkioUtils {
    public static BufferedSource buffer(SourceBuffer source) {
        return Okio.buffer(source);
    }
}
