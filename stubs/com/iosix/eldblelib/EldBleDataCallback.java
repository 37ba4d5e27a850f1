// Stand-in for the IOSiX library's data record callback.
package com.iosix.eldblelib;

public abstract class EldBleDataCallback {
    public abstract void OnDataRecord(EldBroadcast broadcast, EldBroadcastTypes broadcastType);
}
