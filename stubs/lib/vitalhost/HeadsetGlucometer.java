package vitalhost;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an audio-jack blood glucose meter, which a run cannot have. While the phone plays a
 * wave on the headset output the meter is powered; it then answers on the headset microphone with
 * 16-bit PCM frames (0xA5, state, 16-bit value; each bit 8 samples, positive for 1 and negative for
 * 0, most significant bit first, silence between frames): recognized with its serial number (2),
 * ready (3), strip inserted (4), counting down (7, seconds), then the reading the run gave it in
 * tenths of mmol/L (8). The run carries the phone's output to {@link #hear} and the meter's answer
 * from {@link #read} (Robolectric's AudioTrack and AudioRecord shadows).
 */
public class HeadsetGlucometer {
    public final int serialNumber;
    final List<Short> answer = new ArrayList<>();
    float reading = -1;
    boolean powered;

    public HeadsetGlucometer(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /** The reading the next test strip gives, in mmol/L. */
    public synchronized void measure(float mmolPerLitre) {
        reading = mmolPerLitre;
    }

    /** What the phone plays on the headset output; a wave powers the meter, which then answers. */
    public synchronized void hear(byte[] pcm) {
        boolean wave = false;
        for (byte b : pcm) {
            wave |= b != 0;
        }
        if (wave && !powered && reading >= 0) {
            powered = true;
            frame(2, serialNumber);
            frame(3, 0);
            frame(4, 0);
            frame(7, 5);
            frame(8, Math.round(reading * 10));
        }
    }

    void frame(int state, int value) {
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
    public synchronized int read(short[] buffer, int offset, int size) {
        for (int i = 0; i < size; i++) {
            buffer[offset + i] = answer.isEmpty() ? 0 : answer.remove(0);
        }
        return size;
    }
}
