// Stand-in for Digi's WVA event channel state listener.
package com.digi.wva.async;

import com.digi.wva.WVA;

public abstract class EventChannelStateListener {
    public void onConnected(WVA wva) {
    }

    public void onFailedConnection(WVA wva, int remainingRetries) {
    }

    public void reconnectAfter(WVA wva, long delayMillis, int remainingRetries) {
        wva.reconnectEventChannel(this, delayMillis, remainingRetries);
    }
}
