// Stand-in for the PacificTrack SDK's ClearDiagTroubleCodesResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

public class ClearDiagTroubleCodesResponse extends BaseResponse {
}
