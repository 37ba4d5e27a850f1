// Stand-in for the PacificTrack SDK's tracker information (product and firmware version).
package com.pt.ws;

public class TrackerInfo {
    public String product;
    public String mvi;
}
