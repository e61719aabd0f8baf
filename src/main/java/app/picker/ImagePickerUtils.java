/*
 * Builds a chooser for picking or capturing an image and turns its result into an upright Bitmap.
 * createImagePickerIntent uses addIntentsForPackages to collect one package-pinned intent for each
 * activity that can pick from the gallery or capture a photo. getImageFromResult decides whether a
 * result came from the camera or the gallery and saves a camera thumbnail to a private JPEG file.
 * It then decodes the image through decodeScaledBitmap, reads the rotation from EXIF for camera
 * images or from the MediaStore orientation column for gallery images, and rotates the bitmap to
 * match.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImagePickerUtils {
    /**
     * Returns null when no installed activity handles either the pick or the capture intent.
     */
    public static Intent createImagePickerIntent(Context context) {
        List<Intent> intents = new ArrayList<>();
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        addIntentsForPackages(context, intents, pickIntent);
        addIntentsForPackages(context, intents, captureIntent);

        Intent chooserIntent = null;
        if (intents.size() > 0) {
            // The last collected intent becomes the chooser's main target and the rest go into
            // EXTRA_INITIAL_INTENTS, so each app is listed once. With three intents, the third is
            // the target and the first two are extras.
            Intent lastIntent = intents.remove(intents.size() - 1);
            chooserIntent = Intent.createChooser(lastIntent, "Choose");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        }
        return chooserIntent;
    }

    /**
     * Returns null for a result code other than RESULT_OK, a missing camera extra, a save error,
     * or an image that cannot be decoded.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        Bitmap bitmap = null;

        Log.d("ImagePicker", "getImageFromResult, resultCode: " + resultCode);

        // Only its path is used: a returned data Uri that contains this path is also treated as a
        // camera result.
        File imageFile = new File(context.getExternalCacheDir(), "tempImage");
        imageFile.getParentFile().mkdirs();

        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImage = null;
            // A camera result has no usable data Uri; the picture comes in the "data" extra
            boolean isCamera = (imageReturnedIntent == null
                    || imageReturnedIntent.getData() == null
                    || imageReturnedIntent.getData().toString().contains(imageFile.toString()));
            if (isCamera) {
                Bundle pvtData = imageReturnedIntent == null ? null : imageReturnedIntent.getExtras();
                if (pvtData == null || pvtData.get("data") == null) {
                    return null;
                }
                // For a capture result, the "data" extra holds a small thumbnail Bitmap.
                Bitmap bitm = (Bitmap) pvtData.get("data");

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    int inSampleSize = 1;
                    options.inJustDecodeBounds = false;

                    final int height = options.outHeight;
                    final int width = options.outWidth;

                    if (height > 100 || width > 100) {
                        final int halfHeight = height / 2;
                        final int halfWidth = width / 2;
                        while ((halfHeight / inSampleSize) >= 100 && (halfWidth / inSampleSize) >= 100) {
                            inSampleSize *= 2;
                        }
                    }
                    options.inSampleSize = inSampleSize;

                    // Forces exactly 200x200 pixels with filtering, whatever the thumbnail's
                    // aspect ratio.
                    bitm = Bitmap.createScaledBitmap(bitm, 200, 200, true);


                    // A random int names the file (a negative value gives, for example,
                    // "Image-123.jpeg"). The file goes to app-private storage and is not deleted
                    // by this code.
                    File outFile = new File(context.getFilesDir(), "Image" + new Random().nextInt() + ".jpeg");
                    FileOutputStream outStream = context.openFileOutput(outFile.getName(), Context.MODE_PRIVATE);
                    try {
                        bitm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                        outStream.flush();
                    } finally {
                        outStream.close();
                    }

                    File imageFile2 = new File(outFile.getAbsolutePath());

                    // A file Uri lets decodeScaledBitmap and ExifInterface read the saved file
                    // back the same way as a picked image.
                    Uri uri = Uri.fromFile(imageFile2);
                    selectedImage = uri;
                } catch (Exception ex) {
                    Log.e("Your Error Message", "Could not save camera image", ex);
                    return null;
                }

            } else {
                selectedImage = imageReturnedIntent.getData();
            }
            Log.d("ImagePicker", "selectedImage: " + selectedImage);


            // Both sources go through decodeScaledBitmap, so a camera thumbnail is read back from
            // the file just written.
            bitmap = decodeScaledBitmap(context, selectedImage);
            if (bitmap == null) {
                return null;
            }

            int orientation = 0;

            // For camera images, EXIF rotation tags of 90, 180 and 270 map to those degrees. Any
            // other tag value, or an exception while reading, leaves the orientation at 0.
            if (isCamera) {
                try {
                    context.getContentResolver().notifyChange(selectedImage, null);
                    ExifInterface ei = null;

                    ei = new ExifInterface(selectedImage.getPath());

                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                        default:
                            orientation = 0;
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Gallery Uris are queried for the MediaStore orientation column, which already
                // holds degrees. A failed query or an empty cursor leaves 0, and the cursor is
                // closed in every case.
                String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};

                Cursor cur = null;

                try {
                    cur = context.getContentResolver().query(selectedImage, orientationColumn, null,
                            null, null);

                    if (cur != null && cur.moveToFirst()) {
                        orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                    }
                } catch (Exception e) {
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
            }

            // Rotation builds a new bitmap with the matrix applied; for example, 90 degrees turns
            // a 400x300 bitmap into a 300x400 one.
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }


    /**
     * Appends one copy of the intent for each resolving activity, pinned to that activity's
     * package, and returns the same list it was given. Two matching activities in one package give
     * two entries.
     */
    public static List<Intent> addIntentsForPackages(Context context, List<Intent> intentList, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resInfo : resolveInfoList) {
            String packageName = resInfo.activityInfo.packageName;
            Intent newIntent = new Intent(intent);
            newIntent.setPackage(packageName);
            intentList.add(newIntent);

            Log.d("ImagePicker", "Intent: " + intent.getAction() + " package: " + packageName);
        }

        return intentList;
    }

    /**
     * Tries sample sizes 5, 3, 2 and 1 in turn, reopening the Uri on each pass. It stops at the
     * first result at least 400 pixels wide, or after size 1. The decoder rounds sizes down to a
     * power of two, so a 1000-pixel-wide image decodes at 250 wide, then at 500, and stops there.
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri selectedImage) {
        Bitmap bitmap = null;

        int[] sampleSizes = {5, 3, 2, 1};
        int i = 0;
        do {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSizes[i];

            AssetFileDescriptor fd = null;
            try {
                fd = context.getContentResolver().openAssetFileDescriptor(selectedImage, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A Uri that cannot be opened ends the whole decode with null, even on a later pass.
            if (fd == null) {
                return null;
            }

            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
            } finally {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed decode returns null instead of trying the next sample size.
            if (bitmap == null) {
                return null;
            }
            Log.d("ImagePicker", options.inSampleSize + " sample method bitmap ... " + bitmap.getWidth() + " " + bitmap.getHeight());


            Log.d("ImagePicker", "resizer: new bitmap width = " + bitmap.getWidth());
            i++;
        } while ((bitmap.getWidth() < 400) && (i < sampleSizes.length));

        return bitmap;
    }
}
