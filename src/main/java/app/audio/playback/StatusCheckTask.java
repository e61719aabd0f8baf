/*
 * While the engine's state is nonzero, the check reposts the engine's status check while the
 * recorder buffer exists; once the buffer is null, it dispatches 0 and retries if retrying is
 * enabled.
 */
package app.audio.playback;

public class StatusCheckTask implements Runnable {
    public final PlaybackEngine engine;

    public StatusCheckTask(PlaybackEngine engine){
        this.engine=engine;
    }
    @Override
    public void run() {
        if (engine.state != 0) {
            if (engine.recorder.buffer != null) {// check again later
                engine.handler.postDelayed(engine.statusCheck, engine.checkInterval);
            } else {
                engine.dispatch(0);
                if (engine.retryEnabled) {
                    engine.retry();
                }
            }
        }
    }
}
