package app.model;

import i.a.a.n;
import java.util.ArrayList;

/**
 * count is a separate field. Nothing here keeps it equal to entries.size().
 */
public class Ledger {
    public n moduleRef;
    public ArrayList<TimeSlot> entries;
    public int count;
}
