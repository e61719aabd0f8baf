/*
 * Lab record with contact, logo and token fields, filled by direct assignment. id and labId are
 * separate fields, as are token and labToken.
 */
package app.model;

public class Lab {
    public String contact;
    public int docId;
    public String docUsername;
    public String email;
    public int id;
    public int isDefault;
    public int isReferral;
    public String labAddress;
    public String labContact;
    public int labId;
    public String labLogo;
    public String labName;
    public String labToken;
    public String mobileHeader;
    public String name;
    public int orgId;
    public String token;
}
