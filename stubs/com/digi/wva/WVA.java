// Stand-in for Digi's WVA library: opens the WVA event channel socket and reports failed connections to its listener; the WVA web services and event parsing are not part of it, so requests answer with an error and no vehicle data events arrive.
package com.digi.wva;

import android.os.Handler;
import android.os.Looper;

import com.digi.wva.async.EventChannelStateListener;
import com.digi.wva.async.FaultCodeCommon;
import com.digi.wva.async.FaultCodeListener;
import com.digi.wva.async.VehicleDataListener;
import com.digi.wva.async.WvaCallback;

import org.joda.time.DateTime;
import org.json.JSONException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WVA {
    private static final int CONNECT_RETRIES = 3;

    private final String hostname;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, VehicleDataListener> vehicleDataListeners = new ConcurrentHashMap<>();
    private volatile FaultCodeListener faultCodeListener;
    private volatile Socket eventChannel;
    private volatile boolean channelWanted;
    private volatile int eventChannelPort;

    public WVA(String hostname) {
        this.hostname = hostname;
    }

    public void connectEventChannel(int port, EventChannelStateListener listener) {
        channelWanted = true;
        eventChannelPort = port;
        executor.execute(() -> openEventChannel(port, listener, CONNECT_RETRIES));
    }

    /** Called by the listener to try the event channel again after a delay, while retries remain. */
    public void reconnectEventChannel(EventChannelStateListener listener, long delayMillis, int remainingRetries) {
        if (remainingRetries > 0 && channelWanted) {
            executor.schedule(() -> openEventChannel(eventChannelPort, listener, remainingRetries - 1), delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    private void openEventChannel(int port, EventChannelStateListener listener, int remainingRetries) {
        if (!channelWanted) {
            return;
        }
        Socket socket = new Socket();
        try {
            // This stub only connects the socket and never reads from it, so no vehicle data or
            // fault code event ever reaches the listeners stored in this class; the WVA library
            // parses the events arriving on this channel and passes them to those listeners.
            socket.connect(new InetSocketAddress(hostname, port), 5000);
            eventChannel = socket;
            listener.onConnected(this);
        } catch (IOException e) {
            closeQuietly(socket);
            listener.onFailedConnection(this, remainingRetries);
        }
    }

    public void disconnectEventChannel() {
        channelWanted = false;
        Socket socket = eventChannel;
        eventChannel = null;
        if (socket != null) {
            closeQuietly(socket);
        }
    }

    public void setTime(DateTime time, WvaCallback<DateTime> callback) {
        fail(callback, "set time");
    }

    public void subscribeToVehicleData(String endpoint, int interval, WvaCallback<Void> callback) {
        fail(callback, "subscribe to " + endpoint);
    }

    public void setVehicleDataListener(String endpoint, VehicleDataListener listener) {
        vehicleDataListeners.put(endpoint, listener);
    }

    public void removeAllVehicleDataListeners() {
        vehicleDataListeners.clear();
    }

    public void fetchEcus(WvaCallback<Set<String>> callback) {
        fail(callback, "fetch ECUs");
    }

    public void fetchEcuElementValue(String ecu, String element, WvaCallback<String> callback) {
        fail(callback, "fetch " + ecu + "/" + element);
    }

    public void fetchFaultCodeEcuNames(FaultCodeCommon.Bus bus, WvaCallback<Set<String>> callback) {
        fail(callback, "fetch fault code ECUs on " + bus);
    }

    public void createFaultCodeAlarm(FaultCodeCommon.Bus bus, FaultCodeCommon.FaultCodeType type, String ecu,
                                     int interval, WvaCallback<Void> callback) throws JSONException {
        fail(callback, "create fault code alarm for " + ecu);
    }

    public void setFaultCodeListener(FaultCodeListener listener) {
        faultCodeListener = listener;
    }

    public void removeAllFaultCodeListeners() {
        faultCodeListener = null;
    }

    /**
     * Every web service call in this stub reports an UnsupportedOperationException to its callback
     * and sends nothing, whereas the WVA library makes an HTTP request to the device and passes
     * its answer on.
     */
    private <T> void fail(WvaCallback<T> callback, String what) {
        if (callback == null) {
            return;
        }
        Throwable error = new UnsupportedOperationException(
                "WVA web service request (" + what + ") to " + hostname + " is not part of this stand-in");
        Runnable report = () -> callback.onResponse(error, null);
        if (callback.runsOnUiThread()) {
            new Handler(Looper.getMainLooper()).post(report);
        } else {
            executor.execute(report);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
