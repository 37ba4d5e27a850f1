/*
 * Receives sync lifecycle callbacks for one ServerObjectType at a time, each carrying the sync
 * timeout in milliseconds.
 */
package com.solnonia.vtlib.sync.syncadapter;

import android.content.SyncResult;

import com.solnonia.vtlib.sync.service.ServerObjectType;

public interface SyncListener {

    void onSyncStarted(long timeoutInMs, ServerObjectType objectType, int userId);

    void onSyncProgress(long timeoutInMs, ServerObjectType objectType, int userId, int progress, SyncResult syncResult, String reason);

    /**
     * userId is a boxed Integer here, unlike the other callbacks, so it may be null.
     */
    void onSyncComplete(long timeoutInMs, ServerObjectType objectType, SyncResult syncResult, Integer userId);

    void onSyncCancelled(long timeoutInMs, ServerObjectType objectType);

    void onSyncTimeout(long timeoutInMs, ServerObjectType objectType);
}
