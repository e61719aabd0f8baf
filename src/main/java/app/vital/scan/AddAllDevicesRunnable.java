/*
 * Appends every device from the given list to the DeviceAdapter's list without any duplicate
 * check. It then calls notifyDataSetChanged once for the whole batch.
 */
package app.vital.scan;

import java.util.List;

import app.device.manager.VitalDevice;

public class AddAllDevicesRunnable implements Runnable {
    public final DeviceAdapter adapter;
    public final List devices;
    public AddAllDevicesRunnable(DeviceAdapter adapter, List devices) {
        this.adapter = adapter;
        this.devices = devices;
    }
    @Override
    public void run() {
        for(VitalDevice dev:(List<VitalDevice>)devices){
            adapter.devices.add(dev);
        }
        adapter.notifyDataSetChanged();
    }
}
