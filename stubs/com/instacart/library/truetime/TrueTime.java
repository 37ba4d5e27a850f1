// Stand-in for TrueTime (com.instacart.library.truetime): answers from this machine's clock once initialized; no NTP host is asked.
package com.instacart.library.truetime;

import java.util.Date;

public class TrueTime {
    private static volatile boolean initialized;

    static void markInitialized() {
        initialized = true;
    }

    /** Throws IllegalStateException until an initialization has succeeded. */
    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("TrueTime was not initialized successfully yet");
        }
        return new Date(System.currentTimeMillis());
    }
}
