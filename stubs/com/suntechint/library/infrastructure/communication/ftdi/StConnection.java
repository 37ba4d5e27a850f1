// Stand-in for Suntech's library StConnection: opens the USB accessory and reports success, failure (no accessory) and close to the listener; the ST20 protocol and its update server are not part of it, so no messages arrive and an update download fails.
package com.suntechint.library.infrastructure.communication.ftdi;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class StConnection implements IUsbConnection {
    /** onFirmwareUpgradeStatusChange state: the update download failed. */
    private static final int STATE_DOWNLOAD_FAILED = 8;

    private final Context context;
    private MessageListener listener;
    private ParcelFileDescriptor descriptor;

    public StConnection(Context context, MessageListener listener, String packageName, String appVersion,
                        Object updateServer, boolean autoUpdateCheck, int retries) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void getConnection(MessageListener listener, boolean reconnect) {
        this.listener = listener;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbAccessory[] accessories = usbManager == null ? null : usbManager.getAccessoryList();
        if (accessories == null || accessories.length == 0 || !usbManager.hasPermission(accessories[0])) {
            listener.onConnectionFailure();
            return;
        }
        descriptor = usbManager.openAccessory(accessories[0]);
        if (descriptor == null) {
            listener.onConnectionFailure();
        } else {
            listener.onConnectionSuccess();
        }
    }

    @Override
    public void closeConnection(boolean notify) {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                listener.onException(e);
            }
            descriptor = null;
        }
        listener.onConnectionClosed(notify);
    }

    public void downloadUpdate() {
        listener.onFirmwareUpgradeStatusChange(STATE_DOWNLOAD_FAILED);
    }

    public void startFirmwareUpdate() {
        listener.onException(new IllegalStateException("No firmware update downloaded"));
    }
}
