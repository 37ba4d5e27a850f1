// Stand-in for the PacificTrack SDK's GetTrackerInfo request.
package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

public class GetTrackerInfo extends BaseRequest {
}
