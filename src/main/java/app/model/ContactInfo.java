/*
 * Holds a contact's name, phone, email and a count. These are public fields that also have getters
 * and setters which read or assign them directly, with no checks.
 */
package app.model;

public class ContactInfo {
    public String name;
    public String phone;
    public String email;
    public int count;

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getEmail() {
        return this.email;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
