// Stand-in for the PacificTrack SDK's GetSystemVarResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

public class GetSystemVarResponse extends BaseResponse {
}
