/*
 * Pins getDateRange codes against a Joda clock fixed on a Wednesday morning. The expected pairs
 * show code 0 as today, 2 as yesterday, 3 as this week Monday to Sunday, 4 as the week before, 5
 * as the whole month, 8 as Monday through today and 9 as two nulls, with no zero padding.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;

public class DateRangeCalculatorTest {

    /**
     * Joda's clock is static, so without this reset the fixed time would leak into later tests in
     * the same JVM.
     */
    @After
    public void release() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void rangesAroundAWednesday() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 18, 10, 0).getMillis());
        assertArrayEquals(new String[]{"2026-3-18", "2026-3-18"}, DateRangeCalculator.getDateRange(0).clone());
        assertArrayEquals(new String[]{"2026-3-17", "2026-3-17"}, DateRangeCalculator.getDateRange(2).clone());
        assertArrayEquals(new String[]{"2026-3-16", "2026-3-22"}, DateRangeCalculator.getDateRange(3).clone());
        assertArrayEquals(new String[]{"2026-3-9", "2026-3-15"}, DateRangeCalculator.getDateRange(4).clone());
        assertArrayEquals(new String[]{"2026-3-1", "2026-3-31"}, DateRangeCalculator.getDateRange(5).clone());
        assertArrayEquals(new String[]{"2026-3-16", "2026-3-18"}, DateRangeCalculator.getDateRange(8).clone());
        assertArrayEquals(new String[]{null, null}, DateRangeCalculator.getDateRange(9).clone());
    }
}
