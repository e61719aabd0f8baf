/*
 * Runnable that runs the owner ConnectionWorker's command loop, printing the stack trace if the
 * thread is interrupted.
 */
package app.packet;

public class CommandRunner implements Runnable {
    public final ConnectionWorker owner;

    public CommandRunner(ConnectionWorker connectionWorker) {
        this.owner = connectionWorker;
    }

    @Override
    public void run() {
        try {
            ConnectionWorker.runCommands(owner);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
