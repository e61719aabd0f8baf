package app.model;

import i.a.a.n;

/**
 * Weighted point. point starts null and weight starts at 0.0.
 */
public class Sample {
    public n point;
    public double weight;

    public n getPoint() {
        return point;
    }

    public void setPoint(n p) {
        point = p;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double w) {
        weight = w;
    }
}
