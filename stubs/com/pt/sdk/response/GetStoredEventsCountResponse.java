// Stand-in for the PacificTrack SDK's GetStoredEventsCountResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

public class GetStoredEventsCountResponse extends BaseResponse {
}
