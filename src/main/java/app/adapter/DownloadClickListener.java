/*
 * On click, picks a file name, turns a relative attachment URL into a full one with
 * AppUtils.baseUrl, and checks the storage write permission. With permission, it streams the URL
 * into the Downloads folder on an AsyncTask and shows a toast on success. Without it, it only asks
 * for the permission, so the user must click again once it is granted.
 */
package app.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.model.Media;
import app.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Downloads one attachment into the public Downloads folder as "<name>.pdf", on a background
 * thread started by onClick.
 */
public class DownloadClickListener implements View.OnClickListener {
    public final AttachmentAdapter holder;
    public final Media report;

    public DownloadClickListener(AttachmentAdapter holder, Media report) {
        this.holder = holder;
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        String name;

        // An empty name falls back to "attachment_" plus the current timestamp, so the file name
        // is never just ".pdf".
        if (report.name.equals(""))
            name = "attachment_" + AppUtils.currentTimestamp();
        else name = report.name;

        String url = report.url;
        // Lifts StrictMode limits on the click's thread; the network read below runs on a
        // background thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        Context context = holder.context;
        if (context != null) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File directory = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // Relative paths are resolved against the server address
                if (!url.contains("amazonaws")) {
                    // For example, a url "/files/a.pdf" becomes baseUrl followed by
                    // "/files/a.pdf".
                    url = String.format("%s%s", AppUtils.baseUrl, url);
                }
                final File file = new File(directory, String.format("%s.%s", name, "pdf"));
                final String source = url;
                // The file is written on a background thread, and the toast shows on the UI thread
                // after it.
                new AsyncTask<Void, Void, Boolean>() {
                @Override
                public Boolean doInBackground(Void... params) {
                try {
                    // Rejects names that leave the folder: a name "../x" gives Downloads/../x.pdf,
                    // whose canonical parent is not Downloads, so false is returned and no toast
                    // shows.
                    if (!directory.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                        Log.e("EXPOxRT EXCEPTION", "Invalid file name");
                        return false;
                    }
                    // A file already there under this name is truncated and overwritten by the
                    // output stream.
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    try (BufferedInputStream input = new BufferedInputStream(new URL(source).openStream());
                         FileOutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1048576];
                    while (true) {
                        int read = input.read(buffer);
                        // read returns -1 at the end of the stream, which ends the loop; up to 1
                        // MiB is copied per pass.
                        if (read <= 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    }
                    Log.d("FILE PATH", file.getCanonicalPath());
                    return true;
                } catch (Exception e) {
                    // Any failure, such as a network or write error, is only logged, and false
                    // means no toast.
                    Log.e("EXPOxRT EXCEPTION", e.getMessage(), e);
                }
                return false;
                }

                @Override
                public void onPostExecute(Boolean downloaded) {
                    if (downloaded) {
                        Toast.makeText(holder.context, "File downloaded", Toast.LENGTH_SHORT).show();
                    }
                }
                }.execute();
            } else {
                Log.e("EXPOxRT EXCEPTION", "NO PERMISSION");
                // This uses request code 1, and the cast requires the adapter's context to be an
                // Activity.
                ActivityCompat.requestPermissions((Activity) holder.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }
}
