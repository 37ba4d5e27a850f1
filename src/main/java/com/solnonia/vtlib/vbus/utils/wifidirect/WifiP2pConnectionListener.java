/*
 * One listener receives every kind of news about the link: peer changes, link up and down,
 * failures and changes to this phone's device. Each failure carries a WifiP2p.FailureType to tell
 * its kind, together with a message and a Throwable.
 */
package com.solnonia.vtlib.vbus.utils.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;

import java.net.InetAddress;
import java.util.List;

/**
 * What WifiP2p reports about the Wi-Fi Direct link, on the main looper.
 */
public interface WifiP2pConnectionListener {
    void onWifiP2pPeersChanged(List<WifiP2pDevice> peers);

    /**
     * The link is up; address is the group owner's (the device's) address.
     */
    void onWifiP2pConnected(InetAddress address);

    void onWifiP2pDisconnected();

    void onWifiP2pFailure(WifiP2p.FailureType failureType, String message, Throwable throwable);

    /**
     * This phone's own Wi-Fi Direct device changed.
     */
    void onWifiP2pDeviceChanged(WifiP2pDevice wifiP2pDevice);
}
