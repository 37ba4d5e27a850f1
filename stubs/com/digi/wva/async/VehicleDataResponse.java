// Stand-in for Digi's WVA vehicle data value with its time.
package com.digi.wva.async;

import org.joda.time.DateTime;

public class VehicleDataResponse {
    private Double value;
    private DateTime time;

    public Double getValue() {
        return value;
    }

    public DateTime getTime() {
        return time;
    }
}
