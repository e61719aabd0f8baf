/*
 * Shows and replaces six images for the account: the centre logo, a mobile header, a PDF header
 * and footer, and a bill header and footer. On create it reads the record with id 1 from the local
 * DatabaseHelper and starts LabMetaLoadTask, which posts that record's caption as a token and
 * loads each returned path into its ImageView through Picasso with caching off. Tapping a section
 * header opens or closes its upload panel, and tapping an image sets uploadFlag to that image's
 * slot code and offers camera or gallery. The chosen image goes through a crop activity, is
 * decoded at a reduced size, compressed to PNG and Base64-encoded into encodedImage, and
 * UploadImageTask posts it with uploadFlag. The fields selectedImageUri, picturePath, encodedImage
 * and uploadFlag carry the state from one step to the next, so uploadFlag must keep its value
 * until the upload's result has been shown.
 */
package com.velvavel;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CentreAnimationListener;
import app.ui.CentreAnimatorListener;
import app.core.CentreMobileHeaderListener;
import app.core.CentrePdfHeaderListener;
import app.ui.CentreResourcesFirstTabAnimator;
import app.ui.CentreResourcesSecondTabAnimator;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One onClick serves all twelve views registered in onCreate, the six section layouts and the six
 * images, and it tells them apart by view id.
 */
public class CentreResourcesActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    /**
     * 0 means this section is closed and 1 means it is open, the same as the five state fields
     * below. Opening any section first resets all six to 0, so at most one of them is 1 at a time.
     */
    public int mobileHeaderState;
    public DatabaseHelper dbHelper;
    public Badge user;
    /**
     * The first six are the tappable section headers. The upload layouts are the panels that
     * onClick fades in and hideUploadLayouts sets to GONE.
     */
    public LinearLayout centreLogoLayout, mobileHeaderLayout, pdfHeaderLayout, pdfFooterLayout, billHeaderLayout, billFooterLayout, uploadLogoLayout, uploadMobileHeaderLayout ,uploadPdfHeaderLayout, uploadPdfFooterLayout, uploadBillHeaderLayout, uploadBillFooterLayout;
    public int centreLogoState, pdfHeaderState, pdfFooterState, billHeaderState, billFooterState;
    /**
     * Each view shows the current server file for one slot, and a tap on it starts an upload into
     * that slot.
     */
    public ImageView logoImage, mobileHeaderImage, pdfHeaderImage, pdfFooterImage, billHeaderImage, billFooterImage;
    /**
     * These are activity request codes that onActivityResult dispatches on. The permission request
     * codes 1 and 2 arrive in onRequestPermissionsResult instead, so sharing numbers with these
     * does not mix the two.
     */
    private static final int SOURCE_CAMERA = 1;
    private static final int SOURCE_GALLERY = 3;
    private static final int PIC_CROP = 2;
    /**
     * For the camera this is set before capture, and for the gallery it is replaced by the picked
     * Uri. Either way it becomes the crop input.
     */
    public Uri selectedImageUri;
    /**
     * picturePath is the cropped file's path, read from the crop result. encodedImage is the
     * Base64 PNG that UploadImageTask reads on its worker thread.
     */
    public String picturePath, encodedImage = null;
    public ProgressBar progressBar;
    /**
     * This is the slot code sent to the server: 1 logo, 2 PDF header, 3 PDF footer, 4 mobile
     * header, 5 bill header, 0 bill footer. UploadImageTask.onPostExecute reads it again to choose
     * which view to refresh.
     */
    public int uploadFlag = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_resources);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow arrives as android.R.id.home in onOptionsItemSelected, which goes back.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setStatusBarColor exists only from Lollipop on. It takes effect only when the window
        // draws the system bar backgrounds and the status bar is not translucent, which is why
        // both flags are set first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }

        // Both background tasks read user.caption as their token, so this must be loaded before
        // the task started at the end of onCreate.
        dbHelper = new DatabaseHelper(this);
        user = dbHelper.getDeveloper(1);

        //activity section layouts
        centreLogoLayout = findViewById(R.id.layoutCentreLogo);
        mobileHeaderLayout = findViewById(R.id.layoutMobileHeader);
        pdfHeaderLayout = findViewById(R.id.layoutPdfHeader);
        pdfFooterLayout = findViewById(R.id.layoutPdfFooter);
        billHeaderLayout = findViewById(R.id.layoutBillHeader);
        billFooterLayout = findViewById(R.id.layoutBillFooter);

        //upload layouts
        uploadLogoLayout = findViewById(R.id.layoutUploadLogo);
        uploadMobileHeaderLayout = findViewById(R.id.layoutUploadMobileHeader);
        uploadPdfHeaderLayout = findViewById(R.id.layoutUploadPDFHeader);
        uploadPdfFooterLayout = findViewById(R.id.layoutUploadPDFFooter);
        uploadBillHeaderLayout = findViewById(R.id.layoutUploadBillHeader);
        uploadBillFooterLayout = findViewById(R.id.layoutUploadBillFooter);

        //image views
        logoImage = findViewById(R.id.imgShowLogo);
        mobileHeaderImage = findViewById(R.id.imgShowMobHeader);
        pdfHeaderImage = findViewById(R.id.imgShowPDFHeader);
        pdfFooterImage = findViewById(R.id.imgShowPDFFooter);
        billHeaderImage = findViewById(R.id.imgShowBillHeader);
        billFooterImage = findViewById(R.id.imgShowBillFooter);

        //onClick listeners
        centreLogoLayout.setOnClickListener(this);
        mobileHeaderLayout.setOnClickListener(this);
        pdfHeaderLayout.setOnClickListener(this);
        pdfFooterLayout.setOnClickListener(this);
        billHeaderLayout.setOnClickListener(this);
        billFooterLayout.setOnClickListener(this);

        // The section layouts above toggle their panels, while these image views start the upload
        // flow for their own slot.
        logoImage.setOnClickListener(this);
        mobileHeaderImage.setOnClickListener(this);
        pdfHeaderImage.setOnClickListener(this);
        pdfFooterImage.setOnClickListener(this);
        billHeaderImage.setOnClickListener(this);
        billFooterImage.setOnClickListener(this);

        // The view fields are all bound before LabMetaLoadTask starts, because its onPostExecute
        // writes to the image views on the main thread.
        progressBar = findViewById(R.id.progress);
        new LabMetaLoadTask().execute();
    }

    /**
     * Every panel is hidden, whichever one was open, so each close branch in onClick can call this
     * without knowing which panel is showing.
     */
    public void hideUploadLayouts() {
        uploadMobileHeaderLayout.setVisibility(View.GONE);
        uploadPdfHeaderLayout.setVisibility(View.GONE);
        uploadPdfFooterLayout.setVisibility(View.GONE);
        uploadBillHeaderLayout.setVisibility(View.GONE);
        uploadBillFooterLayout.setVisibility(View.GONE);
        uploadLogoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Any id not listed below is ignored.
        switch (view.getId()) {
            case R.id.layoutCentreLogo:
                // Each section toggles between 0 (closed) and 1 (open). Opening it marks this
                // section orange and resets the other five to blue and closed.
                if (centreLogoState == 0) {
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    // The chained assignment zeroes all six states, including the one for the
                    // section being opened, which is set to 1 two lines below.
                    centreLogoState = mobileHeaderState = pdfHeaderState = pdfFooterState = billHeaderState = billFooterState = 0;
                    // The animation runs for 250 ms. What happens when it ends is decided by the
                    // listener, which receives this activity.
                    uploadLogoLayout.animate().alpha(1.0f).setDuration(250).setListener(new CentreAnimationListener(this));
                    // animate() only schedules the fade, so this state is already 1 by the time
                    // the listener runs.
                    centreLogoState = 1;
                } else if (centreLogoState == 1) {
                    // Only this header goes back to blue, since opening it already turned the
                    // other five blue.
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoState = 0;
                    hideUploadLayouts();
                }
                break;
            // This uses the same toggle as the logo section, with the mobile header panel and its
            // own listener.
            case R.id.layoutMobileHeader:
                if (mobileHeaderState == 0) {
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoState = mobileHeaderState = pdfHeaderState = pdfFooterState = billHeaderState = billFooterState = 0;
                    // The five other sections all use the same 250 ms fade, each with a different
                    // listener class that is given this activity.
                    uploadMobileHeaderLayout.animate().alpha(1.0f).setDuration(250).setListener(new CentreMobileHeaderListener(this));
                    mobileHeaderState = 1;
                } else if (mobileHeaderState == 1) {
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    mobileHeaderState = 0;
                    hideUploadLayouts();
                }
                break;
            case R.id.layoutPdfHeader:
                if (pdfHeaderState == 0) {
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoState = mobileHeaderState = pdfHeaderState = pdfFooterState = billHeaderState = billFooterState = 0;
                    // This branch is for the PDF header section and its panel.
                    uploadPdfHeaderLayout.animate().alpha(1.0f).setDuration(250).setListener(new CentrePdfHeaderListener(this));
                    pdfHeaderState = 1;
                } else if (pdfHeaderState == 1) {
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfHeaderState = 0;
                    hideUploadLayouts();
                }
                break;
            case R.id.layoutPdfFooter:
                if (pdfFooterState == 0) {
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoState = mobileHeaderState = pdfHeaderState = pdfFooterState = billHeaderState = billFooterState = 0;
                    // This branch is for the PDF footer section, whose panel ends with a
                    // CentreAnimatorListener.
                    uploadPdfFooterLayout.animate().alpha(1.0f).setDuration(250).setListener(new CentreAnimatorListener(this));
                    pdfFooterState = 1;
                } else if (pdfFooterState == 1) {
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfFooterState = 0;
                    hideUploadLayouts();
                }
                break;
            case R.id.layoutBillHeader:
                if (billHeaderState == 0) {
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoState = mobileHeaderState = pdfHeaderState = pdfFooterState = billHeaderState = billFooterState = 0;
                    // This branch is for the bill header section, using the first-tab animator.
                    uploadBillHeaderLayout.animate().alpha(1.0f).setDuration(250).setListener(new CentreResourcesFirstTabAnimator(this));
                    billHeaderState = 1;
                } else if (billHeaderState == 1) {
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    billHeaderState = 0;
                    hideUploadLayouts();
                }
                break;
            case R.id.layoutBillFooter:
                if (billFooterState == 0) {
                    billFooterLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    centreLogoState = mobileHeaderState = pdfHeaderState = pdfFooterState = billHeaderState = billFooterState = 0;
                    // This branch is for the bill footer section, using the second-tab animator.
                    uploadBillFooterLayout.animate().alpha(1.0f).setDuration(250).setListener(new CentreResourcesSecondTabAnimator(this));
                    billFooterState = 1;
                } else if (billFooterState == 1) {
                    billFooterLayout.setBackgroundColor(Color.parseColor("#42A5F5"));
                    billFooterState = 0;
                    hideUploadLayouts();
                }
                break;
            case R.id.imgShowLogo:
                // The flag must be set before the dialog opens, because nothing later in the flow
                // sets it again before UploadImageTask sends it.
                uploadFlag = 1; //upload image type
                showImageSourceDialog();
                break;
            case R.id.imgShowMobHeader:
                uploadFlag = 4; //upload image type
                showImageSourceDialog();
                break;
            case R.id.imgShowPDFHeader:
                uploadFlag = 2; //upload image type
                showImageSourceDialog();
                break;
            case R.id.imgShowPDFFooter:
                uploadFlag = 3; //upload image type
                showImageSourceDialog();
                break;
            case R.id.imgShowBillHeader:
                uploadFlag = 5; //upload image type
                showImageSourceDialog();
                break;
            case R.id.imgShowBillFooter:
                // The bill footer is the slot that uses code 0, and UploadImageTask.onPostExecute
                // matches the same value.
                uploadFlag = 0; //upload image type
                showImageSourceDialog();
                break;
        }
    }

    /******************************Dialog for choosing the image source****************************/
    public final void showImageSourceDialog() {
        // A new title-less dialog is built on each call. Each of its two options starts the
        // matching source and then dismisses the dialog, so one tap leads to exactly one launch
        // attempt.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.uploadimagecentreupdates);
        // Copying the window's current attributes and changing only the width, height and gravity
        // keeps every other setting as the dialog had it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        LinearLayout cameraLayout = dialog.findViewById(R.id.cameraLayout);
        LinearLayout galleryLayout = dialog.findViewById(R.id.galleryLayout);

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchImageSource is static, so the activity is passed in explicitly. Its result
                // comes back to this activity's onActivityResult.
                launchImageSource(CentreResourcesActivity.this, SOURCE_CAMERA);
                dialog.dismiss();
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchImageSource(CentreResourcesActivity.this, SOURCE_GALLERY);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * There are two stages here. A camera or gallery result starts the crop, and a crop result is
     * decoded, encoded and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancel, is ignored and leaves all fields as
        // they were.
        if (resultCode == RESULT_OK) {
            //if user captured an image with the camera or picked one from the gallery
            if (requestCode == SOURCE_CAMERA || requestCode == SOURCE_GALLERY) {
                // The picked or captured image Uri is handed to the crop intent as its input. A
                // gallery pick returns it; the camera wrote to the selectedImageUri it was given.
                if (requestCode == SOURCE_GALLERY) {
                    selectedImageUri = data.getData();
                }
                try {
                    // The crop starts only when read permission is granted. Otherwise permission
                    // is requested with code 2 for a gallery result or 1 for a camera result, and
                    // onRequestPermissionsResult then reopens the gallery or the camera, so the
                    // user must choose the image again.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // If no installed activity handles this action, startActivityForResult
                        // throws ActivityNotFoundException, which is caught below.
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");

                        //indicate image type and Uri
                        cropIntent.setDataAndType(selectedImageUri, "image/*");
                        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        //set crop properties
                        cropIntent.putExtra("crop", "true");

                        //indicate aspect of desired crop
                        cropIntent.putExtra("aspectX", 1);
                        // Equal X and Y aspect values ask for a square crop.
                        cropIntent.putExtra("aspectY", 1);

                        //do not return the bitmap in the result
                        cropIntent.putExtra("return-data", false);

                        // The same fixed file in the external storage root is used for every crop.
                        // createNewFile leaves an existing file in place, and an IOException is
                        // only logged while the crop still starts.
                        File f = new File(Environment.getExternalStorageDirectory(), "/temporary_holder220.jpg");
                        try {
                            f.createNewFile();
                        } catch (IOException ex) {
                            String s = ex.getMessage();
                            Log.e("io", s);
                        }

                        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

                        // The crop result comes back here with PIC_CROP.
                        startActivityForResult(cropIntent, PIC_CROP);

                    } else {
                        ActivityCompat.requestPermissions(CentreResourcesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode == SOURCE_GALLERY ? 2 : 1);
                    }
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "Your device doesn't support the crop action!";
                    // Only a missing crop handler is caught and shown to the user.
                    Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }

            }

            // This branch handles the return from the crop activity started above.
            if (requestCode == PIC_CROP) {
                try {
                    Uri imageUri = data.getData();
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (imageUri != null) {
                            picturePath = imageUri.getPath();
                        } else {
                            String cres[] = data.getAction().split("file:///");
                            if (cres.length > 1) {
                                picturePath = cres[1];
                            } else {
                                picturePath = cres[0];
                            }
                        }
                    } else {
                        ActivityCompat.requestPermissions(CentreResourcesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                    // Both decode calls below read this same path.
                    String realPath = picturePath;

                    //get image size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating any
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(realPath, options);

                    //get sample size for a 1024x768 target
                    int W1 = 1024 * 1;
                    // The sample size is the larger of ceil(height / 768) and ceil(width / 1024).
                    // For example, a 4000x3000 image gives W = ceil(3.91) = 4 and H = ceil(3.91) =
                    // 4, so it is decoded at about 1000x750. A 2048x768 image gives W = 2 and H =
                    // 1, so it uses 2. BitmapFactory rounds any other value down to a power of
                    // two, so 3 becomes 2.
                    int H1 = 768 * 1;
                    int H = (int) (Math.ceil((float) options.outHeight / (float) H1));
                    int W = (int) (Math.ceil((float) options.outWidth / (float) W1));
                    // When both ratios are at most 1, inSampleSize stays at its default and the
                    // image is decoded at full size.
                    if (H > 1 || W > 1) {
                        if (H > W) {
                            options.inSampleSize = H;
                        } else {
                            options.inSampleSize = W;
                        }
                    }
                    // This flag has to be cleared, or the second decode would again return only
                    // the bounds and no bitmap.
                    options.inJustDecodeBounds = false;

                    // If the file can't be decoded, this returns null, and compress then throws
                    // into the catch below, so nothing is uploaded.
                    Bitmap bm = BitmapFactory.decodeFile(realPath, options);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so BitmapFactory ignores the quality value of 100 for it.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, baos); //bm is the bitmap object
                    byte[] b = baos.toByteArray();

                    // Base64.DEFAULT wraps its output with line breaks, so the server receives the
                    // text with those breaks included.
                    encodedImage = android.util.Base64.encodeToString(b, android.util.Base64.DEFAULT);
                    // The task reads encodedImage and uploadFlag from the activity when it runs.
                    new UploadImageTask().execute();
                } catch (Exception e) {
                    // Any failure in the crop-result path is only logged, and the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        }
    }

    //start intent source (camera or gallery)
    public static void launchImageSource(CentreResourcesActivity activity, int SOURCE_TYPE) {
        // Both values start as granted, so only the two source cases replace them with real
        // checks.
        int CAMERA_PERMISSION = PackageManager.PERMISSION_GRANTED;
        int STORAGE_PERMISSION = PackageManager.PERMISSION_GRANTED;
        switch (SOURCE_TYPE) {
            case SOURCE_CAMERA:
                CAMERA_PERMISSION = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA);
                STORAGE_PERMISSION = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // The camera opens only when both checks pass. Otherwise request code 1 leads
                // onRequestPermissionsResult to open the camera once the first requested
                // permission is granted.
                if (CAMERA_PERMISSION != PackageManager.PERMISSION_GRANTED || STORAGE_PERMISSION != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Without an output the camera returns only a thumbnail and no image
                        // address, so it is given a file of its own to write the picture to.
                        activity.selectedImageUri = AppUtils.cameraOutput(activity, "centre_resources.jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.selectedImageUri);
                        // The captured picture is written to selectedImageUri, and the result
                        // returns with SOURCE_CAMERA.
                        activity.startActivityForResult(intent, SOURCE_CAMERA);
                    } catch (Exception anfe) {
                        //display an error message
                        String errorMessage = "This device doesn't support the crop action!";
                        Toast toast = Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            case SOURCE_GALLERY:
                // The gallery branch makes the same two checks as the camera branch, but uses
                // request code 2 so that a grant reopens the gallery.
                CAMERA_PERMISSION = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA);
                STORAGE_PERMISSION = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (CAMERA_PERMISSION != PackageManager.PERMISSION_GRANTED || STORAGE_PERMISSION != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // The pick result returns with SOURCE_GALLERY and carries the image Uri in
                        // its data.
                        activity.startActivityForResult(intent, SOURCE_GALLERY);
                    } catch (ActivityNotFoundException anfe) {
                        //display an error message
                        String errorMessage = "This device doesn't support the crop action!";
                        Toast toast = Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The server path is appended to AppUtils.userFileBaseUrl, and Picasso loads it into the view
     * asynchronously with no callback.
     */
    public void loadImageInto(ImageView imageView, String url) {
        try {
            Picasso picasso = Picasso.get();
            RequestCreator sender = picasso.load(AppUtils.userFileBaseUrl + url);
            // Turning off both the memory and disk caches means that an upload which keeps the
            // same server path still shows the new image.
            sender.memoryPolicy(MemoryPolicy.NO_CACHE);
            sender.networkPolicy(NetworkPolicy.NO_CACHE);
            sender.into(imageView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's Up arrow acts like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Code 1 reopens the camera and code 2 reopens the gallery. Only the first grant result is
     * checked, which is CAMERA for requests from launchImageSource and READ_EXTERNAL_STORAGE for
     * those from onActivityResult. On denial, or for any other code, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //if camera permission was granted
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Given an output file, as in launchImageSource.
                    selectedImageUri = AppUtils.cameraOutput(this, "centre_resources.jpg");
                    // A new output Uri replaces selectedImageUri, and that Uri becomes the crop
                    // input once the capture returns.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
                    startActivityForResult(cameraIntent, SOURCE_CAMERA);
                }
                break;
            case 2:
                // Code 2 restarts the gallery pick.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //if gallery permission was granted
                    //if user is picking image from gallery
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // The pick result reaches the crop step like a direct pick.
                        startActivityForResult(intent, SOURCE_GALLERY);
                    } catch (ActivityNotFoundException anfe) {
                        String errorMessage = "This device doesn't support the crop action!";
                        Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
        }
    }

    /**
     * onPreExecute shows the progress bar on the main thread, doInBackground posts the image, and
     * onPostExecute hides the bar and updates the views.
     */
    public class UploadImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * This is the server path of the uploaded file, and it is passed on to loadImageInto.
         */
        public String filePath;
        /**
         * This stays null if the post throws, and onPostExecute treats null the same as an empty
         * reply.
         */
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The request has three string parameters. For example, a mobile header upload
                // sends uploadFlag "4".
                HashMap<String, String> funParams = new HashMap<>();
                funParams.put("token", user.caption);
                funParams.put("fileData", encodedImage);
                funParams.put("uploadFlag", String.valueOf(uploadFlag));
                ApiClient client = new ApiClient();
                response = client.post(AppUtils.updateLabImageUrl, funParams);
            } catch (Exception e) {
                // After a failure here response stays null, so the user gets the "Something went
                // wrong" toast.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The bar is hidden before parsing starts, so it goes away even when parsing fails.
            progressBar.setVisibility(View.GONE);
            try {
                // An empty or null reply and a code other than 200 each give their own toast. A
                // reply without "code" or "filePath" throws a JSONException that is only logged.
                if (response != null && !response.equals("")) {
                    JSONObject mainjsonObj = new JSONObject(response);
                    int code = mainjsonObj.getInt("code");
                    // For example, with uploadFlag 2 only pdfHeaderImage reloads, and each of the
                    // other five gets the placeholder only if it shows nothing.
                    if (code == 200) {
                        // Only the view matching uploadFlag loads the new file. Every other view
                        // keeps its image and is set to the broken-image placeholder only if it
                        // shows nothing.
                        filePath = mainjsonObj.getString("filePath");

                        //show uploaded changes
                        if (uploadFlag == 1)
                            loadImageInto(logoImage, filePath);
                        else if (logoImage.getDrawable() == null)
                            logoImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        if (uploadFlag == 4)
                            loadImageInto(mobileHeaderImage, filePath);
                        else if (mobileHeaderImage.getDrawable() == null)
                            mobileHeaderImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        if (uploadFlag == 2)
                            loadImageInto(pdfHeaderImage, filePath);
                        else if (pdfHeaderImage.getDrawable() == null)
                            pdfHeaderImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        if (uploadFlag == 3)
                            loadImageInto(pdfFooterImage, filePath);
                        else if (pdfFooterImage.getDrawable() == null)
                            pdfFooterImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        if (uploadFlag == 5)
                            loadImageInto(billHeaderImage, filePath);
                        else if (billHeaderImage.getDrawable() == null)
                            billHeaderImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        // Code 0 here matches the bill footer image in onClick.
                        if (uploadFlag == 0)
                            loadImageInto(billFooterImage, filePath);
                        else if (billFooterImage.getDrawable() == null)
                            billFooterImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                    } else {
                        Toast.makeText(getApplicationContext(), "Not able to update. Please contact Medora Support!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // This case covers both an empty reply and a failed post.
                    Toast.makeText(getApplicationContext(), "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No progress bar is shown for this load. It only fills the six image views once the reply
     * arrives.
     */
    public class LabMetaLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * This holds the raw reply from the background post, which onPostExecute parses on the
         * main thread.
         */
        public String labMetaResponse;

        @Override
        public Void doInBackground(Void... params) {
            final HashMap<String, String> funParams = new HashMap<>();
            funParams.put("token", user.caption);
            ApiClient client = new ApiClient();
            // The reply is checked only in onPostExecute.
            labMetaResponse = client.post(AppUtils.labResourcesUrl, funParams);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (labMetaResponse != null && !labMetaResponse.equals("")) {
                    JSONObject mainjsonObj = new JSONObject(labMetaResponse);
                    int code = mainjsonObj.getInt("code");
                    if (code == 200) {
                        // The six keys map to views as follows: labLogo to logoImage, mobileHeader
                        // to mobileHeaderImage, labHeader to pdfHeaderImage, labFooter to
                        // pdfFooterImage, billHeader to billHeaderImage and billFooter to
                        // billFooterImage. A value of "" or "-" means no image, and the view gets
                        // the broken-image placeholder. A missing key throws, so the views after
                        // it are left unchanged.
                        JSONObject labMeta = mainjsonObj.getJSONObject("labMeta");
                        //show current images
                        if (labMeta.getString("labLogo") != null && !labMeta.getString("labLogo").equals("") && !labMeta.getString("labLogo").equals("-"))
                            loadImageInto(logoImage, labMeta.getString("labLogo"));
                        else
                            logoImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        if (labMeta.getString("mobileHeader") != null && !labMeta.getString("mobileHeader").equals("") && !labMeta.getString("mobileHeader").equals("-"))
                            loadImageInto(mobileHeaderImage, labMeta.getString("mobileHeader"));
                        else
                            mobileHeaderImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        // The labHeader key fills the PDF header view.
                        if (labMeta.getString("labHeader") != null && !labMeta.getString("labHeader").equals("") && !labMeta.getString("labHeader").equals("-"))
                            loadImageInto(pdfHeaderImage, labMeta.getString("labHeader"));
                        else
                            pdfHeaderImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        // The labFooter key fills the PDF footer view.
                        if (labMeta.getString("labFooter") != null && !labMeta.getString("labFooter").equals("") && !labMeta.getString("labFooter").equals("-"))
                            loadImageInto(pdfFooterImage, labMeta.getString("labFooter"));
                        else
                            pdfFooterImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        if (labMeta.getString("billHeader") != null && !labMeta.getString("billHeader").equals("")  && !labMeta.getString("billHeader").equals("-"))
                            loadImageInto(billHeaderImage, labMeta.getString("billHeader"));
                        else
                            billHeaderImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        if (labMeta.getString("billFooter") != null && !labMeta.getString("billFooter").equals("") && !labMeta.getString("billFooter").equals("-"))
                            loadImageInto(billFooterImage, labMeta.getString("billFooter"));
                        else
                            billFooterImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                    } else {
                        // A code other than 200 shows the same message as an empty reply.
                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // JSON errors are only logged, and views filled before the error keep their new
                // images.
                e.printStackTrace();
            }
        }
    }
}
