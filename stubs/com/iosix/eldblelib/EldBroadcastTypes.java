// Stand-in for the IOSiX library's broadcast kinds.
package com.iosix.eldblelib;

public enum EldBroadcastTypes {
    ELD_DATA_RECORD
}
