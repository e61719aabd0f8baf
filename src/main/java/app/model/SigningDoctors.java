/*
 * Holds up to five signing-doctor ids as ints, each 0 until its setter is called;
 * PatientReportCard keeps a list of these as its questions.
 */
package app.model;

public class SigningDoctors {
    public int signingDoctor;
    public int signingDoctor1;
    public int signingDoctor2;
    public int signingDoctor3;
    public int signingDoctor4;

    public void setSigningDoctor(int signingDoctor) {
        this.signingDoctor = signingDoctor;
    }

    public void setSigningDoctor1(int signingDoctor1) {
        this.signingDoctor1 = signingDoctor1;
    }

    public void setSigningDoctor2(int signingDoctor2) {
        this.signingDoctor2 = signingDoctor2;
    }

    public void setSigningDoctor3(int signingDoctor3) {
        this.signingDoctor3 = signingDoctor3;
    }

    public void setSigningDoctor4(int signingDoctor4) {
        this.signingDoctor4 = signingDoctor4;
    }
}
