/*
 * Fetches, for one vehicle server id and a time window, the drivers who drove that vehicle. The
 * query is a single GET with three parameters, the body is parsed with Gson on the IO dispatcher,
 * and the list is returned together with the raw response.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnonia.datatransfer.transfer.DriverWhoHaveDrivenVehicle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.DateParser
import kotlinx.coroutines.withContext

/**
 * The drivers who drove a vehicle (by its server id) in a time range, for the ELD output file.
 */
class DriversWhoHaveDrivenVehicleApiRequest(
    private val apiPath: String,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val gson: Gson,
    private val okHttpHelper: OkHttpHelper
) {

    suspend fun getDriversWhoHaveDrivenVehicle(
        androidAccount: Account,
        beginTime: RDateTime,
        endTime: RDateTime,
        vehicleId: Long
    ): VtResponseBody<List<DriverWhoHaveDrivenVehicle>> {
        // Both ends of the window are printed with the same DateParser.iso8601F formatter, so the
        // two times reach the server in one format.
        val params = mapOf(
            "vehicle-id" to vehicleId.toString(),
            "from-time" to DateParser.iso8601F.print(beginTime),
            "to-time" to DateParser.iso8601F.print(endTime)
        )
        val response = okHttpHelper.executeCall(okHttpHelper.buildGetRequest(androidAccount, apiPath, params))
        val drivers: List<DriverWhoHaveDrivenVehicle>? = withContext(dispatcherProvider.io) {
            response.use {
                // The anonymous TypeToken keeps the element type, so Gson builds
                // DriverWhoHaveDrivenVehicle objects rather than generic maps. An empty body
                // parses to null, and use closes the response even when parsing throws.
                gson.fromJson(it.body?.charStream(), object : TypeToken<List<DriverWhoHaveDrivenVehicle>>() {}.type)
            }
        }
        return VtResponseBody(response, drivers)
    }
}
