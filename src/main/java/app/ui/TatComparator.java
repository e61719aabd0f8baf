package app.ui;

import app.model.ScoreCard;

import java.util.Comparator;

/**
 * Sorts higher rank first, so over-TAT cards (2) come before within-TAT cards (1). The constructor
 * argument is ignored.
 */
public class TatComparator implements Comparator<ScoreCard> {
    public TatComparator(IncompleteReportsFragment incompleteReportsFragment) {
    }

    @Override
    public int compare(ScoreCard t1, ScoreCard t2) {
        return Double.valueOf(t2.rank)
                .compareTo(Double.valueOf(t1.rank));
    }
}
