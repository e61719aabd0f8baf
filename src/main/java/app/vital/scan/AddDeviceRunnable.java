/*
 * Adds one scanned device to the DeviceAdapter unless a device with the same name, ignoring case,
 * is already listed. The list is refreshed only when something was added.
 */
package app.vital.scan;

import app.device.manager.VitalDevice;

public class AddDeviceRunnable implements Runnable {
    public final VitalDevice device;
    public final DeviceAdapter adapter;
    public AddDeviceRunnable(DeviceAdapter adapter, VitalDevice incomingDevice) {
        this.adapter = adapter;
        this.device = incomingDevice;
    }
    @Override
    public void run() {
        boolean exists = false;
        // If the scan throws, for example on a listed device whose name is null, exists stays
        // false and the incoming device is added.
        try{
            for(VitalDevice dev:adapter.devices){
                if(dev.deviceName.equalsIgnoreCase(device.deviceName)){
                    exists = true;break;
                }
            }
        }catch (Exception e){

        }
        if(!exists){
            adapter.devices.add(device);
            adapter.notifyDataSetChanged();
        }
    }
}
