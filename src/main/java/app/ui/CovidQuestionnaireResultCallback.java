/*
 * Barcode scan callback that writes the first detected barcode's display value into the
 * questionnaire's household id field and into the extra field of each selected test.
 */
package app.ui;

import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;
import com.velvavel.CovidQuestionnaire;

import app.model.CovidTest;
import app.picker.BarcodeScannerDialog;

public class CovidQuestionnaireResultCallback implements BarcodeScannerDialog.ScanListener {

    private final CovidQuestionnaire questionnaire;

    public CovidQuestionnaireResultCallback(CovidQuestionnaire covidQuestionnaire) {
        this.questionnaire = covidQuestionnaire;
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> saResults) {
        // Only the first result is used, and valueAt(0) needs the array to hold at least one
        // barcode.
        questionnaire.householdIdInput.setText(saResults.valueAt(0).displayValue);
        // Every selected test gets the same value and overwrites any earlier one.
        for (CovidTest test : questionnaire.selectedTests) {
            test.extra = saResults.valueAt(0).displayValue;
        }
    }

    /**
     * A cancelled scan leaves both the household id field and the tests unchanged.
     */
    @Override
    public void onCancelled() {
    }
}
