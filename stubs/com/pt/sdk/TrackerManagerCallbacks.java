// Stand-in for the PacificTrack SDK's TrackerManagerCallbacks interface, written from its callers.
package com.pt.sdk;

import com.pt.sdk.request.inbound.SPNEventRequest;
import com.pt.sdk.request.inbound.StoredTelemetryEventRequest;
import com.pt.sdk.request.inbound.TelemetryEventRequest;
import com.pt.sdk.response.ClearDiagTroubleCodesResponse;
import com.pt.sdk.response.ClearStoredEventsResponse;
import com.pt.sdk.response.ConfigureSPNEventResponse;
import com.pt.sdk.response.GetDiagTroubleCodesResponse;
import com.pt.sdk.response.GetStoredEventsCountResponse;
import com.pt.sdk.response.GetSystemVarResponse;
import com.pt.sdk.response.GetTrackerInfoResponse;
import com.pt.sdk.response.GetVehicleInfoResponse;
import com.pt.sdk.response.RetrieveStoredEventsResponse;
import com.pt.sdk.response.SetSystemVarResponse;
import com.pt.ws.TrackerInfo;

public interface TrackerManagerCallbacks {
    void onFileUpdateStarted(String fileName, String firmwareVersion);

    void onFileUpdateCompleted(String fileName);

    void onFileUpdateFailed(String fileName, TSError e);

    void onFileUpdateProgress(String fileName, int percentage);

    void onFwUptodate(String hwModel);

    void onFwUpdated(String requestId, TrackerInfo ti);

    void onResponse(String requestId, ClearDiagTroubleCodesResponse response);

    void onResponse(String requestId, ClearStoredEventsResponse response);

    void onResponse(String requestId, GetDiagTroubleCodesResponse response);

    void onResponse(String requestId, GetStoredEventsCountResponse response);

    void onResponse(String requestId, GetSystemVarResponse response);

    void onResponse(String requestId, RetrieveStoredEventsResponse response);

    void onResponse(String requestId, SetSystemVarResponse response);

    void onResponse(String requestId, ConfigureSPNEventResponse response);

    void onResponse(String requestId, GetTrackerInfoResponse response);

    void onResponse(String requestId, GetVehicleInfoResponse response);

    void onRequest(String requestId, StoredTelemetryEventRequest request);

    void onRequest(String requestId, SPNEventRequest request);

    void onRequest(String requestId, TelemetryEventRequest request);
}
