/*
 * Loads the assets visible to the foreground user session off the UI thread, keeps the last
 * result, and shows it to the view filtered by a name prefix. A content observer on the asset URI
 * restarts the load when asset data under that URI changes, so the list refreshes without the view
 * asking. The view pairs registerContentObserver with unregisterContentObserver, and
 * startRetrievingEquipments with stopRetrievingEquipments. The search key is applied to each load
 * result and whenever applySearchKeyFilter is called.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.rxjava.SchedulerProvider
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.EquipmentUtil

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Locale

class EquipmentPresenter(
        private val equipmentView: EquipmentContract.View,
        private val contentResolver: ContentResolver,
        private val equipmentUtil: EquipmentUtil,
        private val foregroundUserSession: IUserSession,
        private val schedulerProvider: SchedulerProvider,
        private val syncHelper: SyncHelper
) : EquipmentContract.Presenter {

    /**
     * The Handler binds callbacks to the thread that builds the presenter. Both onChange overloads
     * route to the asset URI check, so the one-argument callback also triggers a reload. An asset
     * that is updated (edited or deleted) is notified under its own URI, Asset/<id>.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // The one-argument callback carries no URI, so the asset URI itself is passed in to
            // make the check below pass.
            onChange(selfChange, VtContract.DbAsset.ASSET_CONTENT_URI)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Compares the first segment of the changed URI with the last segment of the asset
            // URI; a null URI or a URI under another table never triggers a reload.
            if (uri?.pathSegments?.firstOrNull() == VtContract.DbAsset.ASSET_CONTENT_URI.lastPathSegment) {
                startRetrievingEquipments()
            }
        }
    }

    /**
     * Holds the current load; while it is set and not disposed, startRetrievingEquipments returns
     * early.
     */
    private var disposableEquipmentSubscriber: Disposable? = null

    /**
     * Last loaded list, unfiltered; while it is null, applySearchKeyFilter shows nothing.
     */
    private var currentEquipments: List<IAsset>? = null

    private var searchKey: String? = null

    override fun addEquipment() = equipmentView.showAddEquipmentUi()

    override fun editEquipment(equipment: IAsset) = equipmentView.showEditEquipmentUi(equipment)

    override fun confirmDeleteEquipment(equipment: IAsset) = equipmentView.showDeleteEquipmentUi(equipment)

    /**
     * Only deletes through the utility and does not reload the list here; the reload comes from
     * the content observer.
     */
    override fun deleteEquipment(equipment: IAsset) = equipmentUtil.deleteEquipment(equipment)

    override fun startRetrievingEquipments() {

        // A burst of observer notifications starts no new load while the current subscription is
        // set and not disposed.
        if (disposableEquipmentSubscriber != null && !disposableEquipmentSubscriber!!.isDisposed) return

        equipmentView.showLoadingEquipment()

        disposableEquipmentSubscriber = Observable.fromCallable {
            // Runs on the io scheduler, while the result is stored and filtered on the ui
            // scheduler, so the view is only touched on the UI thread.
            equipmentUtil.getEquipmentsWithVisibilitySet(foregroundUserSession.visibilitySetIds)
        }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe { result ->
                    currentEquipments = result
                    applySearchKeyFilter()
                }
    }

    override fun registerContentObserver() {
        // notifyForDescendants is true, so changes to child URIs such as a single asset also reach
        // the observer.
        contentResolver.registerContentObserver(VtContract.DbAsset.ASSET_CONTENT_URI, true, observer)
    }

    override fun unregisterContentObserver() {
        contentResolver.unregisterContentObserver(observer)
    }

    override fun stopRetrievingEquipments() {
        disposableEquipmentSubscriber?.dispose()
        // Clearing the field lets the next startRetrievingEquipments pass the guard and load
        // again.
        disposableEquipmentSubscriber = null
    }

    override fun performSync(userSession: IUserSession) {
        // Uses the session passed in, which may differ from the foreground session used for
        // loading.
        syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    override fun setSearchKey(searchKey: String) {
        // Only stores the key; the caller calls applySearchKeyFilter to show the result, and later
        // loads apply the key too.
        this.searchKey = searchKey
    }

    override fun applySearchKeyFilter() {
        currentEquipments?.let { source ->
            val equipmentsFilter = (searchKey ?: "").lowercase(Locale.getDefault())
            val filteredEquipments = if (equipmentsFilter.isEmpty()) {
                source
            } else {
                // Case-insensitive prefix match in the default locale: key "Tr" keeps "Trailer 5"
                // and "TRUCK 2" but drops "Big Truck".
                source.filter { equipment -> equipment.name?.lowercase(Locale.getDefault())!!.startsWith(equipmentsFilter) }
            }

            equipmentView.showEquipments(filteredEquipments)
        }
    }

}
