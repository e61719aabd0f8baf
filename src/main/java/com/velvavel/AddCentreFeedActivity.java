/*
 * Screen for composing a centre feed update from a title, description, category and an optional
 * image, then posting it to the server. An image is taken by camera (request 1) or picked from the
 * gallery (request 3), sent to a crop activity (request 2), then shrunk, Base64-encoded and
 * uploaded by UploadImageTask, which keeps the server's returned path in uploadedFilePath.
 * SubmitCentreFeedTask later posts labId, title, description, that path, a UTC date, the category
 * and the badge token. Listener classes built in onCreate are handed this activity, and the two
 * tasks read its public fields and update its views.
 */
package com.velvavel;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.CentreFeedActivity;

import app.ui.AddCentreFeedMode2Listener;
import app.ui.AddCentreFeedMode3Listener;
import app.ui.AddCentreFeedMode4Listener;
import app.ui.AddCentreImagePickerClickListener;
import app.ui.AddCentreNFocusListener;
import app.ui.AddCentreOFocusListener;
import app.ui.AddCentreSubmitClickListener;
import app.ui.AddFeedClickListener;
import app.ui.CentreFeedSubmitListener;
import app.adapter.LoginNameListAdapter;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.Credential;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public, and the listener classes built in onCreate are given this activity; the two
 * inner tasks also read and change them, so these fields are shared state across all of those.
 */
public class AddCentreFeedActivity extends AppCompatActivity {
    public TextView descriptionText, titleText, previewView;
    public EditText titleInput, descriptionInput;
    /**
     * labId is derived in onCreate from the doctor profile or the organization; docTokens and
     * labNames are loaded from the local database.
     */
    public String title, description, labId, docTokens[], labNames[], postDate;
    public Button uploadImageButton, importantButton, informationButton, warningButton, promotionButton;
    public LinearLayout infoLayout, importantLayout, promoLayout, warningLayout, confirmSubmitLayout;
    public UserProfile profile;
    public List<String> names;
    public List<Credential> credentials;
    public DatabaseHelper dbHelper;
    public Context context;
    /**
     * Set by pickImage before any picker starts and used in the temporary crop file name, so
     * target 2 gives "temporary_holder222.jpg".
     */
    public int imageTarget;
    /**
     * Holds the camera's output address from pickImage, or the gallery's returned address;
     * onActivityResult hands it to the crop activity.
     */
    public Uri imageUri;
    public ProgressBar progressBar;
    public boolean isTablet;
    public Badge badge;
    public DateFormatter dateFormatter;
    public Toolbar toolbar;
    public ImageView statusImage;
    public SharedPreferences prefs;
    /**
     * Sent as filePath when a feed is submitted; it stays "-" unless an image upload gets code
     * 200, which replaces it with the server's path.
     */
    public String uploadedFilePath = "-";
    public RecyclerView recyclerView;
    public LoginNameListAdapter adapter;
    public LinearLayoutManager linearLayoutManager;
    /**
     * registeredLabsCount decides what happens after a submit; imageCount is raised once per
     * cropped image.
     */
    public int registeredLabsCount, imageCount = 0;
    /**
     * Filled from the cropped file just before UploadImageTask starts; the task posts it as
     * "value".
     */
    public String base64Image = null;
    /**
     * Read from preferences with a default of 1: 1 takes labId from the doctor profile and 0 from
     * the organization; any other value leaves labId unset.
     */
    public int isDoctor = 1;
    /**
     * confirmStep 1 makes a back press return to the form instead of leaving; category is posted
     * as text, 1 by default.
     */
    public int confirmStep = 0, category = 1;
    /**
     * Path of the cropped image file; it is only assigned when read permission is held, otherwise
     * it keeps its earlier value.
     */
    public String filePath;

    /**
     * Chains the picker results: camera (1) or gallery (3) results go to the crop activity, and
     * the crop result (2) is decoded and uploaded. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 || requestCode == 3) {
                // A gallery pick returns the image address; the camera wrote to the imageUri it
                // was given in pickImage.
                if (requestCode == 3) {
                    imageUri = data.getData();
                }

                // Catches the case where no app handles the crop action, which shows a toast
                // instead.
                try {
                    // The crop only starts with read permission; otherwise permission is requested
                    // and this image is not cropped in this pass.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Only apps that register this action can handle it; when none does,
                        // startActivityForResult throws ActivityNotFoundException.
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(imageUri, "image/*");
                        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        cropIntent.putExtra("crop", "true");
                        // A 1:1 aspect gives a square crop; return-data false makes the crop write
                        // to the output file rather than return a bitmap extra.
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);
                        cropIntent.putExtra("return-data", false);
                        // The temporary file lives on external storage and is named after
                        // imageTarget, so each target reuses its own file.
                        File file = new File(Environment.getExternalStorageDirectory(), "/temporary_holder22" + imageTarget + ".jpg");
                        try {
                            // A failure here is only logged and the crop still starts with this
                            // file's address.
                            file.createNewFile();
                        } catch (IOException e) {
                            Log.e("io", e.getMessage());
                        }
                        Uri mImageCaptureUri = Uri.fromFile(file);
                        cropIntent.putExtra("output", mImageCaptureUri);
                        // The result comes back with request code 2 to the branch below.
                        startActivityForResult(cropIntent, 2);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "Your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 2) {
                // The crop's result address; its path is used directly as a file path for
                // decoding.
                Uri extras = data.getData();

                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    filePath = extras.getPath();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }

                String path = filePath;
                // Bounds for the decoded image: 1024 wide by 768 high.
                int maxHeight = 768;
                int maxWidth = 1024;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen first.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                int actualHeight = options.outHeight;
                int actualWidth = options.outWidth;

                // Ratios are rounded up. For a 3000x2000 image, height gives ceil(2000/768)=3 and
                // width gives ceil(3000/1024)=3. BitmapFactory rounds a sample size down to a
                // power of two, so 3 acts as 2 and decodes to 1500x1000.
                int imgRatio = (int) Math.ceil((float) actualHeight / (float) maxHeight);
                int imgRat = (int) Math.ceil((float) actualWidth / (float) maxWidth);

                // The larger ratio is used so the dimension that must shrink most decides. When
                // both ratios are 1 or less, inSampleSize keeps its default and the image decodes
                // at full size.
                if (imgRatio > 1 || imgRat > 1) {
                    if (imgRatio > imgRat) {
                        options.inSampleSize = imgRatio;
                    } else {
                        options.inSampleSize = imgRat;
                    }
                }

                // The bounds flag is turned off again so the second decode returns real pixels.
                options.inJustDecodeBounds = false;

                Bitmap b = BitmapFactory.decodeFile(path, options);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality of 100 is ignored by the encoder.
                b.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // Base64.DEFAULT wraps the output with line breaks; the whole string is what the
                // upload sends.
                String base = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                base64Image = base;

                new File(filePath);
                imageCount++;
                // The upload runs off the UI thread and reports back in onPostExecute.
                UploadImageTask uploadImageTask = new UploadImageTask(imageTarget);
                uploadImageTask.execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutcenterfeeds);
        // Logs a screen-view event with this class's simple name as the screen class.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String className = this.getClass().getSimpleName(); // AddCentreFeedActivity
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Add Center Feed");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        Log.i("Test_analytics", "  Screen : " + className);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("New Update");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Toasts in pickImage and both tasks use this context.
        context = this;
        dbHelper = new DatabaseHelper(this);

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        prefs.getString("userName", "");
        prefs.getString("labName", "");
        isDoctor = prefs.getInt("isDoctor", 1);

        profile = new UserProfile();
        badge = new Badge();

        // The badge's caption is the token sent by both the image upload and the submit.
        badge = dbHelper.getDeveloper(1);

        docTokens = dbHelper.getDocTokens();
        labNames = dbHelper.getLabNames();
        dbHelper.getLabIds();
        // Read once here; SubmitCentreFeedTask uses it to choose between a dialog and going
        // straight to the feed list.
        registeredLabsCount = dbHelper.getLabCount();

        dateFormatter = new DateFormatter();

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        // Orientation is fixed per device type: landscape on tablets, portrait otherwise.
        if (isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.CentreUpdates);
        importantLayout = (LinearLayout) findViewById(R.id.layoutImportant);
        infoLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        promoLayout = (LinearLayout) findViewById(R.id.layoutPromo);
        warningLayout = (LinearLayout) findViewById(R.id.layoutWarning);
        confirmSubmitLayout = (LinearLayout) findViewById(R.id.layoutConfirmSubmit);

        previewView = (TextView) findViewById(R.id.btnPreviewUpdate);

        titleInput = (EditText) findViewById(R.id.editTextUpdateTitle);
        descriptionInput = (EditText) findViewById(R.id.editTextUpdateDescription);
        descriptionInput.setTypeface(null, Typeface.NORMAL);

        progressBar = (ProgressBar) findViewById(R.id.progressUploadImage);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        importantButton = (Button) findViewById(R.id.imgImportant);
        informationButton = (Button) findViewById(R.id.imgInformation);
        warningButton = (Button) findViewById(R.id.imgWarning);
        promotionButton = (Button) findViewById(R.id.imgPromotion);

        uploadImageButton = (Button) findViewById(R.id.btnUploadImage);

        statusImage = (ImageView) findViewById(R.id.imgStatus);

        descriptionText = (TextView) findViewById(R.id.txtDescription);
        titleText = (TextView) findViewById(R.id.txtTitle);

        // The title and description fields each get their own focus listener.
        titleInput.setOnFocusChangeListener(new AddCentreNFocusListener(this));
        descriptionInput.setOnFocusChangeListener(new AddCentreOFocusListener(this));

        // This click starts the submit flow; UploadImageTask disables it while an image is
        // uploading.
        previewView.setOnClickListener(new AddCentreSubmitClickListener(this));
        uploadImageButton.setOnClickListener(new AddCentreImagePickerClickListener(this));
        promoLayout.setOnClickListener(new CentreFeedSubmitListener(this));
        // Category rows take clicks on both the row and its button; the information, warning and
        // important rows use the same listener class for both.
        infoLayout.setOnClickListener(new AddCentreFeedMode2Listener(this));
        warningLayout.setOnClickListener(new AddCentreFeedMode4Listener(this));
        importantLayout.setOnClickListener(new AddFeedClickListener(this));

        importantButton.setOnClickListener(new AddFeedClickListener(this));
        informationButton.setOnClickListener(new AddCentreFeedMode2Listener(this));
        promotionButton.setOnClickListener(new AddCentreFeedMode3Listener(this));
        warningButton.setOnClickListener(new AddCentreFeedMode4Listener(this));

        //..........Google Analytics...........
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        try {
            String event = "Button_Clicked";
            String fieldValue = "btn_add_feed";
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, event);
            params.putString("value", fieldValue);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Add Feed");
            firebaseAnalytics.logEvent(event, params);
            Log.i("Test_analytics", "  Button : " + fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error_Google Analytics", "" + e.getMessage());
        }

        //..........Google Analytics...........
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        try {
            String event = "Button_Clicked";
            String fieldValue = "btn_add_feed";
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, event);
            params.putString("value", fieldValue);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Add Feed");
            firebaseAnalytics.logEvent(event, params);
            Log.i("Test_analytics", "  Button : " + fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error_Google Analytics", "" + e.getMessage());
        }

        // Taken once when the screen opens; the success dialog shows this time, not the submit
        // time.
        postDate = dateFormatter.formatDayMonthTime(new Date());

        dbHelper.getDoctorLabName();
        // A doctor's labId comes from the stored doctor profile and an organization's from the
        // organization record, so lab id 42 becomes "42".
        if (isDoctor == 1) {
            dbHelper.getDoctorId();
            profile = dbHelper.getDoctor();
            int orgId = profile.labId;
            labId = String.valueOf(orgId);
        } else {
            if (isDoctor == 0) {
                int orgId = dbHelper.getOrganization().labId;
                labId = String.valueOf(orgId);
            }
        }
    }

    /**
     * Trims before checking, so a field holding only spaces counts as empty.
     */
    public static boolean isFieldEmpty(AddCentreFeedActivity activity, EditText editTextField) {
        return editTextField.getText().toString().trim().length() == 0;
    }

    /**
     * Option 1 opens the camera and option 3 the gallery; option 2 and any other value do nothing.
     * imageTarget is stored first, because the crop step names its temporary file after it.
     */
    public static void pickImage(AddCentreFeedActivity activity, int option, int imageTarget) {
        activity.imageTarget = imageTarget;
        switch (option) {
            case 1:
                try {
                    int MY_PERMISSIONS_REQUEST_CAMERA = 1;
                    // Without camera permission this only requests it with code 1 and starts no
                    // capture.
                    if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Without an output the camera returns only a thumbnail and no image
                        // address, so it is given a file of its own to write the picture to.
                        activity.imageUri = AppUtils.cameraOutput(activity, "centre_feed.jpg");
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
                        // The capture result returns with code 1 to onActivityResult.
                        activity.startActivityForResult(captureIntent, 1);
                    } else {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                } catch (ActivityNotFoundException anfe) {
                    String errorMessage = "This device doesn't support the crop action!";
                    Toast toast = Toast.makeText(activity.context, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case 2:

                break;
            case 3:
                // The gallery returns the chosen image's address in the result data, read in
                // onActivityResult.
                try {
                    //use standard intent to pick an image from the gallery
                    Intent gallIntent = new Intent(Intent.ACTION_PICK);
                    //indicate image type
                    gallIntent.setType("image/*");
                    //we will handle the returned data in onActivityResult
                    activity.startActivityForResult(gallIntent, 3);
                } catch (ActivityNotFoundException anfe) {
                    String errorMessage = "This device doesn't support the crop action!";
                    Toast toast = Toast.makeText(activity.context, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Resets the information, important and promotion rows to grey, marks the warning row white
     * and returns it; the parameters shadow the fields of the same names.
     */
    public LinearLayout selectLayout(LinearLayout infoLayout, LinearLayout importantLayout, LinearLayout promoLayout, LinearLayout warningLayout) {
        infoLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        importantLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        promoLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        warningLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        return warningLayout;
    }

    /**
     * Shown after a successful submit; it cannot be cancelled, so closing it is the only way on,
     * and that opens the feed list and finishes this screen.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogcomfirmupdatepost);
        dialog.setCancelable(false);
        final LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.layoutclosedialog);
        ((TextView) dialog.findViewById(R.id.txtdate)).setText(postDate);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), CentreFeedActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Shown when a submit gets a code other than 200. Close only dismisses and keeps the form,
     * while retry sends the same fields again.
     */
    public void showFailureDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogfailedtopostupdate);
        dialog.setCancelable(false);
        final LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.layoutclose);
        final LinearLayout llretry = (LinearLayout) dialog.findViewById(R.id.layoutretry);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        llretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new task is built for each retry because an AsyncTask instance can run only
                // once.
                SubmitCentreFeedTask submitCentreFeedTask = new SubmitCentreFeedTask(badge.caption);
                submitCentreFeedTask.execute();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        int BACK = confirmStep;
        if (BACK == 1) {
            previewView.setText("Confirm Submit");
            confirmStep = 0;
        } else {
            Intent intent = new Intent(getApplicationContext(), CentreFeedActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                Intent intent = new Intent(getApplicationContext(), CentreFeedActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        // Returning true marks the home click as handled.
        return true;
    }

    /**
     * Posts base64Image with the badge token, then shows a tick or a cross and re-enables the
     * confirm button.
     */
    public class UploadImageTask extends AsyncTask<Void, Void, Void> {
        public String response;

        public UploadImageTask(int option) {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Disabling the button during upload stops a submit from starting before
            // uploadedFilePath is set.
            previewView.setText("Uploading Image");
            previewView.setEnabled(false);
            confirmSubmitLayout.setBackgroundColor(Color.parseColor("#9E9E9E"));
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> stringMap = new HashMap<>();
                // Both values are read when the task runs, so base64Image must already hold the
                // cropped image.
                stringMap.put("token", badge.caption);
                stringMap.put("value", base64Image);

                // Any exception leaves response null, which the post step treats as "Something
                // went wrong".
                response = new ApiClient().post(AppUtils.genericFileUploadUrl, stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // There are three outcomes: code 200 stores the path, any other code shows an
                // error, and a null or empty reply shows a generic error. All three re-enable the
                // button.
                if (response != null && !response.equals("")) {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        // This server path is what SubmitCentreFeedTask later sends as filePath.
                        uploadedFilePath = obj.getString("filePath");
                        statusImage.setVisibility(View.VISIBLE);
                        statusImage.setImageResource(R.drawable.ic_done_white_24dp);
                        statusImage.setColorFilter(Color.rgb(0, 100, 0));
                        previewView.setEnabled(true);
                        previewView.setText("Confirm Submit");
                        confirmSubmitLayout.setBackgroundColor(Color.parseColor("#2979FF"));
                        progressBar.setVisibility(View.GONE);
                    } else {
                        String errorMessage = "Code 500, Please contact Carewell Support!";
                        Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();

                        previewView.setEnabled(true);
                        previewView.setText("Confirm Submit");
                        confirmSubmitLayout.setBackgroundColor(Color.parseColor("#2979FF"));
                        progressBar.setVisibility(View.GONE);

                        statusImage.setVisibility(View.VISIBLE);
                        statusImage.setImageResource(R.drawable.ic_close_black_24dp);
                        statusImage.setColorFilter(Color.rgb(100, 0, 0));
                    }
                } else {
                    String errorMessage = "Something went wrong, Please try again!";
                    Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();

                    previewView.setEnabled(true);
                    previewView.setText("Confirm Submit");
                    confirmSubmitLayout.setBackgroundColor(Color.parseColor("#2979FF"));
                    progressBar.setVisibility(View.GONE);

                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.ic_close_black_24dp);
                    statusImage.setColorFilter(Color.rgb(100, 0, 0));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the whole feed and then, based on the reply and the number of registered labs, shows a
     * dialog or opens the feed list.
     */
    public class SubmitCentreFeedTask extends AsyncTask<Void, Void, Void> {
        public String response, date, token;

        public SubmitCentreFeedTask(String token) {
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Clicks are turned off and the grey background shows that a submit is in progress.
            progressBar.setVisibility(View.VISIBLE);
            previewView.setClickable(false);
            confirmSubmitLayout.setBackgroundColor(Color.parseColor("#9E9E9E"));

            // The date is taken when the submit starts, as ISO text in UTC, before the background
            // step reads it.
            date = dateFormatter.formatIsoUtc(new Date());
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> stringMap = new HashMap<>();
                // Every value is sent as text, so category 3 is sent as "3"; title and description
                // come from the activity's fields.
                stringMap.put("labId", labId);
                stringMap.put("title", title);
                stringMap.put("description", description);
                stringMap.put("filePath", uploadedFilePath);
                stringMap.put("date", date);
                stringMap.put("category", category + "");
                stringMap.put("token", token);

                // Any exception leaves response null, which ends the post step with no dialog.
                response = new ApiClient().post(AppUtils.saveCenterUpdatesUrl, stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            {
                try {
                    // The UI is restored before the reply is checked, so the button works again in
                    // every outcome.
                    previewView.setClickable(true);
                    confirmSubmitLayout.setBackgroundColor(Color.parseColor("#2979FF"));
                    progressBar.setVisibility(View.GONE);

                    // An empty or missing reply ends here silently, with no dialog or message.
                    if (response == null || response.equals("")) {
                        return;
                    }
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    Log.e("CENTRE FEED ADD", " " + code);
                    int doctorCount = registeredLabsCount;
                    // With exactly one registered lab, the result is shown as a dialog. With any
                    // other count, including 0, success logs an analytics event and opens the feed
                    // list without finishing this screen.
                    if (doctorCount == 1) {
                        if (code == 200) {
                            showSuccessDialog();
                        } else {
                            showFailureDialog();
                        }
                    } else {
                        if (code == 200) {
                            //..........Google Analytics...........
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            try {
                                String event = "Button_Clicked";
                                String fieldValue = "btn_add_center_feed";
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, event);
                                params.putString("value", fieldValue);
                                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Add Center Feed");
                                firebaseAnalytics.logEvent(event, params);
                                Log.i("Test_analytics", "  Button : " + fieldValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Error_Google Analytics", "" + e.getMessage());
                            }
                            Intent intent = new Intent(AddCentreFeedActivity.this, CentreFeedActivity.class);
                            startActivity(intent);
                        } else {
                            // With several labs, a failure still shows the retry dialog.
                            showFailureDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
