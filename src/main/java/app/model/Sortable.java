/*
 * Sorts by sortValue parsed as an integer, largest first; a sortValue that is not numeric throws.
 */
package app.model;

public class Sortable implements Comparable {
    public String sortValue;

    @Override
    public int compareTo(Object o) {
        return Integer.parseInt(((Sortable) o).sortValue) - Integer.parseInt(sortValue);
    }
}
