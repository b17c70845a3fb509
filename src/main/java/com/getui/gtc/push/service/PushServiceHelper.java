/*
 * Finds the app's declared service that extends a given class and passes message data to a
 * GtPushInterface on a dedicated background thread. The constructor starts a HandlerThread whose
 * handler calls loadSdk with each posted Bundle and reports the outcome through BindCallback.
 * sendData builds such a Bundle and posts it. pushInterface must be set before the message is
 * handled, since the handler reads it then.
 */
package com.getui.gtc.push.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.log.LogUtil;
import com.igexin.push.GtPushInterface;

public final class PushServiceHelper {

    /**
     * Filled on the first findServiceInfo call and shared by all instances, so later calls reuse
     * the service list read with the first Context.
     */
    private static PackageInfo packageInfo;

    public GtPushInterface pushInterface;

    public Handler handler;

    public PushServiceHelper(final BindCallback callback) {
        String threadName = StringCodec._se_v1("").intern();
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    // A negative what skips loadSdk and reports false; sendData posts what 0, so
                    // its messages take the loadSdk path.
                    if (msg.what < 0) {
                        if (callback != null) {
                            callback.onLoadResult(false);
                        }
                        return;
                    }
                    Bundle b = msg.getData();
                    boolean bindResult = pushInterface.loadSdk(b);
                    if (callback != null) {
                        callback.onLoadResult(bindResult);
                    }
                } catch (Exception e) {
                    // Any exception, including one from a pushInterface that was never set, is
                    // logged and reported as a failed load.
                    LogUtil.warn(e);
                    if (callback != null) {
                        callback.onLoadResult(false);
                    }
                }
                // After a load attempt the looper quits, so this handler serves one such message
                // and later messages are not delivered.
                thread.quit();
            }
        };
    }

    public static Pair<ServiceInfo, Class> findServiceInfo(Context context,
                                                           Class destServiceSupClz) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_SERVICES);
            }

            ServiceInfo[] availableServices = packageInfo.services;

            if (availableServices != null && availableServices.length > 0) {
                for (ServiceInfo serviceInfo : availableServices) {
                    try {
                        // A service whose class cannot be loaded is skipped silently and the
                        // search continues.
                        Class serviceClass = Class.forName(serviceInfo.name);
                        // The exact class is skipped, so only a subclass can match; the first
                        // declared service that qualifies is returned.
                        if (serviceClass != destServiceSupClz) {
                            // walks up at most five classes of the hierarchy
                            boolean isSubClz = false;
                            Class currentClz = serviceClass;
                            int traceDepth = 5;
                            // The check covers the service class and up to four ancestors: a class
                            // four levels below destServiceSupClz matches, one five levels below
                            // does not, and a null destServiceSupClz never matches.
                            while (currentClz != null && destServiceSupClz != null && traceDepth > 0) {
                                if (currentClz == destServiceSupClz) {
                                    isSubClz = true;
                                    break;
                                }
                                if (currentClz.getSuperclass() != null) {
                                    currentClz = currentClz.getSuperclass();
                                    traceDepth--;
                                } else {
                                    break;
                                }
                            }
                            if (isSubClz) {
                                return Pair.create(serviceInfo,
                                        serviceClass);
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        } catch (Throwable t) {
            LogUtil.InstanceHolder.getInstance().logger
                    .e(StringCodec._se_v1("").intern(), t);
        }
        // With no match or on error both members of the pair are null, so callers must check
        // before using them.
        return Pair.create(null, null);
    }

    public final void sendData(String taskId, String appId, String pid, String id, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(StringCodec._se_v1("").intern(), taskId);
        bundle.putString(StringCodec._se_v1("").intern(), appId);
        bundle.putString(StringCodec._se_v1("").intern(), pid);
        bundle.putString(StringCodec._se_v1("").intern(), id);
        bundle.putString(StringCodec._se_v1("").intern(), message);
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 0;
        msg.setTarget(handler);
        msg.sendToTarget();
    }
}
