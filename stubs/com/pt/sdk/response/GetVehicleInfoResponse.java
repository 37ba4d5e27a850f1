// Stand-in for the PacificTrack SDK's GetVehicleInfoResponse.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;
import com.pt.ws.VehicleInfo;

public class GetVehicleInfoResponse extends BaseResponse {
    public VehicleInfo mVi;
}
