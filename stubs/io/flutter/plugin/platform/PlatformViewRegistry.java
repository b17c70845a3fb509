// Stand-in for the Flutter embedding (host engine): platform views; nothing is drawn.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
}
