package app.adapter;

import android.view.View;

import com.velvavel.CovidQuestionnaire;
import com.velvavel.R;

import app.model.CovidTest;
import app.picker.BarcodeScannerDialog;
import app.ui.CovidQuestionnaireIndexedCallback;

public class ScanClickListener implements View.OnClickListener {
    public final CovidItemAdapter adapter;
    public final CovidTest item;
    public final int position;

    public ScanClickListener(CovidItemAdapter adapter, CovidTest item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(adapter.listener != null) {
            CovidQuestionnaire questionnaire = (CovidQuestionnaire) adapter.listener;
            // Only the listener is set on the new dialog. It carries the bind-time row position so
            // the scan result goes to that row.
            new BarcodeScannerDialog(questionnaire, R.style.ScannerDialog).listener = new CovidQuestionnaireIndexedCallback(questionnaire, position);
        }
    }
}
