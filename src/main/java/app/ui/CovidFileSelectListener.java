/*
 * Receives the uploaded file path from the image preview dialog and stores it on the questionnaire
 * as pendingDump. It then shows the retry button and the attached image, relabels the attach
 * button and closes the dialog. Finally it loads the image from the user file base URL followed by
 * that path.
 */
package app.ui;

import android.view.View;

import com.velvavel.CovidQuestionnaire;

import app.picker.ImagePreviewDialog;
import app.util.AppUtils;
import app.util.ImageLoadTask;

public class CovidFileSelectListener implements ImagePreviewDialog.UploadCallback {
    public final CovidQuestionnaire questionnaire;
    public final ImagePreviewDialog dialog;

    public CovidFileSelectListener(CovidQuestionnaire questionnaire, ImagePreviewDialog dialog) {
        this.questionnaire = questionnaire;
        this.dialog = dialog;
    }

    @Override
    public void onUploaded(String uploadedPath) {
        this.questionnaire.pendingDump = uploadedPath;
        questionnaire.retryButton.setVisibility(View.VISIBLE);
        // Posting defers the scroll until after the pending layout pass, so the newly visible
        // retry button is included when scrolling to the bottom.
        questionnaire.scrollView.post(new Runnable() {
            @Override
            public void run() {
                questionnaire.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        questionnaire.attachFileButton.setText("Reattach File");
        dialog.dismiss();
        questionnaire.attachedImage.setVisibility(View.VISIBLE);
        new ImageLoadTask(null, questionnaire.attachedImage).execute(new String[]{AppUtils.userFileBaseUrl + questionnaire.pendingDump});
    }
}
