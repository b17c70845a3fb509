// Stand-in for Glide's registry that asks the loader factories (Glide is served only as an AAR); the loaders here need nothing from it.
package com.bumptech.glide.load.model;

public class MultiModelLoaderFactory {
}
