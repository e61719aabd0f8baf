package app.homecollection.listeners;

import com.velvavel.HomeCollection.CollectingPersonList;

/**
 * Shows the persons on owner.activity, the list that owns the fetch task.
 */
public class CollectingPersonRefreshRunnable implements Runnable {
    public final CollectingPersonList.FetchPersonsTask owner;

    public CollectingPersonRefreshRunnable(CollectingPersonList.FetchPersonsTask task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.activity.showPersons();
    }
}
