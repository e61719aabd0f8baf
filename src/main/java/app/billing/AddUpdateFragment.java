/*
 * Collects a centre update on a tablet and posts it to the server. onCreateView loads the user,
 * lab names and lab id from the local database and wires the focus, category and image listeners.
 * onActivityResult turns a camera or gallery result into base64 PNG text held in base64Image.
 * UploadTask, built with a token, first uploads that image and keeps the returned file path, then
 * posts labId, title, description, filePath, date and category. UploadTask reads the title and
 * description fields, not the inputs, so they must hold the entered text before the task is
 * executed.
 */
package app.billing;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.adapter.LoginNameListAdapter;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.Credential;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

/**
 * Tablet form for a new centre update: title, description, category, optional image, posted to
 * one centre or, for multi-centre users, to each centre picked in a list.
 */
public class AddUpdateFragment extends Fragment {
    public View rootView;
    public Context context;
    public TextView titleText, descriptionText, submitText;
    public EditText titleInput, descriptionInput;
    public LinearLayout importantLayout, infoLayout, promoLayout, warningLayout;
    public ProgressBar progressBar;
    /**
     * labId is set once in onCreateView and sent as text in the update's form values.
     */
    public String title, description, labId;
    public String[] labNames, ownerNames;
    /**
     * category is sent as the feed's category number: 1 important, 2 information, 3 promotional,
     * 4 warning.
     */
    public int category = 1, multicenterCount, imageTarget;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public List<Credential> feedList;
    public LoginNameListAdapter sourceData;
    public Badge userSession;
    public DatabaseHelper dbHelper;
    public DateFormatter dateHelper = new DateFormatter();
    /**
     * base64Image stays null until an image is picked; "-" is sent as the file path without one.
     */
    public String base64Image = null, uploadedFilePath = "-";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_centre_feed, container, false);
        context = getActivity();
        dbHelper = new DatabaseHelper(context);
        // userSession supplies the caption passed to CentreFeedFragment after a successful post.
        userSession = dbHelper.getDeveloper(1);
        ownerNames = dbHelper.getDocTokens();
        labNames = dbHelper.getLabNames();
        multicenterCount = dbHelper.getLabCount();
        // A missing isDoctor key defaults to 1, so the doctor's profile is used unless the
        // preference says otherwise.
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // labId comes from the doctor's profile for doctors and from the organization otherwise.
        if (prefs.getInt("isDoctor", 1) == 1)
            labId = String.valueOf(dbHelper.getDoctor().labId);
        else
            labId = String.valueOf(dbHelper.getOrganization().labId);

        titleText = (TextView) rootView.findViewById(R.id.txtTitle);
        descriptionText = (TextView) rootView.findViewById(R.id.txtDescription);
        titleInput = (EditText) rootView.findViewById(R.id.editTextUpdateTitle);
        descriptionInput = (EditText) rootView.findViewById(R.id.editTextUpdateDescription);
        importantLayout = (LinearLayout) rootView.findViewById(R.id.layoutImportant);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.layoutInfo);
        promoLayout = (LinearLayout) rootView.findViewById(R.id.layoutPromo);
        warningLayout = (LinearLayout) rootView.findViewById(R.id.layoutWarning);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressUploadImage);
        submitText = (TextView) rootView.findViewById(R.id.btnPreviewUpdate);

        // Each category layout and its icon get separate listeners, so tapping either the row or
        // the image reaches its category.
        titleInput.setOnFocusChangeListener(new UpdateTitleFocusColorListener(this));
        descriptionInput.setOnFocusChangeListener(new UpdateDescriptionFocusColorListener(this));
        importantLayout.setOnClickListener(new ImportantCategoryClickListener(this));
        infoLayout.setOnClickListener(new InformationCategoryClickListener(this));
        promoLayout.setOnClickListener(new PromotionCategoryClickListener(this));
        warningLayout.setOnClickListener(new WarningCategoryClickListener(this));
        rootView.findViewById(R.id.imgImportant).setOnClickListener(new ImportantIconClickListener(this));
        rootView.findViewById(R.id.imgInformation).setOnClickListener(new InformationIconClickListener(this));
        rootView.findViewById(R.id.imgPromotion).setOnClickListener(new PromotionIconClickListener(this));
        rootView.findViewById(R.id.imgWarning).setOnClickListener(new WarningIconClickListener(this));
        ((Button) rootView.findViewById(R.id.btnUploadImage)).setOnClickListener(new UploadImageClickListener(this));
        submitText.setOnClickListener(new SubmitClickListener(this));
        return rootView;
    }

    /**
     * Marks the last layout as selected with a white background and greys out the other three.
     */
    public void highlightSelected(LinearLayout first, LinearLayout second, LinearLayout third, LinearLayout selected) {
        // The selected layout is painted last, so it ends white even if a caller also passes it as
        // one of the first three.
        first.setBackgroundColor(Color.parseColor("#EEEEEE"));
        second.setBackgroundColor(Color.parseColor("#EEEEEE"));
        third.setBackgroundColor(Color.parseColor("#EEEEEE"));
        selected.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    // Text made only of whitespace counts as empty.
    public static boolean isEmpty(AddUpdateFragment fragment, EditText editText) {
        // Only the trimmed length is checked. For example, "   " trims to "" with length 0, so it
        // counts as empty.
        return editText.getText().toString().trim().length() == 0;
    }

    /**
     * Option 1 opens the camera (request 1), option 3 the gallery (request 3).
     */
    public static void pickImage(AddUpdateFragment fragment, int option, int slot) {
        // imageTarget is stored before any check, so it is recorded even when only a permission
        // request happens or the option is neither 1 nor 3.
        fragment.imageTarget = slot;
        try {
            if (option == 1) {
                // Without the camera permission this call only requests it with code 1, and no
                // capture is started.
                if (ContextCompat.checkSelfPermission(fragment.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                else
                    fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else if (option == 3) {
                Intent gallIntent = new Intent(Intent.ACTION_PICK);
                gallIntent.setType("image/*");
                fragment.startActivityForResult(gallIntent, 3);
            }
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(fragment.context, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picked image is kept as base64 PNG text; UploadTask uploads it before posting the update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent returns early and keeps any image picked before.
        if (resultCode != android.app.Activity.RESULT_OK || data == null)
            return;
        try {
            Bitmap bitmap;
            // The camera result's bitmap comes from the "data" extra. Gallery results, and camera
            // results without extras, are decoded from the returned content URI.
            if (requestCode == 1 && data.getExtras() != null)
                bitmap = (Bitmap) data.getExtras().get("data");
            else
                try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // If decodeStream could not decode the stream it returns null, and compress then
            // throws. The catch shows the retry toast and leaves base64Image as it was.
            base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            Toast.makeText(context, "Image attached", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not attach the image, Please try again!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads the picked image (if any), then posts the update for the lab with the given token.
     */
    public class UploadTask extends AsyncTask<Void, Void, Void> {
        /**
         * response stays null when the posting request throws, which onPostExecute treats as a
         * failure.
         */
        public String response, date, token;

        public UploadTask(String token) {
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Submit is made unclickable until onPostExecute, so a second tap cannot start a
            // parallel post.
            submitText.setClickable(false);
            // The date is formatted on the UI thread before the background work begins and is sent
            // as the update's date.
            date = dateHelper.formatIsoUtc(new Date());
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // With no image picked, filePath goes out as "-". If the upload answers with a
                // code other than 200, the path also stays "-" and the update is still posted
                // without the image.
                if (base64Image != null) {
                    HashMap<String, String> imageMap = new HashMap<>();
                    imageMap.put("token", token);
                    imageMap.put("value", base64Image);
                    JSONObject obj = new JSONObject(new ApiClient().post(AppUtils.genericFileUploadUrl, imageMap));
                    if (obj.getInt("code") == 200)
                        uploadedFilePath = obj.getString("filePath");
                }
                HashMap<String, String> stringMap = new HashMap<>();
                stringMap.put("labId", labId);
                stringMap.put("title", title);
                stringMap.put("description", description);
                stringMap.put("filePath", uploadedFilePath);
                stringMap.put("date", date);
                // The category number is sent as text. For example, warning (4) becomes "4".
                stringMap.put("category", category + "");
                stringMap.put("token", token);
                response = new ApiClient().post(AppUtils.saveCenterUpdatesUrl, stringMap);
            } catch (Exception e) {
                // A failure in the upload step skips the post as well, because both steps share
                // this try.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            submitText.setClickable(true);
            try {
                // A response that is not JSON throws here and is only printed, so no failure toast
                // appears in that case.
                if (response != null && new JSONObject(response).getInt("code") == 200) {
                    Toast.makeText(context, "Update posted", Toast.LENGTH_LONG).show();
                    // Clearing base64Image and the path keeps the next update from reusing this
                    // image or its uploaded path.
                    base64Image = null;
                    uploadedFilePath = "-";
                    titleInput.setText("");
                    descriptionInput.setText("");
                    // A successful post replaces the left container with the centre feed for the
                    // user's caption.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.leftFragmentContainer, new CentreFeedFragment(userSession.caption)).commit();
                } else {
                    Toast.makeText(context, "Something went wrong, Please try again!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
