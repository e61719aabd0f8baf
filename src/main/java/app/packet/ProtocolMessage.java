package app.packet;

import java.util.Arrays;

public class ProtocolMessage {
    public OperatingDirective directive; //!< The operating directive of the current BLE message
    public byte[] data; //!< The message data

    public ProtocolMessage(OperatingDirective dir, byte[] data) {
        this.directive = dir;
        // The array is kept as given, not copied, so later changes by the caller show here.
        this.data = data;
    }
    @Override
    public String toString() {
        return "ProtocolMessage [operatingDirective=" + directive + ", commandData=" + Arrays.toString(data)
                + "]";
    }
}
