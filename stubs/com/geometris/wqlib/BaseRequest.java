// Stand-in for the Geometris library's request from the Whereqube (its id and payload).
package com.geometris.wqlib;

public class BaseRequest {
    private int requestId;
    private Object object;

    public int getRequestId() {
        return requestId;
    }

    public Object getObject() {
        return object;
    }
}
