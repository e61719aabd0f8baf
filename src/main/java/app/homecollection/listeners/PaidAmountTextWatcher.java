/*
 * Recomputes the balance on the details screen each time the paid amount text changes. The pending
 * amount is billTotal minus billAdvance, both parsed as floats, and the balance is pending minus
 * the typed amount. An amount above pending sets an error on the field, shows the full pending
 * amount as the balance and disables the done view. An empty field is reset to "0".
 */
package app.homecollection.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;

import app.common.DialogUtil;

public class PaidAmountTextWatcher implements TextWatcher {
    public final CollectingPersonViewDetails details;

    public PaidAmountTextWatcher(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
       
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check reads amountEdit directly rather than s, and it trims spaces, so text made
        // only of spaces counts as empty.
        boolean isEmpty = details.amountEdit.getText().toString().trim().length() == 0;
        if (!isEmpty) {
            // Example: a billTotal of "500" and a billAdvance of "100" give a pending amount of
            // 400.
            Float pending = Float.parseFloat(details.billTotal) - Float.parseFloat(details.billAdvance);
            // The done view is enabled first and is disabled again only in the over-limit branch.
            details.markAsDoneView.setEnabled(true);
            // An amount equal to pending passes. With a pending amount of 400, typing 400 shows a
            // balance of 0.0, while typing 401 takes the error branch.
            if (pending >= Float.parseFloat(details.amountEdit.getText().toString())) {
                TextView textView;
                String balanceText;
                if (!DialogUtil.textEquals(details.amountEdit, "0")) {
                    // For example, with a pending amount of 400, the text "050" is parsed as 50
                    // and shows 350.0. The text "0.5" starts with "0." and goes to the branch
                    // below, showing 399.5.
                    if (details.amountEdit.getText().toString().startsWith("0")
                            && !details.amountEdit.getText().toString().startsWith("0.")) {
                        // leading zero is skipped before parsing
                        textView = details.balanceAmountView;
                        balanceText = DialogUtil.newBuilder("Balance Amount : ").append(details.currency).append(" ")
                                .append(pending.floatValue() - Float.parseFloat(details.amountEdit.getText().toString().substring(1)))
                                .toString();
                    } else {
                        textView = details.balanceAmountView;
                        balanceText = new StringBuilder().append("Balance Amount : ").append(details.currency).append(" ")
                                .append(pending.floatValue() - Float.parseFloat(details.amountEdit.getText().toString()))
                                .toString();
                    }
                } else {
                    textView = details.balanceAmountView;
                    balanceText = new StringBuilder().append("Balance Amount : ").append(details.currency).append(" ")
                            .append(pending.floatValue() - Float.parseFloat(details.amountEdit.getText().toString()))
                            .toString();
                }
                textView.setText(balanceText);
            } else {
                details.amountEdit.setError("Paid amount must be less than or equal to total amount.");
                // The balance shown here is pending with nothing subtracted, recomputed from
                // billTotal and billAdvance.
                details.balanceAmountView.setText(DialogUtil.newBuilder("Balance Amount : ").append(details.currency).append(" ")
                        .append(Float.parseFloat(details.billTotal) - Float.parseFloat(details.billAdvance)).toString());
                details.markAsDoneView.setEnabled(false);
            }
        } else {
            // Setting "0" calls onTextChanged again with non-empty text, which then shows the
            // balance for an amount of 0.
            details.amountEdit.setText("0");
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
}
