// Stand-in for the IOSiX library's broadcast base class.
package com.iosix.eldblelib;

public class EldBroadcast {
}
