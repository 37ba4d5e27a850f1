// Stand-in for the PacificTrack SDK's TrackerManager: a Nordic BLE manager that connects to the tracker and reports the link to its callbacks; it speaks no tracker protocol, so requests are not sent and no telemetry arrives.
package com.pt.sdk;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;
import no.nordicsemi.android.ble.utils.ILogger;

public class TrackerManager extends BleManager {
    private TrackerManagerCallbacks trackerManagerCallbacks;

    public TrackerManager(@NonNull Context context) {
        super(context);
    }

    public void setTrackerManagerCallbacks(TrackerManagerCallbacks callbacks) {
        this.trackerManagerCallbacks = callbacks;
    }

    /** The tracker's request protocol is not part of this stand-in: the request is logged and reported failed. */
    public void sendRequest(BaseRequest request, SuccessCallback success, FailCallback fail) {
        notSent("request", request, fail);
    }

    public void sendResponse(BaseResponse response, SuccessCallback success, FailCallback fail) {
        notSent("response", response, fail);
    }

    private void notSent(String kind, Object message, FailCallback fail) {
        log(Log.WARN, "Tracker " + kind + " not sent (no tracker protocol): " + message);
        if (fail != null) {
            fail.onRequestFailed(getBluetoothDevice(), FailCallback.REASON_REQUEST_FAILED);
        }
    }

    @Override
    public void log(int priority, @NonNull String message) {
        ILogger logger = Sdk.getInstance().getLogger();
        if (logger != null && priority >= logger.getMinLogPriority()) {
            logger.log(priority, message);
        }
    }

    @NonNull
    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new BleManagerGattCallback() {
            @Override
            protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
                // Any connected device is taken as the tracker; its services are not checked.
                return true;
            }

            @Override
            protected void onServicesInvalidated() {
            }
        };
    }
}
