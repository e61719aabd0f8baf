package app.vital.scan;

import app.device.manager.ScanCallback;

public class AddDeviceRunnable implements Runnable {
    public final ScanCallback device;
    public final DeviceAdapter adapter;
    public AddDeviceRunnable(DeviceAdapter adapter, ScanCallback incomingDevice) {
        this.adapter = adapter;
        this.device = incomingDevice;
    }
    @Override
    public void run() {
        // Devices are kept unique by name, case-insensitively. An exception during the check is
        // ignored, leaving the device added unless a match was already found.
        boolean exists = false;
        try{
            for(ScanCallback dev:adapter.devices){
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
