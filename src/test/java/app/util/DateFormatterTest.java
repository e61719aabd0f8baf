/*
 * Checks the ordinal suffix rule: 1, 22 and 23 take st, nd and rd from their last digit, while 11
 * and 13 take th in spite of it, as does 24.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateFormatterTest {

    @Test
    public void ordinalSuffixTreatsElevenToThirteenAsTh() {
        assertEquals("st", DateFormatter.ordinalSuffix(1));
        assertEquals("nd", DateFormatter.ordinalSuffix(22));
        assertEquals("rd", DateFormatter.ordinalSuffix(23));
        assertEquals("th", DateFormatter.ordinalSuffix(11));
        assertEquals("th", DateFormatter.ordinalSuffix(13));
        assertEquals("th", DateFormatter.ordinalSuffix(24));
    }
}
