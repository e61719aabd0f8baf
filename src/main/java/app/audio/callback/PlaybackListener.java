package app.audio.callback;

import java.util.Calendar;

/**
 * Receives what the playback engine reads from the device on the headset jack.
 */
public interface PlaybackListener {

    void onSample(float value, Calendar time, String serialNumber);

    void onProgress(int mode, int progress);
}
