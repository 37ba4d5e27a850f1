/*
 * Keeps a Wi-Fi Direct link between this Android device and the selected vehicle's ELD, and
 * reports link events to registered listeners. The constructor opens a channel and registers a
 * broadcast receiver. The receiver records the enabled and discovery states, asks for the peer
 * list and updates connectState as connections come and go. Peer lists pass through
 * peerListListener to reconnect, which sends a connect request when a peer's MAC matches the
 * vehicle's ELD address. A failed discovery is retried every five seconds through the main-looper
 * handler while disconnected. dispose unregisters the receiver, tears down a group or a pending
 * request, and drops all listeners.
 */
package com.solnonia.vtlib.vbus.utils.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class WifiP2p {

    private static final String TAG = WifiP2p.class.getSimpleName();
    /**
     * May be null; peerListListener then only forwards peer lists and never calls reconnect.
     */
    private final VbusVehicle selectedVehicle;
    /**
     * The set ignores duplicate registrations. Each notification loop iterates a snapshot, so a
     * listener may register, or dispose may clear the set, while a notification is in progress.
     */
    private final CopyOnWriteArraySet<WifiP2pConnectionListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * PENDING_CONNECT lasts from a connect request until its failure callback or a connection
     * broadcast. CONNECTED is set only by the connection broadcast. reconnect and the discovery
     * retry act only in DISCONNECTED.
     */
    private ConnectState connectState = ConnectState.DISCONNECTED;
    private Context appContext;
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private BroadcastReceiver wifiDirectReceiver;
    /**
     * Holds the raw broadcast extras: 0 before the first broadcast and -1 when the extra is
     * missing. reconnect reads both fields to decide whether the ELD is unreachable.
     */
    private int wifiP2pState;
    private int wifiP2pDiscoveryState;
    /**
     * Null until the first this-device broadcast; listeners receive it as it stands.
     */
    private WifiP2pDevice myAndroidDevice;

    private final Handler handler;
    /**
     * A single Runnable instance is needed so that removeCallbacks in the discovery success
     * callback matches a retry queued earlier; a fresh lambda would not match.
     */
    private final Runnable peerDiscoveryRunner = this::discoverPeers;
    private VtDevicePreferences devicePrefs;

    private WifiP2pManager.ChannelListener channelListener = new WifiP2pManager.ChannelListener() {

        @Override
        public void onChannelDisconnected() {
            // After the channel is lost, the state resets and a new channel is opened five seconds
            // later. The receiver stays registered the whole time.
            Toast.makeText(appContext, appContext.getString(R.string.error_channel_lost), Toast.LENGTH_LONG).show();
            connectState = ConnectState.DISCONNECTED;
            handler.postDelayed(() -> initializeChannel(), 5000);
        }
    };

    public WifiP2p(Context context, VbusVehicle selectedVehicle) {
        devicePrefs = VtApplication.instance.getAppComponent().getDevicePrefs();
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        this.selectedVehicle = selectedVehicle;
        wifiDirectReceiver = new WiFiDirectBroadcastReceiver();
        // The channel is created before the receiver is registered, so channel is already set when
        // any broadcast case calls requestPeers.
        initializeChannel();
        startWifiDirect();
    }

    private void initializeChannel() {
        Log.i(TAG, "initializeChannel");
        // The main looper is passed here, so manager callbacks for this channel run on the main
        // thread together with the receiver and the handler.
        channel = manager.initialize(appContext, Looper.getMainLooper(), channelListener);
    }

    public void registerListener(WifiP2pConnectionListener listener) {
        listeners.add(listener);
    }

    private void startWifiDirect() {
        // The five actions correspond one to one to the cases in WiFiDirectBroadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        appContext.registerReceiver(wifiDirectReceiver, intentFilter);
    }

    private void stopWifiDirect() {
        // Unregistering comes first, so no broadcast can change connectState during teardown. When
        // CONNECTED, listeners are told of the disconnect at once rather than after removeGroup
        // completes.
        appContext.unregisterReceiver(wifiDirectReceiver);
        if (connectState == ConnectState.CONNECTED) {
            disconnectFromGroup();
            sendWifiP2pDisconnected();
            connectState = ConnectState.DISCONNECTED;
        } else if (connectState == ConnectState.PENDING_CONNECT) {
            cancelConnectionRequest();
        }
    }

    public void dispose() {
        Log.i(TAG, "Disposing of " + TAG);
        // Call only once: unregisterReceiver throws IllegalArgumentException for a receiver that
        // is no longer registered.
        stopWifiDirect();
        // Cleared right after stopWifiDirect. Listeners hear its immediate disconnect, but not
        // callbacks from the group or cancel requests that finish later.
        listeners.clear();
    }

    public void discoverPeers() {
        Log.i(TAG, "discoverPeers");
        // Peers found by discovery arrive through the PEERS_CHANGED broadcast, not through this
        // callback. Success only cancels a retry that is still queued.
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "discoverPeers.onSuccess");
                handler.removeCallbacks(peerDiscoveryRunner);
            }

            @Override
            public void onFailure(int reasonCode) {
                // The label is used only in the log; an unknown code leaves it empty.
                String reason = "";
                if (reasonCode == WifiP2pManager.ERROR) reason = "ERROR";
                else if (reasonCode == WifiP2pManager.P2P_UNSUPPORTED) reason = "P2P_UNSUPPORTED";
                else if (reasonCode == WifiP2pManager.BUSY) reason = "BUSY";
                Log.i(TAG, "discoverPeers.onFailure reasonCode: " + reasonCode + " " + reason);

                // P2P_UNSUPPORTED is reported and never retried. Other failures are retried after
                // five seconds only while DISCONNECTED. For example, BUSY during PENDING_CONNECT
                // is only logged.
                if (reasonCode == WifiP2pManager.P2P_UNSUPPORTED) {
                    sendWifiP2pFailure(FailureType.WIFI_DIRECT_NOT_SUPPORTED, "Wifi Direct is not supported", null);
                } else if (connectState == ConnectState.DISCONNECTED) {
                    handler.postDelayed(peerDiscoveryRunner, 5000);
                }
            }
        });
    }

    private void connectToDevice(WifiP2pDevice device, String eldPin) {
        Log.i(TAG, "connectToDevice");
        // PENDING_CONNECT is set before the request, so a peer list that arrives meanwhile makes
        // reconnect return early instead of sending a second request.
        if (connectState == ConnectState.CONNECTED) return;
        connectState = ConnectState.PENDING_CONNECT;
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;

        // The peer uses push-button setup if it supports it; otherwise keypad setup with the
        // vehicle's ELD PIN.
        if (device.wpsPbcSupported()) {
            config.wps.setup = WpsInfo.PBC;
        } else {
            config.wps.setup = WpsInfo.KEYPAD;
            config.wps.pin = eldPin;
        }

        // onSuccess means only that the request was accepted. Whether the link came up arrives
        // later through the CONNECTION_CHANGED broadcast.
        manager.connect(channel, config, new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
                Log.i(TAG, "initiate connectToDevice.onSuccess");
            }

            @Override
            public void onFailure(int reason) {
                Log.i(TAG, "initiate connectToDevice.onFailure");
                // Going back to DISCONNECTED before rediscovery lets the next peer list trigger
                // reconnect again.
                connectState = ConnectState.DISCONNECTED;
                discoverPeers();
            }
        });
    }

    public void cancelConnectionRequest() {
        Log.i(TAG, "cancelConnectionRequest");
        manager.cancelConnect(channel, new WifiP2pManager.ActionListener() {

            @Override
            public void onFailure(int reasonCode) {
                Log.i(TAG, "cancelConnectionRequest.onFailure  reasonCode:" + reasonCode);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "cancelConnectionRequest.onSuccess");
                // The state resets only on success; after a failed cancel it stays PENDING_CONNECT
                // until a connection broadcast arrives.
                connectState = ConnectState.DISCONNECTED;
            }
        });
    }

    private void disconnectFromGroup() {

        // When isVbusPreviouslyStarted returns true, neither the group nor the persistent groups
        // are removed. connectState is then set only by the caller.
        if(devicePrefs.isVbusPreviouslyStarted()) return;

        Log.i(TAG, "disconnectFromDevice");
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {

            @Override
            public void onFailure(int reasonCode) {
                Log.i(TAG, "disconnectFromDevice.onFailure  reasonCode:" + reasonCode);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "disconnectFromDevice.onSuccess");
                connectState = ConnectState.DISCONNECTED;
                sendWifiP2pDisconnected();
            }
        });
        // Runs straight after the removeGroup request is issued, without waiting for its callback.
        removePersistentGroups();
    }

    private void reconnect(WifiP2pDeviceList peers) {
        // Acts only while DISCONNECTED. The MAC comparison ignores case, and only the first
        // matching peer is used.
        if (connectState != ConnectState.DISCONNECTED) return;

        boolean connectRequestSent = false;
        for (WifiP2pDevice device : peers.getDeviceList()) {
            if (device.deviceAddress.equalsIgnoreCase(selectedVehicle.getEldMacAddress())) {
                connectToDevice(device, selectedVehicle.getEldPin());
                connectRequestSent = true;
                break;
            }
        }

        // Unreachable is reported only when discovery has stopped, P2P is enabled and nothing
        // matched. An empty list during discovery is therefore not an error. For example, a
        // STARTED to STOPPED change requests peers, the list lacks the ELD MAC, and the failure is
        // sent.
        if (wifiP2pDiscoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED && wifiP2pState == WifiP2pManager.WIFI_P2P_STATE_ENABLED && !connectRequestSent) {
            Log.i(TAG, "Wifi Direct Device not reachable");
            sendWifiP2pFailure(FailureType.WIFI_DIRECT_DEVICE_NOT_REACHABLE, "Wifi Direct Device not reachable", null);
        }
    }

    // Uses the hidden deletePersistentGroup API through reflection
    private void removePersistentGroups() {

        try {
            // getMethods returns public methods, so the hidden method is found wherever the
            // platform class declares it publicly. If it is absent, the loop does nothing and no
            // error is raised.
            Method[] methods = WifiP2pManager.class.getMethods();

            for (Method method : methods) {
                if (method.getName().equals("deletePersistentGroup")) {
                    // Delete any persistent group
                    for (int netId = 0; netId < 32; netId++)
                        method.invoke(manager, channel, netId, null);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Error removing wifi direct persistent groups", e);
            sendWifiP2pFailure(FailureType.WIFI_DIRECT_UNKNOWN_ERROR, "Error removing wifi direct persistent groups", e);
        }
    }

    /**
     * None of the send methods catch exceptions. A listener that throws stops delivery to the
     * listeners after it, and the exception goes to the caller.
     */
    private void sendWifiP2pConnected(InetAddress addr) {
        Log.i(TAG, "sendWifiP2pConnected");
        for (WifiP2pConnectionListener listener : listeners) {
            listener.onWifiP2pConnected(addr);
        }
    }

    private void sendWifiP2pDisconnected() {
        Log.i(TAG, "sendWifiP2pDisconnected");
        for (WifiP2pConnectionListener listener : listeners) {
            listener.onWifiP2pDisconnected();
        }
    }

    private void sendWifiP2pPeersChanged(List<WifiP2pDevice> peers) {
        Log.i(TAG, "sendWifiP2pPeersChanged");
        for (WifiP2pConnectionListener listener : listeners) {
            listener.onWifiP2pPeersChanged(peers);
        }
    }

    private void sendWifiP2pMyDeviceChanged() {
        Log.i(TAG, "sendWifiP2pMyDeviceChanged");
        for (WifiP2pConnectionListener listener : listeners) {
            listener.onWifiP2pDeviceChanged(myAndroidDevice);
        }
    }

    private void sendWifiP2pFailure(FailureType type, String reason, Throwable t) {
        Log.i(TAG, "sendWifiP2pFailure");
        for (WifiP2pConnectionListener listener : listeners) {
            listener.onWifiP2pFailure(type, reason, t);
        }
    }

    private enum ConnectState {
        CONNECTED, PENDING_CONNECT, DISCONNECTED
    }

    /**
     * WIFI_DIRECT_UNKNOWN_ERROR is raised by removePersistentGroups.
     */
    public enum FailureType {
        WIFI_DIRECT_UNKNOWN_ERROR,
        WIFI_DIRECT_NOT_SUPPORTED,
        WIFI_DIRECT_DISABLED,
        WIFI_DIRECT_DEVICE_NOT_REACHABLE,
        WIFI_DIRECT_CONNECTION_FAILED
    }

    private class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Action strings are mapped to small codes first. Unknown actions map to -1, and the
            // second switch ignores them.
            int actionType;
            switch (action) {
                case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION: actionType = 0; break;
                case WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION: actionType = 1; break;
                case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION: actionType = 2; break;
                case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION: actionType = 3; break;
                case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION: actionType = 4; break;
                default: actionType = -1; break;
            }

            switch (actionType) {
                case 0: {
                    wifiP2pState = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                    Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_STATE_CHANGED_ACTION state:" + wifiP2pState);
                    // Only the disabled state is reported; the enabled state is just stored for
                    // reconnect.
                    if (wifiP2pState == WifiP2pManager.WIFI_P2P_STATE_DISABLED)
                        sendWifiP2pFailure(FailureType.WIFI_DIRECT_DISABLED, "Wifi direct disabled", null);
                    break;
                }

                case 1: {
                    int prevDiscoveryState = wifiP2pDiscoveryState;
                    wifiP2pDiscoveryState = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, -1);
                    Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_DISCOVERY_CHANGED_ACTION state:" + wifiP2pDiscoveryState);
                    // Peers are requested only on the STARTED to STOPPED change, so each finished
                    // discovery round sends its final list through reconnect once.
                    if (prevDiscoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED && wifiP2pDiscoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED)
                        manager.requestPeers(channel, peerListListener);
                    break;
                }

                case 2: {
                    Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_PEERS_CHANGED_ACTION");
                    // Every peer change fetches the full list again; reconnect returns early
                    // unless the state is DISCONNECTED.
                    manager.requestPeers(channel, peerListListener);
                    break;
                }

                case 3: {
                    Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_CONNECTION_CHANGED_ACTION");
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                    if (networkInfo.isConnected()) {
                        Log.i(TAG, "P2P connection changed: connected");
                        // The listeners get the group owner's address, which may belong to either
                        // side of the link.
                        connectState = ConnectState.CONNECTED;
                        WifiP2pInfo wifiP2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                        sendWifiP2pConnected(wifiP2pInfo.groupOwnerAddress);
                    } else {
                        Log.i(TAG, "P2P connection changed: disconnected");
                        // A drop from CONNECTED is reported as a disconnect, and a drop during
                        // PENDING_CONNECT as a connection failure. For example, a rejected PIN
                        // sends CONNECTION_FAILED, sets DISCONNECTED and restarts discovery, and
                        // the next peer list connects again.
                        if (connectState == ConnectState.CONNECTED) {
                            sendWifiP2pDisconnected();
                        }
                        if (connectState == ConnectState.PENDING_CONNECT) {
                            sendWifiP2pFailure(FailureType.WIFI_DIRECT_CONNECTION_FAILED, "Connection Failure", null);
                        }
                        // A disconnected broadcast while already DISCONNECTED notifies no one but
                        // still restarts discovery.
                        connectState = ConnectState.DISCONNECTED;
                        discoverPeers();
                    }
                    break;
                }

                case 4: {
                    Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION");
                    myAndroidDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                    sendWifiP2pMyDeviceChanged();
                    break;
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the receiver
     * first calls requestPeers. Listeners receive a copy of the device list.
     */
    private WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {

        @Override
        public void onPeersAvailable(WifiP2pDeviceList peers) {
            Log.i(TAG, "onPeersAvailable");
            sendWifiP2pPeersChanged(new ArrayList<>(peers.getDeviceList()));
            if (selectedVehicle != null) reconnect(peers);
        }
    };
}
