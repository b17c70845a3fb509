package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The app's local copy of the trust store, in its files directory.
 */
public class CertificateFiles {
    public static final String FILE_NAME = "trust_store.bks";

    public static File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * @return the local trust store, or null when there is none
     */
    public static InputStream open(Context context) {
        try {
            return new FileInputStream(getFile(context));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
