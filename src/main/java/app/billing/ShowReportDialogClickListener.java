/*
 * Opens a download chooser for the finance report. A click stores the start and end of the
 * selected dates and the device time zone ID on the owner, then shows a dimmed, content-sized
 * dialog whose PDF and Excel rows hand the owner and the dialog to their own listeners.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvavel.R;

import java.util.Calendar;

import app.common.DialogUtil;

public class ShowReportDialogClickListener implements View.OnClickListener
{
    public final FinanceTabsFragment owner;

    @Override
    public void onClick(View view)
    {
        // These owner fields are refreshed on every click, so they reflect the dates chosen at the
        // moment the chooser opens.
        this.owner.labelText = this.owner.dateHelper.toStartOfDayUtc(this.owner.fromDate);
        this.owner.subtitleText = this.owner.dateHelper.toEndOfDayUtc(this.owner.toDate);
        this.owner.selectedService = Calendar.getInstance().getTimeZone().getID();
        Dialog dialog = new Dialog(this.owner.getActivity());
        WindowManager.LayoutParams params = DialogUtil.prepareDialogParams(dialog, 1, R.layout.dialogdownloadfinancereport);
        DialogUtil.copyWindowAttributes(dialog, params);
        // wrap content in both directions
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LinearLayout pdfLayout = (LinearLayout)dialog.findViewById(R.id.pdfLayout);
        LinearLayout excelLayout = (LinearLayout)dialog.findViewById(R.id.excelLayout);
        // Each row listener receives both the owner and this same dialog instance.
        pdfLayout.setOnClickListener(new ReportUrlClickListener(this.owner, dialog));
        excelLayout.setOnClickListener(new ReportExportClickListener(this.owner, dialog));
        dialog.show();
    }

    public ShowReportDialogClickListener(FinanceTabsFragment owner)
    {
        this.owner = owner;
    }
}
