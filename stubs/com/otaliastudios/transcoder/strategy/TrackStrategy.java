// Stand-in for the transcoder library's track strategy type (served only as an AAR).
package com.otaliastudios.transcoder.strategy;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.common.TrackStatus;

import java.util.List;

/** Fills the output format from the input formats and says what happens to the track. */
public interface TrackStrategy {
    TrackStatus createOutputFormat(List<MediaFormat> inputFormats, MediaFormat outputFormat);
}
