// Stand-in for the PacificTrack SDK's GetVehicleInfo request.
package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

public class GetVehicleInfo extends BaseRequest {
}
