// Stand-in for the PacificTrack SDK's inbound SPNEventRequest.
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;

public class SPNEventRequest extends BaseRequest {
}
