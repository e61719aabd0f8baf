/*
 * Click handler that sets the host's header flag to 1 before calling setExclusiveChecked with both
 * check boxes. PdfDownloadListener reads this flag when it saves pdfPref and builds the report
 * URL.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Sets the header flag to 1
 * and updates checkbox states accordingly.
 */
public class EnableCheckListener implements View.OnClickListener {
    public final HostActivity owner;
    public final CheckBox checkBox1, checkBox2;

    public EnableCheckListener(HostActivity owner, CheckBox cb1, CheckBox cb2) {
        this.owner = owner;
        this.checkBox1 = cb1;
        this.checkBox2 = cb2;
    }

    @Override
    public void onClick(View v) {
        owner.headerFlag = 1;
        owner.setExclusiveChecked(checkBox1, checkBox2);
    }
}
