package app.billing;

import e.e.b.a.e.j;
import e.e.b.a.f.e_2;
import e.e.b.a.h.d_2;

/**
 * Supplies a fixed offset for chart values.
 */
public class ChartValueOffsetFormatter implements e_2 {

    public ChartValueOffsetFormatter(FinanceRightFragment FinanceRightFragment) {

    }


    @Override
    public float a(j entry, d_2 highlight) {
        // Always -10, whatever entry or highlight is passed.
        return -10.0F;
    }
}
