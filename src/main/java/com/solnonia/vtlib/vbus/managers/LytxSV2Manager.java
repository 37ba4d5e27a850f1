/*
 * Joins a WPA Wi-Fi network whose SSID comes from the selected vehicle, then opens a TCP socket to
 * a server address held in device preferences and hands the stream to a Wi-Fi data reader.
 * connect() first checks whether the active network already has that SSID; if so, it opens the
 * socket at once. Otherwise it registers a connectivity receiver, adds a network configuration
 * whose passphrase is derived from the SSID, and asks the Wi-Fi manager to switch to that network.
 * The receiver removes itself once the target SSID is connected and posts the socket setup to the
 * worker handler. A failed socket triggers a base reset with retry.
 */
package com.solnonia.vtlib.vbus.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter;

import java.io.IOException;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlinx.coroutines.CoroutineScope;

public class LytxSV2Manager extends AbstractVbusDeviceManager {

    private static final String TAG = LytxSV2Manager.class.getSimpleName();

    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    /**
     * Set in connect() and read by the receiver, so connect must run before any broadcast can
     * match it.
     */
    private String ssid;

    /**
     * Runs on each connectivity broadcast until the active network is connected with the target
     * SSID.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Quotes are stripped so that a reported value like "ABC" with its quote marks equals
            // a stored ABC; a missing or disconnected network gives the empty string.
            final String lytxSsid = activeNetwork != null && activeNetwork.isConnected()
                    && activeNetwork.getExtraInfo() != null
                    ? activeNetwork.getExtraInfo().replace("\"", "") : "";

            if (activeNetwork != null && activeNetwork.isConnected() && lytxSsid.equals(ssid)) {
                // Unregistering before posting means later broadcasts for the same network cannot
                // open a second socket.
                getAppContext().unregisterReceiver(networkChangeReceiver);
                // The blocking socket connect is moved off the broadcast thread onto the worker
                // handler.
                getWorkerHandler().post(() -> startSocketConnection(activeNetwork));
            }
        }
    };

    LytxSV2Manager(
            VbusVehicle selectedVehicle,
            IUserSession userSession,
            Handler workerHandler,
            DeviceManagerConnectionStatusDbHelper connStatusDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            VtDevicePreferences devicePrefs,
            VbusDataReaderFactory dataReaderFactory,
            EventFactory eventFactory,
            VbusEvents vbusEvents,
            CoroutineScope scope
    ) {
        super(
                selectedVehicle,
                userSession,
                workerHandler,
                connStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                scope

        );
        // Both system services are fetched once, after super() has run, so getAppContext is
        // usable.
        connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    // Derives the device's Wi-Fi passphrase as the hex SHA-256 of a fixed seed followed by the serial number
    public static String generate_psk_key(String lytx_sn){
        String seed = "YOUR_LYTX_PSK_SEED";
        MessageDigest md = null;
        try {
            // SHA-256 is required on every Java platform, so the RuntimeException branch is not
            // expected to run.
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No such algorithm: SHA-256");
        }
        md.update((seed + lytx_sn).getBytes());
        byte[] digest = md.digest();

        // The 32-byte digest becomes a 64-character lowercase hex string.
        return bytesToHex(digest);
    }

    /**
     * Each byte becomes two characters, high nibble first; for example, byte -89 is masked to 167,
     * and 167>>>4 = 10 gives 'a' while 167&0x0F = 7 gives '7', producing "a7".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    protected void connect() {
        // The base connect logic runs before any Wi-Fi work starts.
        super.connect();

        // Re-read on every connect, so a change to the vehicle's SSID applies on the next attempt.
        ssid = getSelectedVehicle().getEldWifiSsid();
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        String lytxSsid = activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getExtraInfo() != null
                ? activeNetwork.getExtraInfo().replace("\"", "") : "";
        // When the device is already on the target network, the socket opens on the calling thread
        // and no receiver is registered.
        if (activeNetwork != null && activeNetwork.isConnected() && lytxSsid.equals(ssid)) {
            startSocketConnection(activeNetwork);
            return;
        }

        // Registered before the network switch is requested, so the broadcast that the switch
        // causes is not missed.
        getAppContext().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        final WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = String.format("\"%s\"", ssid);
        // The quoted default key stays in place only when derivation throws; for example, a
        // six-character SSID makes substring(8) throw, and the empty catch keeps this value.
        wifiConfig.preSharedKey = String.format("\"%s\"", "YOUR_DEFAULT_PSK");
        try {
            // For a longer SSID, only the characters from index 8 onward are hashed into the key.
            wifiConfig.preSharedKey = generate_psk_key(ssid.substring(8));
        } catch (Exception e) {
        }

        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        // disableOthers=true in enableNetwork, together with the disconnect/reconnect pair around
        // it, moves the device onto the new network id.
        int netId = wifiManager.addNetwork(wifiConfig);
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
    }

    @Override
    public void dispose() {
        // Wrapped because the receiver may never have been registered (the fast path) or may have
        // unregistered itself already, and unregistering an unknown receiver throws
        // IllegalArgumentException.
        try {
            getAppContext().unregisterReceiver(networkChangeReceiver);
        } catch (Exception ignored) {
        }

        super.dispose();
    }

    private void startSocketConnection(NetworkInfo activeNetwork) {
        Log.d(TAG, "Starting LytxSv2 connection..");

        final String serverIp = getDevicePrefs().getLytxSv2ServerIp();
        try {
            // The port is fixed at 8383, and the Socket constructor blocks until it connects or
            // throws.
            Socket socket = new Socket(serverIp, 8383);
            NetworkStreamAdapter netStream = new NetworkStreamAdapter(socket);
            setAndStartDataReader(getDataReaderFactory().createWifiDataReader(netStream));
        } catch (IOException e) {
            Log.w(TAG, "Lytx connection failed.", e);
            // Any IOException from the connect or adapter setup goes to the base reset with retry
            // set.
            resetConnection("Cannot connect to the Lytx device.  Retrying", true);
        }
    }
}
