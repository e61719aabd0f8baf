/*
 * Lets the stored user view and edit their profile. onCreate fills the fields from shared
 * preferences, loads the current picture with Picasso and wires the buttons. The edit button fades
 * in the name field and gives the picture a picker listener, and launchImagePicker opens the
 * camera or the gallery. The result goes to a crop activity, and the cropped file is scaled,
 * PNG-encoded as Base64 and posted by ProfilePicUploadTask, which keeps the returned server path
 * in uploadedFilePath. The done button puts the edited fields and that path into docObject and
 * posts it with ProfileUpdateTask, so a new picture is sent only if its upload finished first.
 */
package com.velvavel;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DoneButtonAnimListener;
import app.ui.ProfileAnimationListener;
import app.ui.ProfileReadOnlyAnimationListener;
import app.ui.ProfileImagePickerListener;
import app.ui.UpdateProfileAnimListener;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared fields carry state between callbacks: holderIndex and imageUri link the picker, crop and
 * decode steps, and encodedImage and uploadedFilePath link the upload to the final profile post.
 */
public class UpdateProfile extends AppCompatActivity {
    public Toolbar toolbar;

    public EditText nameEdit, passKeyEdit, areaEdit, emailEdit, numberEdit;
    public TextView nameText, loadingText;

    public ImageView userImage;
    public RoundedImageView profilePicView;

    public FloatingActionButton fabUpdateProfile, fabUpdateDone;

    public Context context;

    public DatabaseHelper dataHelper;

    public SharedPreferences prefs;
    public String fullName, city, email, contact, passKey;
    /**
     * Filled only when the done button is pressed, just before docObject is built from them.
     */
    public String updatedName, updatedArea, updatedEmail, updatedPassKey, updatedProfilePic;
    public static final int zero = 0;
    public String profilePic;
    /**
     * docId defaults to 0 and isDoctor to 1 when the preferences lack them, so an unset flag is
     * treated as a doctor. holderIndex is set by launchImagePicker and becomes part of the crop
     * file name.
     */
    public int docId, isDoctor, holderIndex;
    /**
     * For the camera this is the file given to the camera app; for a gallery pick it is replaced
     * by the returned address. Either way it is what the crop activity reads.
     */
    public Uri imageUri;

    public LinearLayout nameLayout, passKeyLayout;

    public Badge developer;

    public JSONObject docObject;

    /**
     * Incremented once for each cropped image that decoded and was queued for upload.
     */
    public int uploadCount = 0;
    public CheckBox showPasswordCheck;

    /**
     * Base64 text of the last cropped image, read by ProfilePicUploadTask on its background
     * thread.
     */
    public String encodedImage = null;
    /**
     * "-" is the same value onCreate treats as no picture, so a profile saved without a new upload
     * sends "-" as profilePic.
     */
    public String uploadedFilePath = "-";

    public UserProfile settings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Update Profile");

        // Together with onOptionsItemSelected this makes the toolbar's up arrow act as back.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the translucent status flag is cleared, and both APIs exist from Lollipop on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        context = this;

        // Logs a screen_view event carrying the screen name and this class's simple name.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(UpdateProfile.this);
        String className = this.getClass().getSimpleName();
        String screenView = "screen_view";
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,"Update Profile");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS,className);
        mFirebaseAnalytics.logEvent(screenView, bundle);
        Log.i("Test_analytics", "  Analytics" + screenView + "  Screen : " + className );

        dataHelper = new DatabaseHelper(this);

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

        // Missing string keys give "", which the picture branch below treats like "-".
        fullName = prefs.getString("docFullName", "");
        city = prefs.getString("docCity", "");
        email = prefs.getString("docEmail", "");
        contact = prefs.getString("docContact", "");
        profilePic = prefs.getString("profilePic", "");
        passKey = prefs.getString("docPassKey", "");
        docId = prefs.getInt("docId", zero);
        isDoctor = prefs.getInt("isDoctor", 1);


        developer = new Badge();
        // The token sent with both requests is this badge's caption field.
        developer = dataHelper.getDeveloper(1);

        fabUpdateProfile = (FloatingActionButton) findViewById(R.id.fabUpdateprofile);
        fabUpdateDone = (FloatingActionButton) findViewById(R.id.fabUpdatedone);
        nameText = (TextView) findViewById(R.id.txtnamedoc);
        loadingText = (TextView) findViewById(R.id.LoadingText);
        nameLayout = (LinearLayout) findViewById(R.id.layoutname);
        passKeyLayout = (LinearLayout) findViewById(R.id.passkey);

        // The editable name row starts hidden; only the read-only nameText shows until the edit
        // button is pressed.
        nameLayout.setVisibility(View.GONE);
        LinearLayout allLayout = (LinearLayout) findViewById(R.id.layoutAll);

        nameEdit = (EditText) findViewById(R.id.editTextName);
        passKeyEdit = (EditText) findViewById(R.id.editTextpasskey);
        areaEdit = (EditText) findViewById(R.id.editTextarea);
        emailEdit = (EditText) findViewById(R.id.editTextmail);
        numberEdit = (EditText) findViewById(R.id.editTextnum);
        userImage = (ImageView) findViewById(R.id.imageViewuser);
        profilePicView = (RoundedImageView) findViewById(R.id.imgProfilePic);
        showPasswordCheck = (CheckBox) findViewById(R.id.chkShowPassword);

        nameText.setText(fullName);
        passKeyEdit.setText(passKey);
        areaEdit.setText(city);
        emailEdit.setText(email);
        numberEdit.setText(contact);

        try {
            // A stored path is appended to the user file base URL; for "" or "-" the placeholder
            // icon is shown and no request is made.
            if (profilePic.equals("") || profilePic.equals("-")) {
                profilePicView.setImageResource(R.drawable.icon_image);
            } else {
                // The loading label stays visible until Picasso reports success or failure, and
                // both callbacks hide it.
                loadingText.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(AppUtils.userFileBaseUrl + profilePic)
                        .into(profilePicView, new Callback() {
                            @Override
                            public void onSuccess() {
                                loadingText.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                loadingText.setVisibility(View.GONE);
                            }
                        });

            }
        }catch (Exception e) {
            e.printStackTrace();
            profilePicView.setImageResource(R.drawable.icon_image);
        }

        fabUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-seeds the name field from the stored name each time editing starts, so
                // earlier unsaved edits are dropped.
                nameEdit.setText(fullName);

                nameLayout.setAlpha(0);
                nameLayout.animate().alpha(1).setDuration(500).setListener(new ProfileAnimationListener(UpdateProfile.this));
                // The picture only becomes clickable once editing has started.
                profilePicView.setOnClickListener(new ProfileImagePickerListener(UpdateProfile.this));

            }
        });


        fabUpdateDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameText.animate().alpha(0).setDuration(500).setListener(new ProfileReadOnlyAnimationListener(UpdateProfile.this));
                nameLayout.animate().alpha(0).setDuration(500).setListener(new UpdateProfileAnimListener(UpdateProfile.this));
                fabUpdateDone.animate().alpha(0).setDuration(500).setListener(new DoneButtonAnimListener(UpdateProfile.this));

                // Masks the pass key again and unticks the box so the field is hidden after
                // saving.
                passKeyEdit.setTransformationMethod(new PasswordTransformationMethod());
                showPasswordCheck.setChecked(false);

                updatedName = nameEdit.getText().toString();
                updatedArea = areaEdit.getText().toString();
                numberEdit.getText().toString();
                updatedEmail = emailEdit.getText().toString();
                updatedPassKey = passKeyEdit.getText().toString();
                updatedProfilePic = uploadedFilePath;

                // Keys sent to the server: token, docId, docFullName, docCity, docPasskey,
                // docEmail and profilePic. A JSONException in put skips the request entirely.
                docObject = new JSONObject();

                try {
                    docObject.put("token", developer.caption);
                    docObject.put("docId", docId);
                    docObject.put("docFullName", updatedName);
                    docObject.put("docCity", updatedArea);
                    docObject.put("docPasskey", updatedPassKey);
                    docObject.put("docEmail", updatedEmail);
                    docObject.put("profilePic", updatedProfilePic);

                    ProfileUpdateTask task = new ProfileUpdateTask();
                    task.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        showPasswordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showPasswordCheck.isChecked()) {
                    // Null removes the masking so the pass key shows as plain text.
                    passKeyEdit.setTransformationMethod(null);
                } else {
                    passKeyEdit.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        // The pass key field is hidden only for doctors whose stored settings have isReferral
        // set to 1.
        if (isDoctor == 1) {
            // The settings row is only read for doctors; others always keep the pass key row.
            settings = dataHelper.getDoctor();
            if (settings.isReferral == 1) {
                passKeyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * from selects the source: 1 is the camera and 3 is the gallery, and any other value starts
     * nothing. Those same numbers are the request codes onActivityResult checks. holderIndex is
     * stored before the switch so the crop and decode steps build the same file name.
     */
    public static void launchImagePicker(UpdateProfile activity, int from, int uploadingParamIndex) {
        Intent intent;
        activity.holderIndex = uploadingParamIndex;

        switch (from) {
            case 1:
                try {
                    // The app declares the camera permission, so the camera refuses it until it is
                    // granted: only the request is made then, and the user taps again.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
                        // Breaks out of the switch without starting the camera; nothing here
                        // relaunches it after the grant.
                        break;
                    }
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without an output the camera returns only a thumbnail and no image address,
                    // so it is given a file of its own to write the picture to; the crop reads it.
                    activity.imageUri = AppUtils.cameraOutput(activity, "profile_picture.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
                    try {
                        activity.startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity.context, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity.context, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                try {
                    // ACTION_PICK with an image MIME type opens a picker whose result carries the
                    // chosen image's address in getData().
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    try {
                        activity.startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity.context, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity.context, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current picture and
        // uploadedFilePath unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1 || requestCode == 3) {

                // A gallery pick returns the image address; the camera wrote to the imageUri it
                // was given.
                if (requestCode == 3) {
                    imageUri = data.getData();
                }

                try {

                    // Both sources go through the same crop step. The 1:1 aspect extras ask for a
                    // square, and return-data false makes the cropper write to the given output
                    // file instead of returning a bitmap.
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");


                    cropIntent.setDataAndType(imageUri, "image/*");
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    cropIntent.putExtra("return-data", false);
                    // With holderIndex 5 the file is temporary_holder225.jpg. The decode step
                    // builds the same name by concatenating "temporary_holder", 22 and
                    // holderIndex. A failed createNewFile is only logged, and the crop is still
                    // started.
                    File f = new File(Environment.getExternalStorageDirectory(), "/temporary_holder22" + holderIndex + ".jpg");
                    try {
                        f.createNewFile();
                    } catch (IOException ex) {
                        String s = ex.getMessage();
                        Log.e("io", s);
                    }

                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    // Request code 2 brings the cropped result back to the else-if branch below.
                    startActivityForResult(cropIntent, 2);

                } catch (ActivityNotFoundException e) {
                    Toast toast = Toast
                            .makeText(context, "Your device doesn't support the crop action!", Toast.LENGTH_SHORT);
                    toast.show();
                }


            } else if (requestCode == 2) {
                // The image is read from the file the cropper wrote, not from these extras.
                Bundle extras2 = data != null ? data.getExtras() : null;
                final int REQUIRED_SIZE = 1024;
                final int REQUIRED_SIZE1 = 768;
                String path = Environment.getExternalStorageDirectory() + "/temporary_holder" + 22 +
                        holderIndex + ".jpg";

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                Bitmap yourSelectedImage = BitmapFactory.decodeFile(path, options);

                int ratioSize = 1;

                // The larger of the two ceil ratios becomes the sample size. For a 3000x2000 crop,
                // widthRatio is ceil(3000/1024) = 3 and heightRatio is ceil(2000/768) = 3, so it
                // decodes at about a third of each side. An image within 1024x768 keeps ratio 1.
                int heightRatio = (int) Math.ceil((float) options.outHeight / (float) REQUIRED_SIZE1);
                int widthRatio = (int) Math.ceil((float) options.outWidth / (float) REQUIRED_SIZE);
                if (heightRatio > 1 || widthRatio > 1) {
                    if (heightRatio > widthRatio) {
                        ratioSize = heightRatio;
                    } else {
                        ratioSize = widthRatio;
                    }
                }

                options.inSampleSize = ratioSize;
                options.inJustDecodeBounds = false;
                yourSelectedImage = BitmapFactory.decodeFile(path, options);
                // If the file is missing or unreadable, the bounds are negative, the ratio stays
                // 1, and this decode returns null, so the upload is not started.
                if (yourSelectedImage == null) {
                    Toast.makeText(context, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // encoded image
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG ignores the quality argument, so this is lossless; the bytes are then
                // Base64-encoded for the form field.
                yourSelectedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                File file = new File(path);
                uploadCount++;

                ProfilePicUploadTask uploadTask = new ProfilePicUploadTask(holderIndex);
                uploadTask.execute();

            }
        }
    }





    /**
     * Posts docObject as a single form field named docObject. The response is stored on the
     * background thread and read in onPostExecute on the UI thread.
     */
    public class ProfileUpdateTask extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        public Void doInBackground(Void... voids) {
            try {

                HashMap<String, String> dataToSend = new HashMap<>();
                dataToSend.put("docObject", String.valueOf(docObject));

                ApiClient ruc = new ApiClient();
                response = ruc.sendRequest(AppUtils.updateDoctorProfileUrl, dataToSend);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // If the request failed, response is null or empty and an error message is shown.
            if (response != null && !response.equals("")) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // Only a numeric code of 200 counts as success. A reply that isn't JSON or
                    // lacks code throws and shows no message.
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(context, "Profile updated successfully", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Sends the token and encodedImage to the generic upload URL and, on code 200, keeps the
     * returned filePath for the next profile update.
     */
    public class ProfilePicUploadTask extends AsyncTask<Void, Void, Void> {
        public String response;

        public ProfilePicUploadTask(int uploadedImageIndex) {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Disabling done while the upload runs stops the profile from being posted with the
            // old uploadedFilePath in the meantime.
            fabUpdateDone.setEnabled(false);
        }

        @Override
        public Void doInBackground(Void... url) {
            try {

                HashMap<String, String> dataToSend = new HashMap<>();
                dataToSend.put("token", developer.caption);
                dataToSend.put("value", encodedImage);

                ApiClient ruc = new ApiClient();
                response = ruc.sendRequest(AppUtils.genericFileUploadUrl, dataToSend);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Re-enabled before parsing so a bad response can't leave the done button stuck
            // disabled.
            fabUpdateDone.setEnabled(true);
            try {
                JSONObject jsonObject;
                int code = 500;

                if(response != null) {
                    jsonObject = new JSONObject(response);
                    code = jsonObject.getInt("code");
                    fabUpdateDone.setEnabled(true);
                    if (code == 200) {
                        // Only this line changes uploadedFilePath; a non-200 code keeps the
                        // previous path.
                        uploadedFilePath = jsonObject.getString("filePath");
                        Toast.makeText(context, "Profile pic updated successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any code other than 200 shows this message and keeps the previous
                        // picture path.
                        Toast.makeText(context, "Code 500, Please contact Acme Support!", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(context, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated shows an empty options menu; only the home item is
        // handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives here and behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
