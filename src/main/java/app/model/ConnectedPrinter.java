package app.model;

/**
 * Connected printer record. surveyId starts at 0 and the strings start null.
 */
public class ConnectedPrinter {
    public int surveyId;
    public String question;
    public String answer;
    public String comment;
    public String region;
    public String channel;
}
