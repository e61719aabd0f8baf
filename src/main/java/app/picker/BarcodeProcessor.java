package app.picker;

/**
 * Keeps the dialog so results can be routed back to it. It is registered on the detector in the
 * dialog's constructor.
 */
public class BarcodeProcessor implements e.f.a.b.s.b.a<e.f.a.b.s.d.a> {
    public final BarcodeScannerDialog dialog;

    public BarcodeProcessor(BarcodeScannerDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
