package app.model;

public class UserProfile {
    public int accountType;
    public int accessLevel;
    public int accessType;
    public int roleCode;
    public int viewMode;
    public int callEnabledFlag;
    public int centerFeedFlag;
    public String centerName;
    public String contact;
    public int doctorFlag;
    public String email;
    public int financeAccess;
    public int financeFlag;
    public int flag;
    public int formType;
    public int id;
    public int isChiefDoctor;
    public int isDefault;
    public int isReferral;
    public int isReferralDoctor;
    public String labArea;
    public String labContact;
    public int labId;
    public String labLogo;
    public String labName;
    public String mobileHeader;
    public String name;
    public int passKeyHidden;
    public int profileFlag;
    public String profileName;
    public int readOnlyFlag;
    public int revenueRestricted;
    public int role;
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
