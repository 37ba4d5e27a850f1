/*
 * A content observer on the model's table uri compares the stored version number of one row with
 * the last version it knew, and calls the listener only when they differ. registerObserver and
 * unregisterObserver are paired with the screen that shows the model; the isRegistered flag makes
 * repeated calls harmless. Callbacks run on the main looper, so the version read and the listener
 * call happen on the main thread.
 */
package com.solnonia.hvat.database

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.provider.helper.AbstractDbHelper

/**
 * Watches the stored row of one model while a screen shows it, and tells the listener when a newer
 * version of that row has been stored (for example by a sync), so the screen can reload it.
 */
class DataChangeHelper<T : IModel>(
    private val contentResolver: ContentResolver,
    private val dbHelper: AbstractDbHelper<T>,
    model: T,
    private val listener: DataChangedListener
) {

    private val modelId = model.id
    /**
     * Starts at the version the screen loaded, so a notification for that same version is ignored.
     */
    private var knownVersionNum = model.versionNum
    private var isRegistered = false

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            // The older callback is forwarded so both signatures share one version check.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // A change of the table or of another row leaves this row's version as it was, so
            // only a new version of the watched row reaches the listener.
            val storedVersionNum = dbHelper.getVersionNumber(modelId)
            if (storedVersionNum != knownVersionNum) {
                // Stored before the listener runs, so a notification during the reload does not
                // report the same version twice.
                knownVersionNum = storedVersionNum
                listener.onDataChanged(modelId, storedVersionNum)
            }
        }
    }

    fun registerObserver() {
        if (!isRegistered) {
            // The provider may notify the table uri or the row uri, so descendants are watched too.
            contentResolver.registerContentObserver(dbHelper.uri, true, observer)
            isRegistered = true
        }
    }

    fun unregisterObserver() {
        if (isRegistered) {
            contentResolver.unregisterContentObserver(observer)
            isRegistered = false
        }
    }

    interface DataChangedListener {
        /**
         * @param id the local id of the changed row
         * @param versionNum the version now stored for it
         */
        fun onDataChanged(id: Long, versionNum: Long)
    }
}
