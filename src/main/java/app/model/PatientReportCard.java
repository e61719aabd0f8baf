/*
 * Mutable report card whose set methods replace a counter and whose add methods add to it. Cards
 * sort by sortKey, highest first, through compareTo. The questions list of SigningDoctors is
 * shared by reference with whoever passes it in or reads it.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient's lab report card. The three id and tag lists start empty, while questions starts
 * null.
 */
public class PatientReportCard implements Comparable {
    public String title;
    public String subject;
    public String label;
    /**
     * Only sortKey drives compareTo; none of the score or count fields play any part in ordering.
     */
    public int sortKey;
    public String note;
    public String grade;
    /**
     * These three lists are created for each instance, so two cards share one only if a caller
     * assigns it.
     */
    public List<Integer> answerIds = new ArrayList<>();
    public List<Integer> markIds = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
    /**
     * Stays null until setQuestions is called, so getQuestions returns null before that.
     */
    public List<SigningDoctors> questions;
    public int score;
    public int penalty;
    public int bonus;
    public int streak;
    public int minScore;
    public int maxScore;
    public int total;
    public int correctCount;
    public int wrongCount;
    public int skippedCount;
    public int timeSpent;
    public int attempts;
    public int rank;
    public int id;

    /**
     * Sorts by sortKey in descending order. Passing anything other than a PatientReportCard throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        // The subtraction gives the descending order: with this sortKey 2 and the other 5, the
        // result 3 is positive, so this card sorts after the other.
        return ((PatientReportCard) o).sortKey - sortKey;
    }

    public int getRank() {
        return rank;
    }

    public void setNote(String n) {
        note = n;
    }

    public void setTotal(int t) {
        total = t;
    }

    public void setScore(int s) {
        score = s;
    }

    public void setPenalty(int p) {
        penalty = p;
    }

    public void setLabel(String l) {
        label = l;
    }

    public void setSubject(String s) {
        subject = s;
    }

    public void setTitle(String t) {
        title = t;
    }

    public void setId(int i) {
        id = i;
    }

    public void setAttempts(int a) {
        attempts = a;
    }

    public void setMaxScore(int m) {
        maxScore = m;
    }

    public void setCorrectCount(int c) {
        correctCount = c;
    }

    public void setBonus(int b) {
        bonus = b;
    }

    public void setStreak(int s) {
        streak = s;
    }

    public void setGrade(String g) {
        grade = g;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through this
     * card.
     */
    public void setQuestions(List<SigningDoctors> q) {
        questions = q;
    }

    public void setRank(int r) {
        rank = r;
    }

    public void setMinScore(int m) {
        timeSpent = m;
    }

    /**
     * The add methods accumulate onto the current value instead of replacing it.
     */
    public void addScore(int s) {
        // Adds rather than replaces: with score 10, addScore(5) then addScore(-3) leaves 12, since
        // a negative argument subtracts.
        score += s;
    }

    public void addAttempts(int a) {
        attempts += a;
    }

    public void addCorrectCount(int c) {
        correctCount += c;
    }

    public void addBonus(int b) {
        bonus += b;
    }

    public void addStreak(int s) {
        streak += s;
    }

    public void addMinScore(int m) {
        timeSpent += m;
    }

    public int getTotal() {
        return total;
    }

    public int getScore() {
        return score;
    }

    public int getPenalty() {
        return penalty;
    }

    public int getId() {
        return id;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public int getBonus() {
        return bonus;
    }

    public int getStreak() {
        return streak;
    }

    /**
     * Returns the stored list itself, so callers share it with this card.
     */
    public List<SigningDoctors> getQuestions() {
        return questions;
    }
}
