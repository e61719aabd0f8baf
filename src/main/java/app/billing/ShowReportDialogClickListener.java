package app.billing;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvavel.R;

import java.util.Calendar;

import app.common.DialogUtil;

/**
 * Shows a small dialog that offers PDF or Excel download of the finance report.
 */
public class ShowReportDialogClickListener implements View.OnClickListener
{
    public final FinanceTabsFragment owner;

    @Override
    public void onClick(View paramView)
    {
        // The formatted dates and the time zone ID, such as "Europe/London", are stored on the
        // owner for the download listeners to read.
        this.owner.labelText = this.owner.dateHelper.toStartOfDayUtc(this.owner.fromDate);
        this.owner.subtitleText = this.owner.dateHelper.toEndOfDayUtc(this.owner.toDate);
        this.owner.selectedService = Calendar.getInstance().getTimeZone().getID();
        Dialog localDialog = new Dialog(this.owner.getActivity());
        WindowManager.LayoutParams localLayoutParams = DialogUtil.prepareDialogParams(localDialog, 1, R.layout.dialogdownloadfinancereport);
        // The dialog's own attributes are copied in first, so only the size and the flag below
        // change.
        DialogUtil.copyWindowAttributes(localDialog, localLayoutParams);
        // wrap content in both directions
        localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        localDialog.getWindow().setAttributes(localLayoutParams);
        localDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LinearLayout localLinearLayout1 = (LinearLayout)localDialog.findViewById(R.id.pdfLayout);
        LinearLayout localLinearLayout2 = (LinearLayout)localDialog.findViewById(R.id.excelLayout);
        localLinearLayout1.setOnClickListener(new ReportUrlClickListener(this.owner, localDialog));
        localLinearLayout2.setOnClickListener(new ReportExportClickListener(this.owner, localDialog));
        localDialog.show();
    }

    public ShowReportDialogClickListener(FinanceTabsFragment paramFinance)
    {
        this.owner = paramFinance;
    }
}
