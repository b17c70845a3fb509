/*
 * Fetches a notification's images on AsyncTask's background thread, then posts the notification on
 * the main thread and tells the callback whether that worked. The bitmaps follow the order of the
 * URLs given to execute, and the first two go to pushNotification with the item and message id.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.push.command2.NotificationHandler;
import com.vivo.push.model.InsideNotificationItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Fetches a notification's icon and picture, then posts the notification. */
public final class ImageDownloadTask extends AsyncTask<String, Void, List<Bitmap>> {
    private static final String TAG = "ImageDownloadTask";

    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationHandler.Callback callback;

    public ImageDownloadTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
            NotificationHandler.Callback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    /** The bitmaps of the given URLs in order, null for each one not fetched. */
    @Override
    protected List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String url : urls) {
            // A slot stays null when the app forbids network use or the URL is null or empty, so
            // positions never shift.
            bitmaps.add(allowNet && !TextUtils.isEmpty(url) ? fetch(url) : null);
        }
        return bitmaps;
    }

    /**
     * Connecting and reading each wait up to 10 seconds. An I/O error gives null, as does an image
     * that decodeStream cannot read.
     */
    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Logger2.warn(TAG, "image not fetched: " + url);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
        try {
            // Fewer than two URLs makes get throw IndexOutOfBoundsException, which is caught here
            // like any runtime error from posting and reported as a failure.
            NotifyAdapterUtil.pushNotification(context, bitmaps.get(0), bitmaps.get(1), item, msgId);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "notification not posted", e);
            callback.onFailure();
            return;
        }
        callback.onSuccess();
    }
}
