// Stand-in for the PacificTrack SDK's GetTrackerInfoResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;
import com.pt.ws.TrackerInfo;

public class GetTrackerInfoResponse extends BaseResponse {
    public TrackerInfo mTi;
}
