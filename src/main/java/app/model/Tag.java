package app.model;

/**
 * Tag pair. tagId starts at 0 and tagName starts null.
 */
public class Tag {
    public int tagId;
    public String tagName;
}
