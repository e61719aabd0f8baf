/*
 * Plain holder of an organization's lab, user and contact fields, all public and read or set
 * directly, with no behaviour.
 */
package app.model;

public class Organization {
    public String docId;
    public int isCollectionCenterFlag;
    public int labId;
    public String labName;
    public int labUserId;
    public String mobileHeader;
    public String name;
    public String orgAuthKey;
    public String orgContact;
    public String orgEmail;
    public int orgId;
    public String orgName;
    public int orgReportType;
    public int userId;
}
