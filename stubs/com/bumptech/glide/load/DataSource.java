// Stand-in for Glide's data-source kind (Glide is served only as an AAR).
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL
}
