/*
 * Runs the session's queue processing on a worker thread; an interruption prints its stack trace
 * and ends the run.
 */
package app.packet;

public class WorkerRunnable implements Runnable {
    public final DeviceSession session;
    public WorkerRunnable(DeviceSession deviceSession) {
        this.session = deviceSession;
    }

    @Override
    public void run() {

        try {
            DeviceSession.processQueue(session);
            return;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }

    }
}
