// Stand-in for the IOSiX library's connection state callback (0 disconnected, 2 connected).
package com.iosix.eldblelib;

public abstract class EldBleConnectionStateChangeCallback {
    public abstract void onConnectionStateChange(int newState);
}
