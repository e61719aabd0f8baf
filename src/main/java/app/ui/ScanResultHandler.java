package app.ui;

import android.util.SparseArray;
import android.widget.Toast;

import app.picker.BarcodeScannerDialog;
import app.picker.BarcodeScannerDialog.ScanListener;

public class ScanResultHandler implements ScanListener {
    public final HostActivity activity;
    public final BarcodeScannerDialog scanner;

    @Override
    public void onBarcodesDetected(SparseArray<e.f.a.b.s.d.a> result) {
        Toast.makeText(this.activity.context, e.a.a.a.a.E("Scanned Successfully : ").append(result.valueAt(0).l).toString(), Toast.LENGTH_SHORT).show();
        // Only the first detected barcode is kept, so result must hold at least one.
        this.activity.scannedCode = result.valueAt(0).l;
        e.a.a.a.a.X(e.a.a.a.a.E(" "), this.activity.scannedCode, "Test_scan&receive: ");
        String str = this.activity.scannedCode;
        // Only a non-empty code closes the scanner and starts ScanTask; otherwise the dialog stays
        // open.
        if (str != null && !str.equals("")) {
            this.scanner.cancel();
            this.activity.new ScanTask(null).execute(new Void[0]);
        }
    }

    @Override
    public void onCancelled() {
    }

    public ScanResultHandler(HostActivity host, BarcodeScannerDialog scanner) {
        this.activity = host;
        this.scanner = scanner;
    }
}
