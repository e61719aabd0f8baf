/*
 * Shares the update at position to WhatsApp as text, attaching the adapter's sharedImage when
 * possible. The intent is limited to the com.whatsapp package, so when that app is absent,
 * startActivity throws ActivityNotFoundException and a toast is shown instead. The dialog is
 * dismissed after either outcome.
 */
package app.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ShareTextClickListener implements View.OnClickListener {
    public final UpdateCentreAdapter adapter;
    public final int position;
    public final Dialog dialog;

    public void onClick(View view) {
        UpdateCentreAdapter updateCentreAdapter = this.adapter;
        int i = this.position;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Limiting the intent to one package skips the chooser and sends straight to that app.
        intent.setPackage("com.whatsapp");
        // Title and description are joined by a blank line; for example, title "A" and description
        // "B" give "A\n\nB".
        String shareText = updateCentreAdapter.updates.get(i).title + "\n\n" + updateCentreAdapter.updates.get(i).description;
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // With an image set and the permission granted, the image is inserted into the media store
        // and, if that succeeds, attached with the type switched to image/jpeg. Otherwise a permission request is made
        // and only text is sent this time.
        if (updateCentreAdapter.sharedImage != null) {
            if (ContextCompat.checkSelfPermission(updateCentreAdapter.context.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // insertImage adds a new gallery entry on each share. It returns the entry's URI
                // as a string, or null when the insert fails.
                String imageUrl = MediaStore.Images.Media.insertImage(updateCentreAdapter.context.getContentResolver(), updateCentreAdapter.sharedImage, "Title", null);
                if (imageUrl != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
                    intent.setType("image/jpeg");
                }
            } else {
                // The cast requires the context to be an AppCompatActivity. The result for request
                // code 1 arrives in that activity, not here, so this tap sends text only.
                ActivityCompat.requestPermissions((AppCompatActivity) updateCentreAdapter.context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
        try {
            updateCentreAdapter.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(updateCentreAdapter.context, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
        }
        this.dialog.dismiss();
    }

    public ShareTextClickListener(UpdateCentreAdapter updateCentreAdapter, int position, Dialog dialog) {
        this.adapter = updateCentreAdapter;
        this.position = position;
        this.dialog = dialog;
    }
}
