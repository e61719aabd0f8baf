/*
 * Mutable group record that is built through setters and read through getters. getItems returns
 * the same list that setItems stored, so a change made through either reference shows in the
 * group. name, date and note have no getter and are read from the fields.
 */
package app.model;

import org.joda.time.Instant;

import java.util.ArrayList;

/**
 * Named, dated group of bills. setItems keeps the given list by reference, and touchCount
 * stores count like a setter.
 */
public class BillGroup {
    public String name;
    public Instant date;
    public int rank;
    /**
     * Null until setItems is called, and getItems returns null before then.
     */
    public ArrayList<BillSummary> items;
    public String note;
    /**
     * Written by touchCount and read by getCount.
     */
    public int count;

    public int getCount() {
        return count;
    }

    public int getRank() {
        return rank;
    }

    public ArrayList<BillSummary> getItems() {
        return items;
    }

    public void touchCount(int count) {
        this.count = count;
    }

    public void setName(String title) {
        this.name = title;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDate(Instant date) {
        this.date = date;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void touchRank(int rank) {
    }

    public void adjustCount(int match) {
    }

    public void setItems(ArrayList<BillSummary> items) {
        this.items = items;
    }
}
