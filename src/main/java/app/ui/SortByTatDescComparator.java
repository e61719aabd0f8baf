package app.ui;

import app.model.ScoreCard;

import java.util.Comparator;

/**
 * Orders ScoreCards by rank with the highest first; other types fail the cast.
 */
public class SortByTatDescComparator implements Comparator {
    public SortByTatDescComparator(PendingReportsFragment fragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        ScoreCard card1 = (ScoreCard) o1;
        ScoreCard card2 = (ScoreCard) o2;

        return Double.valueOf(card2.rank).compareTo(Double.valueOf(card1.rank));
    }

}
