// Stand-in for the PacificTrack SDK's tracker system variable names.
package com.pt.sdk;

public enum SystemVar {
    PERIODIC_EVENT_GAP
}
