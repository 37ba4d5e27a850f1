// Stand-in for the PacificTrack SDK's inbound StoredTelemetryEventRequest.
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;

public class StoredTelemetryEventRequest extends BaseRequest {
}
