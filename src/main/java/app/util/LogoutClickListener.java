/*
 * Confirms logout in a warning dialog; only the positive button logs out through AppUtils and then
 * stops the Bluetooth connection service.
 */
package app.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velvavel.R;
import com.velvavel.Services.BluetoothConnService;
import app.common.DialogUtil;

public class LogoutClickListener implements View.OnClickListener {
    public final NavigationMenu screen;

    public LogoutClickListener(NavigationMenu navigationMenu) {
        this.screen = navigationMenu;
    }
    @Override
    public void onClick(View v) {


        // DialogUtil fills in the title, message and icon and returns the builder for chaining.
        DialogUtil.setTitleMessageIcon(
               new AlertDialog.Builder(screen.activity),
                "Log Out",
                "Do you really want to Log Out?",
                R.drawable.ic_warning_amber_18dp)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.logout(screen.repository, screen.activity);
                        // The service is stopped after logout, with the same activity as the
                        // context for the stop intent.
                        screen.activity.stopService(new Intent(screen.activity, BluetoothConnService.class));
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }
}
