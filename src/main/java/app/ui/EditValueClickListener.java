/*
 * Opens the dialog for editing one test result and wires it to the host's shared state. On click
 * it builds the dialog, fills it from host.results and host.parameters, and either sets up a
 * dropdown of preset answers handled by ValueSpinnerItemSelectedListener or shows a
 * gender-specific reference range and copies its bounds into the lower and upper range views. It
 * then attaches CloseDialogClickListener and, depending on host.resultEntryMode, an
 * UpdateReportClickListener or an UpdateSampleClickListener to the update button. Those listeners
 * read host.rangeAvailable and host.spinnerReady, which this method and the spinner listener set,
 * so both flags must be in place before the dialog is shown.
 */
package app.ui;

import android.app.Dialog;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvavel.R;

import app.common.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class EditValueClickListener implements View.OnClickListener {
    public final HostActivity host;
    /**
     * Row button that opened the dialog; it is disabled when the report is locked and tinted when
     * a dropdown parameter is highlighted.
     */
    public final View editButton;
    /**
     * Index into host.results whose value prefills the edit box.
     */
    public final int valueIndex;
    /**
     * Index into host.parameters for name, unit, options and reference bounds; the update
     * listeners reuse it for their range check.
     */
    public final int testIndex;
    /**
     * Row views that the update listeners overwrite with the entered value and description once
     * Update is pressed.
     */
    public final TextView valueView;
    public final TextView descView;

    public EditValueClickListener(
            HostActivity host,
            View editButton,
            int valueIndex,
            int testIndex,
            TextView valueView,
            TextView descView
    ) {
        this.host = host;
        this.editButton = editButton;
        this.valueIndex = valueIndex;
        this.testIndex = testIndex;
        this.valueView = valueView;
        this.descView = descView;
    }

    @Override
    public void onClick(final View v) {
        // A locked report builds no dialog: the button is disabled instead, so later clicks no
        // longer reach this method.
        if (this.host.report.locked == 1) {
            this.editButton.setEnabled(false);
        } else {
            final Dialog dialog1 = new Dialog(this.host.context);
            // It must be requested before setContentView, or the platform throws.
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.edit_value_dialog);
            dialog1.setCancelable(true);

            // Tablets keep the layout's own dialog size; on phones width and height are set
            // explicitly.
            if (!this.host.isTablet) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                DialogUtil.copyWindowAttributes(dialog1, lp);
                // Phones get 95% of the screen width, so a 1080 px screen gives 1026 px.
                lp.width = (int) (this.host.screenWidth * 0.95d);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog1.getWindow().setAttributes(lp);
            }

            // Forces the keyboard open when the dialog appears; the close and update listeners
            // hide it again before dismissing.
            dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // Holds the display labels of the dropdown options; the adapter reads this list, so
            // its order is the spinner's position order.
            final ArrayList<String> spinnerUnit = new ArrayList<>();

            ((TextView) dialog1.findViewById(R.id.tvEditTName))
                    .setText(this.host.testDetail.name);

            final EditText tvValue = (EditText) dialog1.findViewById(R.id.etValue);

            // Stored values may hold HTML markup; fromHtml renders it so the edit box shows text,
            // and the cursor is then put after the last character.
            tvValue.setText(Html.fromHtml(this.host.results.get(this.valueIndex).value));
            TextUtils.isDigitsOnly(
                    tvValue.getText().toString().split(Pattern.quote("."))[0]
            );
            tvValue.setSelection(tvValue.getText().length());

            TextView tvTestName = (TextView) dialog1.findViewById(R.id.tvEditTestName);
            final TextView txtHighlight = (TextView) dialog1.findViewById(R.id.txtHighlight);
            final TextView txtUpperRange = (TextView) dialog1.findViewById(R.id.txtUpperRange);
            final TextView txtLowerRange = (TextView) dialog1.findViewById(R.id.txtlowerRange);

            tvTestName.setText(this.host.parameters.get(this.testIndex).name);

            TextView tvUnit = (TextView) dialog1.findViewById(R.id.tvDiaUnit);
            tvUnit.setText(this.host.parameters.get(this.testIndex).unit);

            TextView tvRefRange = (TextView) dialog1.findViewById(R.id.tvRR);
            final EditText tvDesc = (EditText) dialog1.findViewById(R.id.desc);
            final Spinner spinner = (Spinner) dialog1.findViewById(R.id.spinner);

            // dropdown == 1 means the value is chosen from preset options; otherwise it is typed
            // and compared with a reference range.
            if (this.host.parameters.get(this.testIndex).dropdown == 1) {
                tvValue.setVisibility(View.VISIBLE);
                tvUnit.setVisibility(View.VISIBLE);

                // Options are separated by '#'. An empty options string still yields one empty
                // entry, so spinnerUnit.get(0) below always has an element.
                String[] spinnerArray = this.host.parameters.get(this.testIndex).options.split("#");

                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText("-");

                HashMap<String, String> hashMap = new HashMap<>();
                for (int i = 0; i < spinnerArray.length; i++) {
                    // An option may carry a suffix after '~': the entry keeps the part before the
                    // first '~' as its label, and the part between the first and second '~'
                    // becomes that label's highlight text. For "Positive~1#Negative~0" the labels
                    // are Positive and Negative with map values "1" and "0"; an option without '~'
                    // gets no map entry.
                    if (spinnerArray[i].contains("~")) {
                        String tmpString = spinnerArray[i];
                        String[] spinValReplace = tmpString.split("~", -1);
                        spinnerArray[i] = tmpString.replace(tmpString, spinValReplace[0]);
                        hashMap.put(spinValReplace[0], spinValReplace[1]);
                    }

                    spinnerUnit.add(String.valueOf(Html.fromHtml(spinnerArray[i])));
                }

                // The description field acts as the visible face of the spinner: tapping it opens
                // the dropdown.
                tvDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        spinner.performClick();
                    }
                });

                // Shows the first option's label until the spinner reports a selection.
                tvDesc.setText(spinnerUnit.get(0));
                ArrayAdapter<String> aa = new ArrayAdapter<>(
                        EditValueClickListener.this.host.context,
                        android.R.layout.simple_dropdown_item_1line,
                        spinnerUnit
                );

                aa.setDropDownViewResource(R.layout.spinnerlayout);
                spinner.setAdapter(aa);
                spinner.setVisibility(View.VISIBLE);
                // Reset before the listener is attached so the spinner's first selection callback,
                // fired for its initial item, is treated as setup and does not overwrite the
                // stored value.
                EditValueClickListener.this.host.spinnerReady = 0;

                spinner.setOnItemSelectedListener(new ValueSpinnerItemSelectedListener(
                        EditValueClickListener.this,
                        tvDesc,
                        tvValue,
                        txtHighlight,
                        hashMap
                ));

                // Tinting of the row's edit button happens only on the dropdown path; SDK levels
                // above JELLY_BEAN resolve the color through ContextCompat, older ones take the
                // resource directly.
                if (EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).highlighted == 1) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        EditValueClickListener.this.editButton.setBackgroundColor(
                                androidx.core.content.ContextCompat.getColor(EditValueClickListener.this.host.context, R.color.value_highlight_color)
                        );
                    } else {
                        EditValueClickListener.this.editButton
                                .setBackgroundResource(R.color.value_highlight_color);
                    }
                }
            } else {
                // A unit of "-" marks a unitless test: the unit view is hidden and no reference
                // range is shown.
                if (!this.host.parameters.get(this.testIndex).unit.equals("-")) {
                    // Only the exact string "Male" selects the male bounds; any other gender value
                    // uses the female fields.
                    if (EditValueClickListener.this.host.patient.gender.equals("Male")) {
                        // && binds tighter than ||, so the numeric range is shown when either the
                        // low or the high bound is neither "-" nor blank. For low "4.0" and high
                        // "10.0" the text reads "Reference Range : 4.0 - 10.0".
                        if (!EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleLow.equals("-")
                                && !EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleLow.trim().equals("")
                                || !EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleHigh.equals("-")
                                && !EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleHigh.trim().equals("")) {
                            tvRefRange.setVisibility(View.VISIBLE);
                            StringBuilder sb = new StringBuilder();
                            sb.append("Reference Range : ");
                            sb.append(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleLow);
                            sb.append(" - ");
                            sb.append(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleHigh);
                            tvRefRange.setText(sb.toString());
                            try {
                                txtLowerRange.setText(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleLow);
                                txtUpperRange.setText(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleHigh);
                                // Marks that numeric bounds exist, which makes the update
                                // listeners compute the out-of-range highlight.
                                EditValueClickListener.this.host.rangeAvailable = 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (!EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleRange.equals("-") && !EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleRange.trim().equals("")) {
                            // Reached only when neither bound is usable: the free-text range is
                            // shown, rendered from HTML, and rangeAvailable is not changed in this
                            // branch.
                            tvRefRange.setVisibility(View.VISIBLE);
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("Reference Range : ");
                            sb2.append(Html.fromHtml(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).maleRange));
                            tvRefRange.setText(sb2.toString());
                        }
                    } else if (!EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleLow.equals("-")
                            && !EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleLow.trim().equals("")
                            || !EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleHigh.equals("-")
                            && !EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleHigh.trim().equals("")) {
                        // Same rules as the male branch, applied to the female low and high
                        // bounds.
                        tvRefRange.setVisibility(View.VISIBLE);
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("Reference Range : ");
                        sb3.append(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleLow);
                        sb3.append(" - ");
                        sb3.append(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleHigh);
                        tvRefRange.setText(sb3.toString());
                        try {
                            txtLowerRange.setText(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleLow);
                            txtUpperRange.setText(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleHigh);
                            EditValueClickListener.this.host.rangeAvailable = 1;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else if (!EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleRange.equals("-") && !EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleRange.trim().equals("")) {
                        tvRefRange.setVisibility(View.VISIBLE);
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("Reference Range : ");
                        sb4.append(Html.fromHtml(EditValueClickListener.this.host.parameters.get(EditValueClickListener.this.testIndex).femaleRange));
                        tvRefRange.setText(sb4.toString());
                    }
                } else {
                    tvUnit.setVisibility(View.GONE);
                }
            }

            // Overrides the earlier setCancelable(true): back presses and outside taps no longer
            // close the dialog, leaving the close and update buttons to dismiss it.
            dialog1.setCancelable(false);
            // Stored on the host, so the host holds a reference to this dialog's close button.
            this.host.closeButton = (TextView) dialog1.findViewById(R.id.tvClose);
            this.host.closeButton.setOnClickListener(new CloseDialogClickListener(this, tvDesc, dialog1));

            TextView updateReport = (TextView) dialog1.findViewById(R.id.tvUpdate);
            // resultEntryMode 1 saves value and description through UpdateReportClickListener; any
            // other mode uses UpdateSampleClickListener, which writes the value into both row
            // views.
            if (this.host.resultEntryMode == 1) {
                // The clicked view's id travels as the tag; the update listeners parse it back as
                // the test id sent with the update.
                updateReport.setTag(Integer.valueOf(v.getId()));
                // Read-only access or a locked report shows the dialog with Update disabled and no
                // click listener attached.
                if (this.host.accessSettings.readOnly == 1 || this.host.report.locked == 1) {
                    updateReport.setEnabled(false);
                    dialog1.show();
                    return;
                }

                updateReport.setEnabled(true);
                updateReport.setOnClickListener(new UpdateReportClickListener(
                        this,
                        tvDesc,
                        tvValue,
                        txtHighlight,
                        dialog1
                ));
            } else {
                updateReport.setTag(Integer.valueOf(v.getId()));
                // In this mode a dispatched report or any nonzero approvalState also disables
                // Update.
                if (this.host.report.locked == 1 || this.host.report.dispatched == 1 || this.host.approvalState != 0) {
                    updateReport.setEnabled(false);
                    dialog1.show();
                    return;
                }

                updateReport.setEnabled(true);
                updateReport.setOnClickListener(new UpdateSampleClickListener(
                        this,
                        tvValue,
                        txtHighlight,
                        dialog1
                ));
            }

            dialog1.show();
        }
    }
}
