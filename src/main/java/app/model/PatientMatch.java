package app.model;

/**
 * One patient row of the alternate-number search, filled by Gson from the reply.
 */
public class PatientMatch {
    public String pId;
    public String name;
    public String gender;
    public String ageY;
    public String mobile;

    public String getPId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getAgeY() {
        return ageY;
    }

    public String getMobile() {
        return mobile;
    }
}
