// Stand-in for the PacificTrack SDK's RetrieveStoredEventsResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

public class RetrieveStoredEventsResponse extends BaseResponse {
}
