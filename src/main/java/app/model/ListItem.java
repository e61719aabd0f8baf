/*
 * Holds a name, code, integer rank and label, each with a getter and a setter over public fields,
 * so setter calls and direct field writes have the same effect.
 */
package app.model;

public class ListItem {
    public String name;
    public String code;
    public int rank;
    public String label;

    public String getLabel() {
        return label;
    }

    public int getRank() {
        return rank;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String s) {
        label = s;
    }

    public void setRankHint(int i) {

    }

    /**
     * The rank is stored exactly as given, with no range check.
     */
    public void setRank(int i) {
        rank = i;
    }

    public void setCode(String s) {
        code = s;
    }

    public void setName(String s) {
        name = s;
    }
}
