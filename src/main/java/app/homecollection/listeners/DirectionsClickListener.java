package app.homecollection.listeners;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.velvavel.HomeCollection.AssignedHC;

/**
 * Opens Google Maps directions to the address of the selected home collection,
 * asking to enable GPS first when it is off.
 */
public class DirectionsClickListener implements View.OnClickListener {
    public final AssignedHC.AppointmentsAdapter owner;
    public final AssignedHC.AppointmentsAdapter.ItemViewHolder holder;

    public DirectionsClickListener(AssignedHC.AppointmentsAdapter adapter,
                                   AssignedHC.AppointmentsAdapter.ItemViewHolder holder) {
        owner = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A click on a holder without an adapter position (-1) is ignored.
        if (holder.getAdapterPosition() < 0) {
            return;
        }
        // The location manager is stored on the activity, where the lastLocation lookup below
        // reads it.
        owner.hc.locationManager = (LocationManager) owner.hc
                .getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, this click only asks to enable it, and no directions are opened.
        if (!owner.hc.locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AssignedHC hc = owner.hc;
            AlertDialog.Builder builder = new AlertDialog.Builder(hc);
            builder.setMessage("Your GPS seems to be disabled, do you want to enable it?");
            builder.setCancelable(false);
            // The Yes button enables GPS through AssignedHCLocationSettingsClick. The No button
            // goes to AssignedHCCancelClick.
            AssignedHCLocationSettingsClick enableListener = new AssignedHCLocationSettingsClick(hc);
            builder.setPositiveButton("Yes", enableListener);
            AssignedHCCancelClick cancelListener = new AssignedHCCancelClick(hc);
            builder.setNegativeButton("No", cancelListener);
            builder.create().show();
        } else if (ContextCompat.checkSelfPermission(
                owner.hc,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                owner.hc,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // no location permission granted, nothing to open
        } else {
            // The start point comes from the network provider's last fix, which may be null.
            owner.hc.lastLocation = owner.hc.locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            String daddrArgument;
            AssignedHC hc = owner.hc;
            // The position is read from the holder at click time, so it follows the row if it
            // moved after binding.
            String fullAddress = owner.items.get(holder.getAdapterPosition()).address;
            String addressQueryArgument;
            // Example: a fix at 18.5,73.8 and the address "Main Road" give
            // saddr=18.5,73.8&daddr=Main%20Road. With no fix, only daddr is sent.
            if (hc.lastLocation != null) {
                addressQueryArgument = "saddr=" + hc.lastLocation.getLatitude() + ","
                        + hc.lastLocation.getLongitude() + "&daddr=";
            } else {
                addressQueryArgument = "daddr=";
            }
            daddrArgument = addressQueryArgument + Uri.encode(fullAddress);
            hc.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?" + daddrArgument)));
        }
    }
}
