/*
 * Downloads an image from a URL off the main thread and sets it on an ImageView, showing a loader
 * drawable meanwhile. onPreExecute and onPostExecute run on the UI thread around doInBackground,
 * which does the network read.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavel.R;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    public ImageView imageView;
    public TextView textView;

    public ImageLoadTask(TextView textView, ImageView imageView) {
        this.imageView = imageView;
        this.textView = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        imageView.setImageResource(R.drawable.loader);
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // Only the first argument is used as the URL. A malformed URL, a network error and
        // undecodable data all end in a null result.
        String url = strings[0];
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            try (InputStream in = imageUrl.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // On null nothing changes, so the loader drawable stays shown.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            imageView.setEnabled(true);
        }
    }
}
