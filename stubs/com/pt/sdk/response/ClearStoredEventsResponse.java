// Stand-in for the PacificTrack SDK's ClearStoredEventsResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

public class ClearStoredEventsResponse extends BaseResponse {
}
