/*
 * Person entry whose natural order puts higher ranks first.
 */
package app.model;

public class CollectingPerson implements Comparable {
    public int rank;
    public String subtitle;
    public String title;
    public String note;

    @Override
    public int compareTo(Object o) {
        // With ranks 3 and 5: 5 - 3 = 2 > 0, so rank 3 sorts after 5.
        return ((CollectingPerson) o).rank - rank;
    }
}
