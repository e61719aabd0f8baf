/*
 * Each timer tick lowers the engine's countdown while its state is 7 and reports each remaining
 * count above zero to the listener.
 */
package app.audio.playback;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {
    public final PlaybackEngine engine;

    public CountdownTask(PlaybackEngine engine){
        this.engine=engine;
    }

    @Override
    public void run() {
        int statusOnCountdown=engine.state;
        if (statusOnCountdown == 7) {
            engine.countdown = (byte) (engine.countdown - 1);
            if (engine.countdown > 0) {
                engine.listener.onProgress(statusOnCountdown, engine.countdown);
                return;
            }
            // When the count reaches zero (for example, 1 lowered to 0), the timer stops and a
            // check is scheduled with delay 3000.
            engine.countdownTimer.cancel();
            engine.scheduleCheck(3000);
        }
    }
}
