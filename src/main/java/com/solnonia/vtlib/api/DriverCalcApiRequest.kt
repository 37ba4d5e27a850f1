package com.solnonia.vtlib.api

import android.accounts.Account

import com.google.gson.Gson
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.sync.DriverHistorySync

/**
 * Converts fetched DriverCalc records so each points at a locally stored driver history by its app
 * id; records whose driver history cannot be found locally or on the server are dropped.
 */
class DriverCalcApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val appState: ApplicationState,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val driverHistorySync: DriverHistorySync
) : OkHttpApiRequest<DriverCalc>(okHttpHelper, apiPath, JsonConverter(DriverCalc::class.java, gson, dispatcherProvider)) {

    override suspend fun processConvertedValues(objects: List<DriverCalc>, account: Account) {
        // An explicit iterator is used so entries can be removed from the list while walking it.
        val i = (objects as MutableList<DriverCalc>).iterator()
        while (i.hasNext()) {
            val obj = i.next()
            val driverHistoryId: Long = obj.driverHistoryId
            // The incoming driverHistoryId is a server id, so lookup goes through getByServerId
            // rather than the local id.
            var driverHistory: IDriverHistory? = driverHistoryDbHelper.getByServerId(driverHistoryId)
            if (driverHistory == null) {
                // We don't have the dependent driverHistory object, perhaps it was created and then deleted on the server. Try to fetch it
                val builder = ModelChanges.Builder<IDriverHistory>()
                driverHistory =
                    getMissingDependentObjectFromServer(
                        account,
                        driverHistorySync,
                        driverHistoryId,
                        builder
                    )

                // Recalc violations for whatever the fetch brought in.
                appState.getUserSessionByAccountName(account.name)?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(
                    builder.build()
                )
            }
            // After this, every kept DriverCalc carries a local id, never the server id it arrived
            // with.
            if (driverHistory != null) {
                // We have an event, so swap out the serverId for an appId.
                obj.driverHistoryId = driverHistory.id
            } else {
                // The driverCalc event was created and then deleted, so no reference on the server, ignore it.
                i.remove()
            }
        }
    }
}
