/*
 * Serializable record whose constructor stores the id and name and puts its role argument into the
 * type field.
 */
package app.model;

import java.io.Serializable;

public class SerializableRecord implements Serializable {
    public int id;
    public String name;
    public String type;

    public SerializableRecord(int id, String name, String role, String description) {
        this.id = id;
        this.name = name;
        this.type = role;
    }
}
