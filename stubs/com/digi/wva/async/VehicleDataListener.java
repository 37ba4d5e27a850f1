// Stand-in for Digi's WVA vehicle data listener.
package com.digi.wva.async;

public abstract class VehicleDataListener {
    public boolean runsOnUiThread() {
        return true;
    }

    public abstract void onEvent(VehicleDataEvent event);
}
