/*
 * Lists VitalDevice entries as device cards in a RecyclerView. Each card is a DeviceViewHolder
 * built with the adapter's context. Binding a row sets its display name and an icon code, stores
 * the device on the holder and shows a done mark for paired devices.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.device.manager.VitalDevice;

import app.common.DialogUtil;
import app.util.TextUtil;

import app.vital.scan.DeviceViewHolder;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {
    public List<VitalDevice> items;
    public Context context;

    public DeviceListAdapter(List<VitalDevice> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = DialogUtil.inflate(viewGroup, R.layout.card_device_list_vital, viewGroup, false);
        // The holder gets the context here, once per card, rather than on each bind.
        RecyclerView.ViewHolder viewHolder = new DeviceViewHolder(view, context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;

        // The model number is compared with the literal text "null", which is shown as "Smart
        // Glucometer"; any other value is passed through TextUtil.formatName. modelNumber itself
        // must not be null, or equals throws.
        deviceViewHolder.setDeviceName(items.get(i).modelNumber.equals("null") ? "Smart Glucometer" : TextUtil.formatName(items.get(i).modelNumber));
        // Only type codes "08" and "02" are passed through as icon codes; every other type, for
        // example "05", gets "00".
        if (items.get(i).deviceType.equals("08")) {
            deviceViewHolder.setDeviceIcon("08");
        } else if (items.get(i).deviceType.equals("02")) {
            deviceViewHolder.setDeviceIcon("02");
        } else {
            deviceViewHolder.setDeviceIcon("00");
        }
        // The holder keeps the device bound to it now, so after recycling it points at the current
        // row's device and not the previous one.
        deviceViewHolder.device = items.get(i);
        // Only pairStatus 2 shows the done mark; every other value hides it. This also clears a
        // mark left on a recycled holder.
        if (items.get(i).pairStatus == 2)
            deviceViewHolder.doneImage.setVisibility(View.VISIBLE);
        else
            deviceViewHolder.doneImage.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
