/*
 * Home collection entry with address, billing, status and time data, filled by direct assignment.
 * The start values are java.util.Date objects while the end values are strings. The location is
 * stored in three separate strings, latLong, latlong and longLat, so writing one leaves the other
 * two unchanged.
 */
package app.model;

public class HomeCollectionItem {
    public String address;
    public String advance;
    public String billAdvance;
    public String billTotal;
    public String billTotalAmount;
    public int completionFlag;
    public String date;
    public String dateLabel;
    public String dateText;
    public String designation;
    public String endLabel;
    public String endTime;
    public String endTimeLabel;
    public String endTimeText;
    public int id;
    public int inProgressFlag;
    public int isPaid;
    public int itemType;
    public String latLong;
    public String latlong;
    public String longLat;
    public String mobile;
    public String name;
    public int paid;
    public int paidFlag;
    public java.util.Date startDate;
    public java.util.Date startDateTime;
    public String startLabel;
    public java.util.Date startTime;
    public String startTimeLabel;
    public String startTimeText;
    public String totalAmount;
    public int type;
    public int viewType;
}
