/*
 * Click handler that sets the host's header flag to 0 before calling setExclusiveChecked with both
 * check boxes. PdfDownloadListener later reads this flag to choose pdfPref and the headerFlag URL
 * parameter.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Sets the header flag to 0
 * and updates checkbox states accordingly.
 */
public class DisableCheckListener implements View.OnClickListener {
    public final HostActivity owner;
    public final CheckBox checkBox1, checkBox2;

    public DisableCheckListener(HostActivity owner, CheckBox cb1, CheckBox cb2) {
        this.owner = owner;
        this.checkBox1 = cb1;
        this.checkBox2 = cb2;
    }

    @Override
    public void onClick(View v) {
        owner.headerFlag = 0;
        owner.setExclusiveChecked(checkBox1, checkBox2);
    }
}
