package app.ui;

import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;
import com.velvavel.CovidQuestionnaire;

import app.model.CovidTest;
import app.picker.BarcodeScannerDialog;

/**
 * Copies a scanned value into the selected tests that match the test at the given position.
 */
public class CovidQuestionnaireIndexedCallback implements BarcodeScannerDialog.ScanListener {

    private final CovidQuestionnaire questionnaire;
    private final int position;

    public CovidQuestionnaireIndexedCallback(CovidQuestionnaire covidQuestionnaire, int position) {
        this.questionnaire = covidQuestionnaire;
        this.position = position;
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> saResults) {
        // Only the first detected result is used, so the array must not be empty.
        String result = saResults.valueAt(0).displayValue;
        CovidTest selectedTest = questionnaire.testModels.get(position);
        for (CovidTest test : questionnaire.selectedTests) {
            // Tests are matched by token, so every selected copy of that test gets the value.
            if (test.token.equals(selectedTest.token)) {
                test.extra = result;
            }
        }
        // The list is refreshed only if its adapter exists. The values are stored either way.
        if (questionnaire.testsAdapter != null) {
            questionnaire.testsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelled() {
    }
}
