/*
 * Runnable that, when run, calls loadTests on the owner activity of the given LoadTestsTask.
 */
package app.ui;

import com.velvavel.TestListActivity;

public class TestListRefreshRunnable implements Runnable {

    private final TestListActivity.LoadTestsTask task;

    public TestListRefreshRunnable(TestListActivity.LoadTestsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.loadTests();
    }
}
