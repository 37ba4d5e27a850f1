/*
 * Exposes a driver's documents as LiveData for the document screens and passes saves and deletions
 * to DriverDailyDocumentDao. Two input LiveData values drive switchMap chains: setIsFuelReceipt
 * picks the list query behind docsWithMedia, and setDocumentId picks the single document behind
 * docWithMedia. Neither output emits before its input is set, and each new input replaces the
 * previous query's source.
 */
package com.solnonia.drivertraq.driver_documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.livedata.Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class DriverDocumentViewModel(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    private val driverDailyDocumentDao: DriverDailyDocumentDao
) : VtViewModel(userSession, applicationScope) {

    private val isFuelReceipt = MutableLiveData<Boolean>()

    /**
     * True queries fuel receipts, and false queries all other documents except PDFs. Both queries
     * are scoped by userServerId.
     */
    val docsWithMedia: LiveData<List<DriverDailyDocumentWithMedia>> = Transformations.switchMap(isFuelReceipt) {
        val query = if (it) {
            driverDailyDocumentDao.getFuelReceipts(userServerId)
        } else {
            driverDailyDocumentDao.getAllExceptFuelReceiptsAndPdfsWithMedia(userServerId)
        }
        query.asLiveData()
    }

    private val docId = MutableLiveData<Long>()

    // Each emitted document is wrapped in an Event so it is handled only once
    val docWithMedia: LiveData<Event<DriverDailyDocumentWithMedia>> =
        Transformations.switchMap(docId) {
            // distinctUntilChanged drops re-emissions of an equal document when the query reruns,
            // so observers get a new Event only for a changed document.
            driverDailyDocumentDao.getWithMedia(it).distinctUntilChanged().map { doc -> Event(doc) }.asLiveData()
        }

    fun setDocumentId(id: Long) {
        docId.value = id
    }

    fun setIsFuelReceipt(value: Boolean) {
        isFuelReceipt.value = value
    }

    /**
     * The row is kept and flagged DELETING rather than removed, and the caller's object is changed
     * in place.
     */
    suspend fun updateRestStateToDeleting(driverDailyDocument: DriverDailyDocument) {
        driverDailyDocument.restState = RestState.DELETING
        driverDailyDocumentDao.updateRestState(driverDailyDocument)
    }

    /**
     * Sets the caller's object to DIRTY before saving, so every inserted or updated document is
     * stored with that rest state.
     */
    suspend fun updateOrInsertWithMedia(driverDailyDocumentWithMedia: DriverDailyDocumentWithMedia) {
        driverDailyDocumentWithMedia.restState = RestState.DIRTY
        driverDailyDocumentDao.updateOrInsertWithMedia(driverDailyDocumentWithMedia)
    }
}
