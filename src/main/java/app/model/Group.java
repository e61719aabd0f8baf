package app.model;

import java.io.Serializable;
import java.util.ArrayList;

// Model class representing a group and its members (attachments)
public class Group implements Serializable {
    public String groupName;
    public ArrayList<Attachment> members;

    /**
     * Stores the given list reference, so later changes the caller makes show up here.
     */
    public Group(String groupName, ArrayList<Attachment> members) {
        this.groupName = groupName;
        this.members = members;
    }
}
