package app.model;

/**
 * One dashboard insight card: position id, type, preference value, row id and department id.
 */
public class DashboardInsight {
    public int id;
    public int insightType;
    public int value;
    public int insightId;
    public int countIndex2;
}
