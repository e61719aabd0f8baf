package app.billing;

import static app.billing.TabletSession.texts;
import static app.billing.TabletSession.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.velvavel.New_Tablet_Support.HistoryContainer;
import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.model.BillItem;

// J15: tablet report history: find a patient by name, see the reports by day, open one report.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class ReportHistoryTabletTest {

    @Test
    public void findsThePatientAndOpensAReport() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // a report from over a year ago keeps its own row below its header
        Screens.twoYearsBack(TabletSession.start(ctx).row("reports", "labReportId", 84));
        HistoryContainer host = Robolectric.buildActivity(HistoryContainer.class).setup().get();
        AutoCompleteTextView search = host.findViewById(R.id.autoCompleteTextView);
        search.setText("Rahul");
        waitFor(() -> search.getAdapter().getCount() > 0);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ListView reports = host.findViewById(R.id.list2);
        waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() > 0);
        String rows = texts(reports.getAdapter().getView(0, null, reports)) + texts(reports.getAdapter().getView(1, null, reports));
        assertTrue(rows, rows.startsWith("Today|") && rows.contains("Complete Blood Count"));
        boolean oldRow = false;
        for (int i = 0; i < reports.getAdapter().getCount(); i++) {
            BillItem item = (BillItem) reports.getAdapter().getItem(i);
            oldRow |= item.rowType == 0 && "Thyroid Profile".equals(item.testName);
        }
        assertTrue(oldRow);

        reports.performItemClick(null, 1, ((BillItem) reports.getAdapter().getItem(1)).id);
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("14.2"));
        assertTrue(texts(host.findViewById(R.id.rightFragmentContainer)).contains("Haemoglobin"));
        Screens.tap(TabletSession.toolbarTitle(host, "Lab"));
    }
}
