/*
 * Posts a DeviceEvent for the holder's current device on the shared DeviceBus when the row is
 * clicked. Nothing is posted while no device is bound, and any exception from posting is printed.
 */
package app.vital.scan;

import android.view.View;

public class DeviceItemClickListener implements View.OnClickListener {
    public final DeviceViewHolder holder;
    public DeviceItemClickListener(DeviceViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        if(holder.device != null){
            try{
                DeviceEvent event = new DeviceEvent(holder.device);
                DeviceBus.bus.post(event);
            }catch(Exception ignored){
                ignored.printStackTrace();
            }
        }
    }
}
