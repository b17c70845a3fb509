// Stand-in for the Flutter embedding (host engine): textures; nothing is drawn.
package io.flutter.view;

public interface TextureRegistry {
}
