/*
 * Serializable holder for a name, a note and start and end ints.
 */
package app.model;

import java.io.Serializable;

public class BillTestLine implements Serializable {
    public String note;
    public String name;
    public int start, end;
}
