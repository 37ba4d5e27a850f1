// Stand-in for the PacificTrack SDK's SetSystemVarResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

public class SetSystemVarResponse extends BaseResponse {
}
