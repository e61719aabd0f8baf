/*
 * Serializable holder for a username, password, device token, two boolean options and a
 * QuestionnaireField list, all filled in one constructor call.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable questionnaire section. rememberMe and autoLogin default to false until the
 * constructor overwrites them.
 */
public class QuestionnaireSection implements Serializable {
    public String username;
    public String password;
    public String deviceToken;
    public boolean rememberMe = false;
    public boolean autoLogin = false;
    public ArrayList<QuestionnaireField> roles;

    /**
     * Each argument, including a null list, is stored as passed; the list reference is shared with
     * the caller rather than copied.
     */
    public QuestionnaireSection(String username, String password, String deviceToken, boolean rememberMe, boolean autoLogin, ArrayList<QuestionnaireField> r) {
        this.username = username;
        this.password = password;
        this.deviceToken = deviceToken;
        this.rememberMe = rememberMe;
        this.roles = r;
        this.autoLogin = autoLogin;
    }
}
