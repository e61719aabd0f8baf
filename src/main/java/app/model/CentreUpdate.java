/*
 * Plain holder for one centre update, with text, image and date fields. It has no methods, so each
 * value is assigned directly.
 */
package app.model;

public class CentreUpdate {
    public int category;
    public String date;
    public String dateLabel;
    public String description;
    public int id;
    public String imagePath;
    public String imageUrl;
    public int itemId;
    public String labName;
    public String lastupdated;
    public String orgName;
    public String time;
    public String timeAgo;
    public String title;
    public String updatedOn;
}
