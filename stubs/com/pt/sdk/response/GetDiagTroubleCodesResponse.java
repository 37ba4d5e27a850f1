// Stand-in for the PacificTrack SDK's GetDiagTroubleCodesResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

public class GetDiagTroubleCodesResponse extends BaseResponse {
}
