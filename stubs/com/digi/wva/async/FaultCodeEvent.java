// Stand-in for Digi's WVA fault code event.
package com.digi.wva.async;

public class FaultCodeEvent {
    private FaultCodeResponse response;

    public FaultCodeResponse getResponse() {
        return response;
    }
}
