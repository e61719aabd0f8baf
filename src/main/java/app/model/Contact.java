/*
 * Plain record holding a phone string plus first and last names.
 */
package app.model;

public class Contact {
    public String phone;
    public String first;
    public String last;
}
