package unnamed;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.common.TrackStatus;

import java.util.List;

/** Track strategy: fills the output format from the input formats and says what happens to the track. */
public interface gh1 {
    TrackStatus a(List<MediaFormat> inputFormats, MediaFormat outputFormat);
}
