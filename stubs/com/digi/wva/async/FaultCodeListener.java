// Stand-in for Digi's WVA fault code listener.
package com.digi.wva.async;

public abstract class FaultCodeListener {
    public boolean runsOnUiThread() {
        return true;
    }

    public abstract void onEvent(FaultCodeEvent event);
}
