package app.ble;

/**
 * One running scan of the BLE manager; the manager holds it only while the scan runs.
 */
public class ScanSession {
    public final ScanState scanState;

    public ScanSession(ScanState scanState) {
        this.scanState = scanState;
    }
}
