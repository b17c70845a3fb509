/*
 * Callback for whether a load succeeded.
 */
package com.getui.gtc.push.service;

public interface BindCallback {

    void onLoadResult(boolean success);
}
