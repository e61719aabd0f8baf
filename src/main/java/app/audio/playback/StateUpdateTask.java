/*
 * Turns the engine's current state into a code passed to dispatch; states outside 1 to 8 dispatch
 * nothing.
 */
package app.audio.playback;

public class StateUpdateTask implements Runnable {
    public final PlaybackEngine engine;

    public StateUpdateTask(PlaybackEngine engine){
        this.engine=engine;
    }
    @Override
    public void run() {
        switch (engine.state){
            case 1:
                if(engine.player.started){
                    // In state 1 with the player started, zero recorded samples dispatches 15 and
                    // any samples dispatch 16; an unstarted player dispatches 14.
                    engine.dispatch((engine.recorder.sampleCount == 0)? 15 : 16);
                }else{
                    engine.dispatch(14);
                }
                break;

            case 2:
                engine.dispatch(16);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                engine.dispatch(17);
                break;

            default:
        }
    }
}
