// Stand-in for the IOSiX library's firmware update notification callback.
package com.iosix.eldblelib;

public interface EldFirmwareUpdateCallback {
    void onUpdateNotification(String notification);
}
