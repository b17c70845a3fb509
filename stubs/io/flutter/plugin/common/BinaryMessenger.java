// Stand-in for the Flutter embedding (host engine): routes a method call to the handler set for its channel.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers a call as Dart would; answers notImplemented when no handler is set for the channel. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
