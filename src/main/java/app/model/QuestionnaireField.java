package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A questionnaire field. The constructor replaces the default empty testDetails with the array it is
 * given, and keeps both that array and tests by reference.
 */
public class QuestionnaireField implements Serializable {
    public boolean flag = false;
    public JSONArray testDetails = new JSONArray();
    public String doctorName;
    public String bookingId;
    public String patientName;
    public ArrayList<String> tests;
    public String date;
    public String time;
    public int count;
    public int index;

    public QuestionnaireField(String doctorName, String bookingId, String patientName,
                               ArrayList<String> tests, JSONArray extras, boolean flag, String dateFromTime,
                               String date, String time, JSONArray testDetails, int count, int index) {
        new JSONArray();
        this.doctorName = doctorName;
        this.bookingId = bookingId;
        this.patientName = patientName;
        this.tests = tests;
        this.flag = flag;
        this.date = date;
        this.time = time;
        this.testDetails = testDetails;
        this.count = count;
        this.index = index;
    }


}
