/*
 * Holds two ints, x and y, with getters and setters that read and assign them directly.
 */
package app.model;

public class PairItem {
    public int x;
    public int y;

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }
}
