// Stand-in for Suntech's library SmartBroadcastReceiver: a receiver that registers itself with the app's local broadcasts.
package com.suntechint.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class SmartBroadcastReceiver extends BroadcastReceiver {
    private boolean registered;

    public void register(Context context, IntentFilter filter) {
        if (!registered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            registered = false;
        }
    }
}
