package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.vivo.push.d.Handlers;
import com.vivo.push.util.Logger2;

import java.util.HashSet;
import java.util.List;

/** The SDK's state: the app context, the push-service app that talks to it, the alias/tag lists. */
public final class PushManager2 {
    private static final String TAG = "PushManager2";
    private static final PushManager2 INSTANCE = new PushManager2();

    private Context context;
    private String servicePackage;
    // nothing in the SDK turns message verification on
    private boolean verifyMessage;

    private PushManager2() {
    }

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized Context getContext() {
        return context;
    }

    /** Set by the entry from each command the push-service app sends. */
    public synchronized void setServicePackage(String servicePackage) {
        this.servicePackage = servicePackage;
    }

    public synchronized String getServicePackage() {
        return servicePackage;
    }

    /** The push-service app's version code, 0 when it is not installed. */
    public long getServiceVersion() {
        String servicePackage = getServicePackage();
        if (servicePackage == null) {
            return 0;
        }
        try {
            return getContext().getPackageManager().getPackageInfo(servicePackage, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Whether this app is the push-service app itself. */
    public boolean isServiceApp() {
        return getContext().getPackageName().equals(getServicePackage());
    }

    public void sendCommand(PushCommand command) {
        BaseHandler sender = Handlers.createSender(command);
        sender.context = getContext();
        ThreadManager.execute(sender);
    }

    public boolean shouldVerifyMessage() {
        return verifyMessage;
    }

    public boolean isVerifyEnabled() {
        return verifyMessage;
    }

    public void storeNames(List<String> names) {
        store("names", names);
    }

    public void storeOtherNames(List<String> names) {
        store("other_names", names);
    }

    private void store(String key, List<String> names) {
        preferences().edit().putStringSet(key, new HashSet<>(names)).commit();
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences("com.vivo.push.names", Context.MODE_PRIVATE);
    }

    public void onResult(String requestId, int code) {
        Logger2.info(TAG, "result " + code + " for request " + requestId);
    }

    /** Forgets the stored lists. */
    public void resetState() {
        preferences().edit().clear().commit();
    }
}
