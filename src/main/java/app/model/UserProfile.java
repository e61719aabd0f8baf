/*
 * Plain record of a signed-in user's lab, contact and access fields. Only the five int access,
 * role and view fields have getters; every field is public, so the rest are read directly.
 */
package app.model;

public class UserProfile {
    public int accessLevel;
    public int accessType;
    public int roleCode;
    public int viewMode;
    public String contact;
    public String email;
    public int flag;
    public int id;
    public int isDefault;
    public int isReferral;
    public String labArea;
    public String labContact;
    public int labId;
    public String labLogo;
    public String labName;
    public String mobileHeader;
    public String name;
    public String signature;
    public String signed;
    public String submitted;
    public String type;
    public int userId;
    public String userName;

    public int getAccessLevel() {
        return accessLevel;
    }

    public int getAccessType() {
        return accessType;
    }

    public int getIsReferral() {
        return isReferral;
    }

    public int getRoleCode() {
        return roleCode;
    }

    public int getViewMode() {
        return viewMode;
    }
}
