/*
 * Item ordered by its order text read as a number, highest first.
 */
package app.model;

public class SortableItem implements Comparable {
    public String name;
    public String order;

    @Override
    public int compareTo(Object o) {
        SortableItem other = (SortableItem) o;
        // For order "10" against "2": 2 - 10 = -8, so "10" sorts first. Text that is not a number
        // throws NumberFormatException.
        return Integer.parseInt(other.order) - Integer.parseInt(order);
    }
}
