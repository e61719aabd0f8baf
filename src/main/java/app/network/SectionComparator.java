package app.network;

import app.model.QuestionnaireSection;

import java.util.Comparator;

/**
 * Orders QuestionnaireSection by username in String natural order, which is case-sensitive. Any other
 * element type throws ClassCastException, and a null username throws NPE.
 */
public class SectionComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        QuestionnaireSection section1 = (QuestionnaireSection) o1;
        QuestionnaireSection section2 = (QuestionnaireSection) o2;
        return section1.username.compareTo(section2.username);
    }

    public SectionComparator(QuestionnaireTask task) {}
}
