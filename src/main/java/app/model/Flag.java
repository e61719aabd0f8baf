/*
 * Single-field record holding one flag name string.
 */
package app.model;

public class Flag {
    public String flagName;
}
