// Stand-in for the PacificTrack SDK's inbound TelemetryEventRequest.
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.TelemetryEvent;

public class TelemetryEventRequest extends BaseRequest {
    public TelemetryEvent mTm;
}
