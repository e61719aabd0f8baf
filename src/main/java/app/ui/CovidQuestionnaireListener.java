package app.ui;

import com.velvavel.CovidQuestionnaire;

import app.picker.ImagePreviewDialog;

// The questionnaire behind an image preview; closing the preview shows the questionnaire again.
public class CovidQuestionnaireListener implements ImagePreviewDialog.ImagePreviewListener {
    public final CovidQuestionnaire questionnaire;

    public CovidQuestionnaireListener(CovidQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }
}
