/*
 * Bridges one Flutter method channel to native handlers tied to an Activity. The constructor
 * stores its dependencies, creates a ge0 from the activity, opens a MethodChannel on the messenger
 * and registers itself as its handler, then calls n11.a and constructs a g11 with the same inputs.
 * Incoming calls are matched by method name and forwarded with their Result to the ge0, and
 * dispose detaches the handler from the channel.
 */
package unnamed;

import android.app.Activity;

import apkmanager.stringen.v1.StringCodec;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

public class FlutterPluginHandler implements MethodChannel.MethodCallHandler {
    public final Activity activity;
    public final BinaryMessenger messenger;
    public final i11 delegate;
    public final i11.b delegateConfig;
    public final TextureRegistry textureRegistry;
    public final PlatformViewRegistry platformViewRegistry;
    public final MethodChannel channel;
    public ge0 handler;

    public FlutterPluginHandler(Activity activity,
                                BinaryMessenger messenger,
                                i11 delegate, i11.b delegateConfig,
                                TextureRegistry textureRegistry,
                                PlatformViewRegistry platformViewRegistry) {
        this.activity = activity;
        this.messenger = messenger;
        this.delegate = delegate;
        this.delegateConfig = delegateConfig;
        this.textureRegistry = textureRegistry;
        this.platformViewRegistry = platformViewRegistry;

        handler = new ge0(activity);

        channel = new MethodChannel(messenger, StringCodec._se_v1("").intern());
        // Registration happens inside the constructor, so calls can be routed here once this line
        // runs, before the n11 and g11 setup below has finished.
        channel.setMethodCallHandler(this);

        n11.a(platformViewRegistry, messenger);
        new g11(activity, messenger, delegate, delegateConfig, textureRegistry);

    }

    public void dispose() {
        // The channel and ge0 stay referenced, but nothing registers the handler again, so a
        // disposed instance gets no further calls.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Three names go to h, i and g on the ge0 along with the Result, which those calls are
        // left to answer; any other name is answered here with notImplemented.
        if (call.method.equals(StringCodec._se_v1("").intern())) {
            handler.h(call, result);

        } else if (call.method.equals(StringCodec._se_v1("").intern())) {
            handler.i(call, result);

        } else if (call.method.equals(StringCodec._se_v1("").intern())) {
            handler.g(call, result);

        }  else result.notImplemented();
    }
}
