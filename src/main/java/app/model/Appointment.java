/*
 * Plain holder for one appointment, filled by direct assignment because it has no methods.
 * isBilled, isConfirmed and isDone are ints, and this class sets no range for them. Patient
 * details appear both in patient-prefixed fields and in plain ones, and each is stored separately.
 */
package app.model;

public class Appointment {
    public String age;
    public String appointmentDate;
    public String appointmentId;
    public String appointmentTime;
    public String billId;
    public String contact;
    public String description;
    public String displayDate;
    public String displayTime;
    public String email;
    public String fullName;
    public int id;
    public int isBilled;
    public int isConfirmed;
    public int isDone;
    public int labId;
    public int labUserId;
    public String patientAge;
    public String patientContact;
    public String patientEmail;
    public String patientGender;
    public int patientId;
    public String patientName;
    public String referenceId;
    public String sex;
    public String startDate;
    public String title;
    public int userId;
}
