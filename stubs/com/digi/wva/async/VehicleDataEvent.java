// Stand-in for Digi's WVA vehicle data event.
package com.digi.wva.async;

public class VehicleDataEvent {
    private EventFactory.Type type;
    private VehicleDataResponse response;

    public EventFactory.Type getType() {
        return type;
    }

    public VehicleDataResponse getResponse() {
        return response;
    }
}
