package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

/** MediaStore Uri checks. */
public final class qo0 {
    public static boolean b(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }
}
