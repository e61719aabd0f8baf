/*
 * Backs a RecyclerView of vital devices. The adapter owns a mutable list that AddDeviceRunnable
 * and AddAllDevicesRunnable append to. Each row inflates layout_device_item into a
 * DeviceViewHolder. Binding shows the formatted name and stores the device on the holder, where
 * DeviceItemClickListener reads it on click.
 */
package app.vital.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import java.util.ArrayList;
import java.util.List;

import app.device.manager.VitalDevice;
import app.util.TextUtil;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    public final List<VitalDevice> devices;
    public final Context context;
    public final LayoutInflater inflater;
    public final int viewType;

    public DeviceAdapter(Context context, int viewType) {
        devices = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewType = viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View learnerView = inflater.inflate(R.layout.layout_device_item,parent,false);
        return new DeviceViewHolder(learnerView,context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((DeviceViewHolder)holder).setDeviceName(TextUtil.formatName(devices.get(position).deviceName));
        ((DeviceViewHolder)holder).device = devices.get(position);
    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so appends must be followed by notifyDataSetChanged
        // before the view reflects them.
        return devices.size();
    }
}
