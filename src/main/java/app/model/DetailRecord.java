/*
 * Holds an integer id and status, remarks, date, title and description as strings.
 */
package app.model;

public class DetailRecord {
    public int id;
    public String status;
    public String remarks;
    public String date;
    public String title;
    public String description;
}
