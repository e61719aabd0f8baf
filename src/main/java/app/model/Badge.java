/*
 * Plain record pairing a caption string with an integer level.
 */
package app.model;

public class Badge {
    public String caption;
    public int level;
}
