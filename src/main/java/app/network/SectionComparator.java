package app.network;

import app.model.LoginRequest;

import java.util.Comparator;

/**
 * Orders LoginRequest by username in String natural order, which is case-sensitive. Any other
 * element type throws ClassCastException, and a null username throws NPE.
 */
public class SectionComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        LoginRequest section1 = (LoginRequest) o1;
        LoginRequest section2 = (LoginRequest) o2;
        return section1.username.compareTo(section2.username);
    }

    public SectionComparator(QuestionnaireTask task) {}
}
