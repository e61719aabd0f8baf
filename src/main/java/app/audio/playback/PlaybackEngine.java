package app.audio.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import app.audio.callback.PlaybackListener;

import java.util.Calendar;
import java.util.Timer;

/**
 * Talks to a glucometer on the headset jack. The player sends a wave on the headset output, which
 * wakes the meter and carries the requests; the recorder reads the meter's answer from the headset
 * microphone: 16-bit PCM at 44100 Hz, each bit {@link #SAMPLES_PER_BIT} samples, positive for 1 and
 * negative for 0, bytes most significant bit first. A frame is 0xA5, a state byte and a 16-bit
 * value. States go to the listener's onProgress (1 communicating, 2 recognizing with the meter's
 * serial number as value, 3 ready for a strip, 4-6 strip inserted/used/removed, 7 counting down with
 * the value as seconds, 9 meter asleep, 10 low battery, 11-13 test and temperature errors); state 8
 * carries the glucose value in tenths of mmol/L, given to onSample with the serial number before it.
 */
public class PlaybackEngine {
    public static final int SAMPLE_RATE = 44100;
    public static final int SAMPLES_PER_BIT = 8;
    public static final int FRAME_START = 0xA5;

    public int state;
    public byte countdown;
    public PlaybackListener listener;
    public Timer countdownTimer;
    public int outputMode;
    public int level = 100;
    public long checkDelay = 500;
    public long checkInterval = 1000;
    public boolean retryEnabled = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable statusCheck = new StatusCheckTask(this);
    public final Player player = new Player();
    public Recorder recorder = new Recorder();
    public String serialNumber;

    public final Context context;
    boolean plugWatched;

    /** The meter is powered by the wave, so the headset output plays at full volume. */
    public PlaybackEngine(Context context) {
        this.context = context.getApplicationContext();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /** Pulling the meter out ends the monitoring; the state it was in tells what went wrong. */
    final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("state", 1) == 0 && state != 0) {
                new StateUpdateTask(PlaybackEngine.this).run();
                stopMonitoring();
            }
        }
    };

    public void startMonitoring(PlaybackListener listener) {
        this.listener = listener;
        state = 1;
        dispatch(1);
        player.start();
        recorder = new Recorder();
        recorder.start();
        handler.post(new ProgressTask(this));
        context.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        plugWatched = true;
    }

    public void stopMonitoring() {
        state = 0;
        handler.removeCallbacksAndMessages(null);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        player.stop();
        recorder.stopRecording();
        if (plugWatched) {
            plugWatched = false;
            context.unregisterReceiver(plugReceiver);
        }
    }

    /** Ends the current search for a meter; the next startMonitoring starts afresh. */
    public void stopSearch() {
        stopMonitoring();
        outputMode = 0;
    }

    public void reset() {
        stopSearch();
        countdown = 0;
    }

    public void scheduleCheck(long delay) {
        handler.postDelayed(statusCheck, delay);
    }

    public void dispatch(int status) {
        if (listener != null) {
            listener.onProgress(status, 0);
        }
    }

    /** Wakes the meter again after it did not answer. */
    public void retry() {
        outputMode = outputMode == 1 ? 0 : 1;
        handler.postDelayed(new ProgressTask(this), checkInterval);
    }

    void onFrame(int frameState, int value) {
        if (state == 0) {
            return;
        }
        state = frameState;
        if (frameState == 2) {
            serialNumber = String.format("%04X", value);
        }
        if (frameState == 7) {
            countdown = (byte) value;
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new Timer();
            countdownTimer.schedule(new CountdownTask(this), 1000, 1000);
            listener.onProgress(7, countdown);
        } else if (frameState == 8) {
            listener.onSample(value / 10f, Calendar.getInstance(), serialNumber);
            dispatch(8);
            stopMonitoring();
        } else {
            dispatch(frameState);
        }
    }

    /** The headset output. */
    public class Player {
        public final short[] defaultWave = new short[SAMPLES_PER_BIT * 4];
        public final short[] alternateWave = new short[SAMPLES_PER_BIT * 4];
        public boolean started;
        AudioTrack track;

        Player() {
            for (int i = 0; i < defaultWave.length; i++) {
                defaultWave[i] = (short) (Short.MAX_VALUE * Math.sin(2 * Math.PI * i / SAMPLES_PER_BIT));
                alternateWave[i] = (short) ((i / SAMPLES_PER_BIT) % 2 == 0 ? Short.MAX_VALUE : -Short.MAX_VALUE);
            }
        }

        void start() {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, defaultWave.length * 2), AudioTrack.MODE_STREAM);
            track.play();
            started = true;
        }

        /** Writes the wave at level percent of full scale, repeated count times. */
        public void write(short[] wave, int level, int count) {
            if (!started) {
                return;
            }
            byte[] out = new byte[wave.length * 2];
            for (int i = 0; i < wave.length; i++) {
                int sample = wave[i] * level / 100;
                out[2 * i] = (byte) sample;
                out[2 * i + 1] = (byte) (sample >> 8);
            }
            for (int i = 0; i < count; i++) {
                track.write(out, 0, out.length);
            }
        }

        void stop() {
            if (started) {
                started = false;
                track.stop();
                track.release();
            }
        }
    }

    /** The headset microphone: reads the meter's answer and turns it into frames. */
    public class Recorder extends Thread {
        public short[] buffer;
        public int sampleCount;
        volatile boolean recording = true;
        int bits, bitCount, frameIndex;
        final int[] frame = new int[4];

        @Override
        public void run() {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLES_PER_BIT * 64);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            short[] pcm = new short[size / 2 / SAMPLES_PER_BIT * SAMPLES_PER_BIT];
            while (recording) {
                int read = record.read(pcm, 0, pcm.length);
                if (read <= 0) {
                    buffer = null;
                    continue;
                }
                buffer = pcm;
                sampleCount += read;
                for (int i = 0; i + SAMPLES_PER_BIT <= read; i += SAMPLES_PER_BIT) {
                    long sum = 0;
                    for (int j = i; j < i + SAMPLES_PER_BIT; j++) {
                        sum += pcm[j];
                    }
                    if (sum != 0) {
                        takeBit(sum > 0 ? 1 : 0);
                    } else if (frameIndex == 0) {
                        bits = 0;
                    }
                }
            }
            record.stop();
            record.release();
        }

        /** Bits gather until a frame start byte lines up; silence between frames clears them. */
        void takeBit(int bit) {
            bits = (bits << 1 | bit) & 0xFF;
            bitCount++;
            if (frameIndex == 0) {
                if (bits == FRAME_START) {
                    frameIndex = 1;
                    bitCount = 0;
                }
                return;
            }
            if (bitCount == 8) {
                bitCount = 0;
                frame[frameIndex++] = bits;
                if (frameIndex == 4) {
                    frameIndex = 0;
                    bits = 0;
                    final int frameState = frame[1];
                    final int value = frame[2] << 8 | frame[3];
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFrame(frameState, value);
                        }
                    });
                }
            }
        }

        void stopRecording() {
            recording = false;
        }
    }
}
