/*
 * Writes one waveform, picked by output mode 1 or otherwise, at the engine's level, then schedules
 * the next check with the engine's check delay.
 */
package app.audio.playback;

public class ProgressTask implements Runnable {
    public final PlaybackEngine engine;

    public ProgressTask(PlaybackEngine engine){
        this.engine=engine;
    }
    @Override
    public void run() {
        engine.player.write((engine.outputMode == 1)? engine.player.alternateWave : engine.player.defaultWave, engine.level, 14);
        engine.scheduleCheck(engine.checkDelay);
    }
}
