/*
 * Timer task that writes a session's chunks one per tick, turning each hex string into bytes.
 * After the last chunk it marks the init response as written, may flush pending commands, and
 * stops the timer.
 */
package app.packet;

import app.cache.proto.HexUtils;

import java.util.List;
import java.util.TimerTask;

public class WriteTask extends TimerTask {
    public final DeviceSession session;

    public WriteTask(DeviceSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // chunkIndex advances after every tick, including the final one, so each chunk is written
        // once and in order.
        if (session.chunkIndex < session.chunks.size()) {
            char[] chars = session.chunks.get(session.chunkIndex).toCharArray();
            byte[] data = HexUtils.charsToBytes(chars);
            session.writeChunk(data);
        } else {
            BleLog.log(this, "Done of write command response...", 3);
            session.initPending = true;
            // Pending commands are flushed only after a C7, CA, CE or C9 write, when a batch is
            // pending and no recognized command has set responded; the list is then cleared.
            if ((session.directive == OperatingDirective.OPERATING_WRITE_C7_COMMAND_TO_DEVICE || session.directive == OperatingDirective.OPERATING_WRITE_CA_COMMAND_TO_DEVICE || session.directive == OperatingDirective.OPERATING_WRITE_CE_COMMAND_TO_DEVICE || session.directive == OperatingDirective.OPERATING_WRITE_C9_COMMAND_TO_DEVICE)
                    && session.batchPending && !session.responded) {
                List pendingCommands = session.pendingCommands;
                if (pendingCommands != null && pendingCommands.size() > 0) {
                    for (String cmd : (List<String>) session.pendingCommands)
                        session.writeCommand(cmd);
                    session.batchPending = false;
                    session.pendingCommands.clear();
                }
            }
            // Cancels both this task and the session's timer so that no further ticks run.
            cancel();
            session.timer.cancel();
        }
        session.chunkIndex = 1 + session.chunkIndex;
    }
}
