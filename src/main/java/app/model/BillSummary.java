/*
 * Holds four text fields, each with a setter that assigns the value as given. setThird stores its
 * message argument and setFourth its notes argument.
 */
package app.model;

public class BillSummary {
    public String fourth;
    public String first;
    public String second;
    public String third;

    public void setThird(String message) {
        this.third = message;
    }

    public void setFourth(String notes) {
        this.fourth = notes;
    }

    public void setFirst(String text) {
        this.first = text;
    }

    public void setSecond(String text) {
        this.second = text;
    }
}
