/*
 * Holds one Joda Instant point and a double weight, with plain getters and setters over the public
 * fields; WeightComparator sorts these by point.
 */
package app.model;

import org.joda.time.Instant;

public class BillAmount {
    public Instant point;
    public double weight;

    public Instant getPoint() {
        return point;
    }

    public void setPoint(Instant p) {
        point = p;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double w) {
        weight = w;
    }
}
