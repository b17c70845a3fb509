package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Background refresh of the local trust store ({@link CertificateFiles}). A newer store would come from a host
 * (the HMS Core app) that this app does not contain, so the task keeps the file as it is.
 */
public class CertificateTask extends AsyncTask<Context, Void, Void> {
    @Override
    protected Void doInBackground(Context... contexts) {
        LogUtil.info(CertificateStore.TAG, "no newer trust store; keeping " + CertificateFiles.getFile(contexts[0]));
        return null;
    }
}
