/*
 * Holds the views of one device row and the VitalDevice bound to it. Clicks go to a
 * DeviceItemClickListener, which reads the device field at click time. The holder is registered on
 * DeviceBus only between attach and detach, so holders whose rows are off screen receive no
 * events. setDeviceIcon maps a type code to an icon.
 */
package app.vital.scan;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.velvavel.R;

import app.device.manager.VitalDevice;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public ImageView iconView;
    public ImageView doneImage;
    public VitalDevice device;

    public DeviceViewHolder(View itemView, Context context) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.device_name);
        iconView = (ImageView) itemView.findViewById(R.id.device_image);
        doneImage = (ImageView) itemView.findViewById(R.id.doneImage);
        MaterialCardView mainData = (MaterialCardView) itemView.findViewById(R.id.mainData);
        itemView.setOnClickListener(new DeviceItemClickListener(this));
        // Every holder registers itself on the shared bus while its view is attached.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                DeviceBus.bus.register(DeviceViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregistering on detach stops the static bus from keeping holders whose rows
                // have left the window.
                DeviceBus.bus.unregister(DeviceViewHolder.this);
            }
        });
    }
    public void setDeviceIcon(String type) {
        // Codes are compared as exact strings: "08" picks ic_bp and "02" picks ic_weight. Any
        // other code, such as "8" without the leading zero, picks ic_glucometer. A null type
        // throws.
        if (type.equals("08")) {
            iconView.setImageResource(R.drawable.ic_bp);
        } else if (type.equals("02")) {
            iconView.setImageResource(R.drawable.ic_weight);
        } else {
            iconView.setImageResource(R.drawable.ic_glucometer);
        }
    }

    public void setDeviceName(String name) {
        nameView.setText(name);
    }
}
