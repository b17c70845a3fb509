// Stand-in for the transcoder library's track status (served only as an AAR): the one value the code returns.
package com.otaliastudios.transcoder.common;

public enum TrackStatus {
    COMPRESSING
}
