/*
 * Wraps the ConnectivityManager it is given to tell whether the active network is connected.
 */
package com.solnonia.vtlib.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Answers whether the device can reach the network now.
 */
public class NetworkUtils {

	private final ConnectivityManager connectivityManager;
	private final WifiManager wifiManager;

	public NetworkUtils(ConnectivityManager connectivityManager, WifiManager wifiManager) {
		this.connectivityManager = connectivityManager;
		this.wifiManager = wifiManager;
	}

	/**
	 * True when the active network (Wi-Fi or mobile data) is connected. With no active network,
	 * a Wi-Fi radio that is only switched on does not count.
	 */
	@SuppressWarnings("deprecation")
	public boolean isNetworkAvailable() {
		// With no default network, getActiveNetworkInfo gives null, which reads as unavailable; a
		// network that is still connecting also reads as unavailable.
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
