/*
 * Publishes the driver daily record being edited for a chosen date, and republishes it whenever
 * the date changes or the driver daily content URI reports a change. The editDate setter and the
 * content observer both reload from the user session's driverDailyCache into dailyEvent. The
 * observer is registered in init and unregistered in onCleared. updateDaily writes the carrier,
 * DOT number and driver name directly onto the published daily. If the manifest or shipper
 * commodity text differs, it splits both on commas into ShippingDoc pairs and launches a
 * shipping-doc remark event.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.livedata.Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.VtContract.DbDriverDaily
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DriverLogFormViewModel(
    private val appContext: Context,
    private val driverDailyUtil: DriverDailyUtil,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    userSession: IUserSession,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    var editDate: RLocalDate = RLocalDate.now()
        set(value) {
            field = value
            // Reloads only when the new date differs from the log date of the daily already
            // published, so setting the same date again does not emit a fresh one-shot Event.
            if (value != dailyEvent.value?.peekContent()?.logDate) {
                dailyEvent.value = Event(userSession.driverDailyCache.getDaily(editDate))
            }
        }
    /**
     * Each daily is wrapped in Event so observers consume it once, while peekContent lets this
     * class read it without consuming it.
     */
    val dailyEvent = MutableLiveData<Event<IDriverDaily>>()

    /**
     * Handler() binds to the current thread's looper, and onChange sets dailyEvent.value, which
     * LiveData allows only on the main thread, so this view model must be created there.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // Forwards the one-argument callback with the driver daily URI so both overloads reach
            // the same reload.
            onChange(selfChange, DbDriverDaily.DRIVER_DAILY_CONTENT_URI)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (uri == DbDriverDaily.DRIVER_DAILY_CONTENT_URI) {
                dailyEvent.value = Event(userSession.driverDailyCache.getDaily(editDate))
            }
        }
    }

    init {
        // With notifyForDescendants false, changes reported only on child URIs of this URI do not
        // reach the observer.
        appContext.contentResolver.registerContentObserver(DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering stops the resolver from calling into a view model that has been cleared.
        appContext.contentResolver.unregisterContentObserver(observer)
    }

    fun updateDaily(
        carrier: String,
        carrierDotNumber: String,
        driverFullName: String,
        manifestNo: String,
        shipperCommodity: String
    ) {
        // Does nothing until a daily has been published, and edits the published daily object in
        // place.
        dailyEvent.value?.peekContent()?.let {
            it.carrier = carrier
            it.carrierDotNumber = carrierDotNumber
            it.driverFullName = driverFullName

            if (it.shippingDocsManifest != manifestNo || it.shippingDocsShipperCommodity != shipperCommodity) {
                val manifestTokens = manifestNo.split(",")
                val commodityTokens = shipperCommodity.split(",")
                // For example, manifest "A,B,C" with commodity "X,,Y" gives A/X, B/N/A, C/Y; with
                // commodity "X" it gives A/X, B/N/A, C/N/A. Extra commodity tokens are dropped,
                // and tokens are not trimmed.
                val shippingDocs = manifestTokens.mapIndexed { i, manifestToken ->
                    ShippingDoc(
                        manifestToken,
                        if (i < commodityTokens.size && commodityTokens[i].isNotEmpty()) commodityTokens[i] else "N/A"
                    )
                }
                // The vehicle bus snapshot is read here on the calling thread, so the event
                // carries the value current at edit time rather than when the coroutine runs.
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    eventFactory.createShippingDocChangedRemarkEvent(
                        userSession,
                        vbusData,
                        RDateTime.now(),
                        it,
                        driverDailyUtil,
                        shippingDocs
                    )
                }
            }
        }
    }
}
