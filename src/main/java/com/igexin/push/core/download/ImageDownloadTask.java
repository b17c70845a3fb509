/*
 * Saves a downloaded image as a PNG under PushGlobals.imageDir and stores the saved path in a
 * DoActionBean field chosen by target. It then reports success or failure to the optional
 * callback. The constructor turns off async. onResponse clears the inherited success flag first
 * and sets it only after the bitmap is written.
 */
package com.igexin.push.core.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action4.DoActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.Request2;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends Request2 {
    public static final int TYPE_PRIMARY = 2;
    public static final int TYPE_SECONDARY = 8;
    public static final int TYPE_IMAGE = 65557;
    private static final String EMPTY = "";
    private BaseActionBean actionBean;
    private String tag;
    /**
     * TYPE_PRIMARY stores the path in sound and TYPE_SECONDARY stores it in intentUri; any other
     * value stores nothing but still counts as success.
     */
    private int target;
    private ImageDownloadCallback callback;
    private String fileName;

    public ImageDownloadTask(String url, String fileName, String tag, BaseActionBean actionBean, int target, ImageDownloadCallback callback) {
        super(url);
        this.actionBean = actionBean;
        this.tag = tag;
        this.target = target;
        this.callback = callback;
        this.fileName = fileName;
        this.async = false;
    }

    @Override
    public final int getType() {
        return TYPE_IMAGE;
    }

    private void applyPath(String path) {
        switch (target) {
            case TYPE_PRIMARY:
                ((DoActionBean) actionBean).sound = path;
                break;
            case TYPE_SECONDARY:
                ((DoActionBean) actionBean).intentUri = path;
                break;
        }
    }

    /**
     * mkdirs creates missing parent directories too, and its result is not checked.
     */
    private static void ensureSaveDir() {
        File dir = new File(PushGlobals.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public final void onError(Exception e) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public final void onResponse(byte[] result) {
        success = false;
        try {
            // Two codec strings are stripped from the file name before it becomes part of the
            // path.
            fileName = fileName.replace(StringCodec._se_v1("").intern(), EMPTY).replace(StringCodec._se_v1("").intern(), EMPTY);
            File dir = new File(PushGlobals.imageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The path is a plain concatenation, so imageDir must end with a separator for the
            // file to land inside it.
            String savedPath = PushGlobals.imageDir + fileName + StringCodec._se_v1("").intern();
            FileOutputStream fos = new FileOutputStream(savedPath);

            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            // decodeByteArray returns null for undecodable bytes; in that case the empty file is
            // closed and left on disk, and the callback gets onFailure.
            Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
            if (bitmap != null) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(compressFormat, 100, fos);
                fos.close();
                bitmap.recycle();

                switch (target) {
                    case TYPE_PRIMARY:
                        ((DoActionBean) actionBean).sound = savedPath;
                        break;
                    case TYPE_SECONDARY:
                        ((DoActionBean) actionBean).intentUri = savedPath;
                        break;
                }
                success = true;
            } else {
                fos.close();
                success = false;
            }

            if (callback != null) {
                if (success) {
                    callback.onSuccess(actionBean);
                    return;
                }
                new Exception(StringCodec._se_v1("").intern());
                callback.onFailure();
            }
        } catch (Exception ignored) {
        }
    }
}
