package app.audio.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.device.manager.HeadsetMonitor;
import app.device.manager.SampleListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vitalhost.HeadsetGlucometer;

/** The glucometer on the headset jack: its answer read into states and a reading; no meter, and one pulled out. */
@RunWith(RobolectricTestRunner.class)
public class GlucometerReadingTest {
    final List<String> heard = new ArrayList<>();
    HeadsetMonitor monitor;

    final SampleListener listener = new SampleListener() {
        @Override
        public void onSample(float value, Calendar time, String unit) {
            heard.add(value + " " + unit);
        }

        @Override
        public void onProgress(int mode, int progress) {
            heard.add(mode + ":" + progress);
        }
    };

    @After
    public void stop() {
        monitor.stopMonitoring();
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.resetTest();
    }

    @Test
    public void meterAnswerGivesStatesCountdownAndReading() throws Exception {
        HeadsetGlucometer meter = new HeadsetGlucometer(0x1A2B);
        meter.measure(5.6f);
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> meter.hear(pcm));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                return meter.read(buffer, offset, size);
            }
        });
        monitor = new HeadsetMonitor(RuntimeEnvironment.getApplication());
        monitor.startMonitoring(listener);
        for (int i = 0; i < 200 && !heard.contains("8:0"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[1:0, 2:0, 3:0, 4:0, 7:5, 5.6 1A2B, 8:0]", heard.toString());
    }

    @Test
    public void noMeterOnTheJackAsksToInsertIt() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        monitor = new HeadsetMonitor(RuntimeEnvironment.getApplication());
        monitor.startMonitoring(listener);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("[1:0, 0:0]", heard.toString());
        // pulled out while nothing was heard from it: a connecting error, and monitoring ends
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1:0, 0:0, 15:0]", heard.toString());
        assertEquals(0, monitor.engine.state);
    }
}
