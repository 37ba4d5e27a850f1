// Stand-in for the PacificTrack SDK's vehicle information (VIN).
package com.pt.ws;

public class VehicleInfo {
    public String VIN;
}
