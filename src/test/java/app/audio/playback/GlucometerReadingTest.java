/*
 * Robolectric tests of reading a glucometer over the audio jack. In the first test, audio the app
 * plays is handed to a HeadsetGlucometer simulation and the app's recordings are served from that
 * meter. That test drives the vitals scan screen to the patient-pick intent, then checks the
 * glucose screen's text. The second test feeds silence to a HeadsetMonitor, checks the progress
 * events that listener records into heard, then checks what follows an unplug broadcast. The
 * @After method stops monitor and resets the static audio shadows, so no source or listener
 * carries over to the next test.
 */
package app.audio.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.Vital.RegisterForVitals;
import com.velvavel.Vital.ScanVitalsDevices;
import com.velvavel.Vital.TestGlucoseActivity;

import app.device.manager.HeadsetMonitor;
import app.device.manager.SampleListener;
import app.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    /**
     * Events are stored as strings in arrival order, so a whole sequence is compared with one
     * toString.
     */
    final List<String> heard = new ArrayList<>();
    HeadsetMonitor monitor;
    PlaybackEngine.Recorder firstRecorder;

    /**
     * Samples are recorded as "value unit" and progress as "mode:progress", so "1:0" is mode 1
     * with progress 0.
     */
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
        // Stops the monitor the test set up, whichever of the two tests ran.
        monitor.stopMonitoring();
        if (firstRecorder != null) firstRecorder.stopRecording(); // the vitals screen leaves its recording on
        // The shadows' source and listeners are static and would otherwise outlive this test.
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.resetTest();
    }

    /** From the vitals screen: the meter's ready opens the patient pick, and the test screen shows its reading. */
    @Test
    public void meterAnswerGivesStatesCountdownAndReading() throws Exception {
        // Simulated meter with serial 0x1A2B, shown later as SN:1A2B; measure sets the 5.6 it
        // reports.
        HeadsetGlucometer meter = new HeadsetGlucometer(0x1A2B);
        meter.measure(5.6f);
        // What the app plays becomes the meter's input, and below, what the app records is the
        // meter's answer.
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> meter.hear(pcm));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                return meter.read(buffer, offset, size);
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);
        // Starts with no monitor in the static AppUtils field, so the result does not depend on
        // test order.
        AppUtils.headsetMonitor = null;
        ScanVitalsDevices scan = Robolectric.buildActivity(ScanVitalsDevices.class).setup().get();
        monitor = scan.deviceManager;
        scan.glucometerButton.performClick();
        // Kept so @After can stop it, because the test then moves on to a second screen.
        firstRecorder = monitor.engine.recorder;
        Intent pick = Screens.next(scan);
        assertEquals(RegisterForVitals.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("flagTest", 0));

        TestGlucoseActivity test = Robolectric.buildActivity(TestGlucoseActivity.class, new Intent().putExtra("userId", 51)).setup().get();
        TextView info = test.findViewById(R.id.info);
        // Polls until a reading appears, then checks the last two lines exactly: the value with
        // its unit and the serial in hex.
        Screens.waitFor(() -> info.getText().toString().contains("Glucose"));
        assertTrue(info.getText().toString(), info.getText().toString().endsWith("\nGlucose:5.6mmol\nSN:1A2B"));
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
        // The sleep lets the background reading run in real time; idleFor then advances the main
        // looper by 600 ms of simulated time.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // Silence gives exactly two progress events, mode 1 then mode 0, and no sample.
        assertEquals("[1:0, 0:0]", heard.toString());
        // pulled out while nothing was heard from it: a connecting error, and monitoring ends
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // Runs the broadcast's delivery on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The unplug adds one event with mode 15, and the engine's state is back to 0.
        assertEquals("[1:0, 0:0, 15:0]", heard.toString());
        assertEquals(0, monitor.engine.state);
    }
}
