/*
 * Holds an integer id, a name and a count as public fields.
 */
package app.model;

public class BasicRecord {
    public int id;
    public String name;
    public int count;
}
