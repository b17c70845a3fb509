// Stand-in for Glide's options of one load (Glide is served only as an AAR); the loaders here read none.
package com.bumptech.glide.load;

public class Options {
}
