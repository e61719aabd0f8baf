package app.device.manager;

import android.content.Context;

import app.audio.callback.PlaybackListener;
import app.audio.playback.PlaybackEngine;

import java.util.Calendar;

/**
 * <p>
 * This class provides the access to all the related information needed for the management of devices connected to a headphone jack of a device.
 * </p>
 */
public class HeadsetMonitor {

    public PlaybackEngine engine;

    public HeadsetMonitor(Context context) {
        // Each monitor creates its own PlaybackEngine.
        engine = new PlaybackEngine(context);
    }

    public void startMonitoring(SampleListener callback) {
        // Forwards each engine value unchanged to the captured callback, so callback must be
        // non-null before the first sample or progress report arrives.
        engine.startMonitoring(new PlaybackListener() {
            @Override
            public void onSample(float sample, Calendar calendar, String serialNumber) {
                callback.onSample(sample, calendar,serialNumber);
            }

            @Override
            public void onProgress(int mode, int progress) {
                callback.onProgress(mode, progress);
            }
        });
    }

    /**
     * <p>
     * Stops monitoring and releases the audio player.
     * </p>
     */
    public void stopMonitoring() {
        engine.stopMonitoring();
    }
}
