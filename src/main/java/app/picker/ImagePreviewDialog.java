/*
 * Shows a picked Bitmap and uploads it on request. The constructor loads a stored record through
 * DatabaseHelper and keeps its caption as the upload token. The upload button encodes
 * previewBitmap as Base64 PNG and runs UploadTask. The task shows a spinner, posts the token and
 * the image through ApiClient off the UI thread, and passes the returned file path to
 * uploadListener on success. The close button makes the questionnaire layout behind the dialog
 * visible again and dismisses the dialog.
 */
package app.picker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavel.R;

import app.ui.CovidQuestionnaireListener;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class ImagePreviewDialog extends Dialog implements View.OnClickListener {
    public ImageView imageView;
    public Bitmap previewBitmap;
    public ImagePreviewListener previewListener;
    public UploadCallback uploadListener;
    public ImageButton closeButton;
    public Button uploadButton;
    public Context context;
    public DatabaseHelper settingsStore;
    public ProgressDialog progressDialog;
    public String token;
    public Badge userData;
    public String encodedImage;

    public ImagePreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_view);

        context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        settingsStore = new DatabaseHelper(context);
        // Record id 1 is read once, at construction, so a later change to the stored record does
        // not affect the token this dialog sends.
        userData = settingsStore.getDeveloper(1);
        token = userData.caption;

        imageView = findViewById(R.id.preview_image);
        closeButton = findViewById(R.id.image_preview_close);
        uploadButton = findViewById(R.id.upload_image_preview);
        closeButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_preview_close:
                // previewListener must be a CovidQuestionnaireListener, or the cast throws. Closing shows
                // its content layout again.
                if (previewListener != null) {
                    ((CovidQuestionnaireListener) previewListener).questionnaire.baseLayout.setVisibility(View.VISIBLE);
                }
                dismiss();
                break;
            case R.id.upload_image_preview:
                // setPreviewBitmap must be called first. Without a bitmap, the upload is reported
                // as failed right away, with no network access.
                if (previewBitmap == null) {
                    Toast.makeText(context, "Upload failed", Toast.LENGTH_LONG).show();
                } else if (AppUtils.isNetworkConnected(context)) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT also
                    // inserts line breaks into the encoded text.
                    previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] imageByteArray = stream.toByteArray();
                    // This field carries the data to doInBackground and is overwritten on each
                    // tap.
                    encodedImage = Base64.encodeToString(imageByteArray, Base64.DEFAULT);

                    new UploadTask().execute();
                } else {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * The bitmap is both displayed and used as the source for later uploads.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        imageView.setImageBitmap(this.previewBitmap);
    }

    /**
     * Has no methods; the close handler casts it to CovidQuestionnaireListener to reach the
     * questionnaire.
     */
    public interface ImagePreviewListener {
    }

    public interface UploadCallback {
        /**
         * Receives the server's "filePath" value after a successful upload.
         */
        void onUploaded(String url);
    }

    public class UploadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Raw response body from the upload request.
         */
        public String responseJson;

        @Override
        public Void doInBackground(Void... params) {
            try {
                ApiClient apiClient = new ApiClient();
                HashMap<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("value", encodedImage);
                // Any failure leaves responseJson null, and onPostExecute then closes the
                // spinner and reports the failure.
                responseJson = apiClient.sendRequest(AppUtils.genericFileUploadUrl, map);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            boolean uploaded = false;
            try {
                if (responseJson != null) {
                    JSONObject svObject = new JSONObject(responseJson);
                    int returnCode = svObject.getInt("code");
                    // Only a body code of 200 counts. Any other code is reported as a failure.
                    if (returnCode == 200) {
                        if (uploadListener != null) {
                            // If the "filePath" key is missing, getString throws into the catch,
                            // so the listener is not called and the upload is reported as failed.
                            // With no listener set, a code of 200 counts as success without
                            // reading the path.
                            String imageUrl = svObject.getString("filePath");
                            uploadListener.onUploaded(imageUrl);
                        }
                        uploaded = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!uploaded) {
                Toast.makeText(context, "Upload failed", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Uploading");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

}
