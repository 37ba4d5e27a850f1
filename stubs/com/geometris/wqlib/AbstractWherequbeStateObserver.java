// Stand-in for the Geometris library's Whereqube state observer.
package com.geometris.wqlib;

import android.content.Context;

public abstract class AbstractWherequbeStateObserver {
    public abstract void onConnected();

    public abstract void onDiscovered();

    public abstract void onSynced();

    public abstract void onDisconnected();

    public abstract void onError(WQError error);

    public void register(Context context) {
        WherequbeService.getInstance().addObserver(this);
    }

    public void unregister(Context context) {
        WherequbeService.getInstance().removeObserver(this);
    }
}
