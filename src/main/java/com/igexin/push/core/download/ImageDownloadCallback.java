/*
 * Callback for an image download: success hands back the action bean, and failure carries no
 * details.
 */
package com.igexin.push.core.download;

import com.igexin.push.extension.mod.BaseActionBean;

/**
 * 图片下载的结果
 */
public interface ImageDownloadCallback {
    void onSuccess(BaseActionBean actionBean);

    void onFailure();
}
