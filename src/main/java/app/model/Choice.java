/*
 * Plain record holding an id string and a name string.
 */
package app.model;

public class Choice {
    public String id;
    public String name;
}
