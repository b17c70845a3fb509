// Stand-in for the Flutter plugin com.getui.getuiflut.GetuiflutPlugin (outside code): the app's "initPush" call starts the push SDK; its message service keeps what the SDK hands the app.
package com.getui.getuiflut;

import android.content.Context;
import android.os.Bundle;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GetuiflutPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "getuiflut";
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        new MethodChannel(binding.getBinaryMessenger(), CHANNEL).setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("initPush".equals(call.method)) {
            result.success(PushManager.getInstance().initialize(context));
        } else {
            result.notImplemented();
        }
    }

    /** The app's message service: keeps each message the SDK delivers. */
    public static class MessageService extends GTIntentService {
        public static final List<Bundle> received = new CopyOnWriteArrayList<>();

        @Override
        public void onReceiveMessage(Context context, Bundle message) {
            received.add(message);
        }
    }
}
