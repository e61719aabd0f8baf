/*
 * Plain record for one report row: integer id and status, plus title, date and note strings.
 */
package app.model;

public class ReportRow {
    public int id;
    public String title;
    public String date;
    public int status;
    public String note;
}
