// Stand-in for the PacificTrack SDK's telemetry event kinds.
package com.pt.sdk;

public enum EventParam {
    EV_ENGINE_ON,
    EV_ENGINE_OFF
}
