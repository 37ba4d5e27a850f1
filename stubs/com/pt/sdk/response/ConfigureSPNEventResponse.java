// Stand-in for the PacificTrack SDK's ConfigureSPNEventResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

public class ConfigureSPNEventResponse extends BaseResponse {
}
