// Stand-in for Glide's load priority (Glide is served only as an AAR).
package com.bumptech.glide;

public enum Priority {
    NORMAL
}
