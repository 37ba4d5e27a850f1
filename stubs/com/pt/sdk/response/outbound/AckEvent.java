// Stand-in for the PacificTrack SDK's AckEvent (the app's acknowledgement of a telemetry event).
package com.pt.sdk.response.outbound;

import com.pt.sdk.BaseResponse;

public class AckEvent extends BaseResponse {
    public final int status;
    public final String seq;
    public final String dateTime;

    public AckEvent(int status, String seq, String dateTime) {
        this.status = status;
        this.seq = seq;
        this.dateTime = dateTime;
    }

    @Override
    public String toString() {
        return "AckEvent{" + status + ", " + seq + ", " + dateTime + "}";
    }
}
