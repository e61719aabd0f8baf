package app.report.ui;

/**
 * Ignores its arguments and always returns -10.
 */
public class ConstantHeightProvider implements e.e.b.a.f.e_2 {

    public ConstantHeightProvider(FinanceFragment financeActivity) {

    }

    @Override
    public float a(e.e.b.a.e.j dataSet, e.e.b.a.h.d_2 provider) {
        return -10;
    }
}
