package vitalhost;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an audio-jack blood glucose meter, which a run cannot have. A wave the phone plays on
 * the headset output wakes the meter; it then answers on the headset microphone with
 * 16-bit PCM frames (0xA5, state, 16-bit value; each bit 8 samples, positive for 1 and negative for
 * 0, most significant bit first, silence between frames), each in its own time: recognized with its
 * serial number (2), ready (3), strip inserted (4) a second later, counting down (7, seconds), then
 * after the countdown the reading the run gave it in tenths of mmol/L (8). A new wave, played after
 * the last one ended (the phone starting a new session), wakes it anew and it answers afresh from its
 * serial number on. The run carries the phone's output to {@link #hear} and the meter's answer from
 * {@link #read} (Robolectric's AudioTrack and AudioRecord shadows); like a microphone, a read blocks
 * until its samples are heard, and every recording hears the same answer, in whole bits from the wake.
 */
public class HeadsetGlucometer {
    static final int RATE = 44100;
    public final int serialNumber;
    final List<Short> answer = new ArrayList<>();
    final ThreadLocal<long[]> position = ThreadLocal.withInitial(() -> new long[3]);
    float reading = -1;
    long wokenAt, waveEnds;

    public HeadsetGlucometer(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /** The reading the next test strip gives, in mmol/L. */
    public synchronized void measure(float mmolPerLitre) {
        reading = mmolPerLitre;
    }

    /** What the phone plays on the headset output; a wave after silence wakes the meter, which then answers. */
    public synchronized void hear(byte[] pcm) {
        boolean wave = false;
        for (byte b : pcm) {
            wave |= b != 0;
        }
        long now = System.nanoTime();
        if (wave && now > waveEnds && reading >= 0) {
            wokenAt = now;
            answer.clear();
            frame(0.1, 2, serialNumber);
            frame(0.4, 3, 0);
            frame(1.4, 4, 0);
            frame(1.9, 7, 5);
            frame(6.9, 8, Math.round(reading * 10));
        }
        if (wave) {
            waveEnds = Math.max(now, waveEnds) + pcm.length / 2 * 1_000_000_000L / RATE;
        }
    }

    /** A frame at the given second after the wake, on a whole bit. */
    void frame(double second, int state, int value) {
        while (answer.size() < Math.round(second * RATE / 8) * 8) {
            answer.add((short) 0);
        }
        for (int b : new int[]{0xA5, state, value >> 8 & 0xFF, value & 0xFF}) {
            for (int bit = 7; bit >= 0; bit--) {
                for (int i = 0; i < 8; i++) {
                    answer.add((short) ((b >> bit & 1) == 1 ? 12000 : -12000));
                }
            }
        }
        for (int i = 0; i < 64; i++) {
            answer.add((short) 0);
        }
    }

    /** What the phone's headset microphone records: the meter's answer, silence when it has none. */
    public int read(short[] buffer, int offset, int size) {
        long[] at = position.get(); // when this recording's next sample is heard, that sample counted from the wake, the wake
        long start = at[0] == 0 ? System.nanoTime() : at[0];
        at[0] = start + size * 1_000_000_000L / RATE;
        long wait = at[0] - System.nanoTime();
        try {
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            if (at[2] != wokenAt) {
                at[2] = wokenAt;
                at[1] = Math.floorDiv((start - wokenAt) * RATE / 1_000_000_000L, 8) * 8;
            }
            for (int i = 0; i < size; i++) {
                buffer[offset + i] = at[1] + i < 0 || at[1] + i >= answer.size() ? 0 : answer.get((int) (at[1] + i));
            }
            at[1] += size;
        }
        return size;
    }
}
