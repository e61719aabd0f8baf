/*
 * Groups a Joda Instant, a list of TimeSlot entries and a separate integer count.
 */
package app.model;

import org.joda.time.Instant;
import java.util.ArrayList;

public class Ledger {
    public Instant moduleRef;
    public ArrayList<TimeSlot> entries;
    public int count;
}
