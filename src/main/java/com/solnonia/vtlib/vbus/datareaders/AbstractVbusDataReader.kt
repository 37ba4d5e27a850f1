/*
 * The constructor makes the first builder through initVbusData. A reader fills vbusDataBuilder,
 * passes it to processVbusDataBuilder, and fills the copy returned next. Each reading is checked
 * against the device's required values minus those this reader excludes.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import io.reactivex.rxjava3.core.Observer
import java.util.EnumSet

/**
 * Base of the data readers: a reader fills vbusDataBuilder from its device and hands it to
 * processVbusDataBuilder, which checks the reading for the required values and publishes it, live
 * or, when the device had stored it, on the cached stream.
 */
abstract class AbstractVbusDataReader(
    val appContext: Context,
    devicePreferences: VtDevicePreferences,
    val userSession: IUserSession,
    val workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    val managerName: String,
    private val vbusCachedDataObserver: Observer<in VbusData>,
    private val vbusDataObserver: Observer<in VbusData>,
    val errorHandler: IVbusDataStreamErrorHandler,
    val vbusEvents: VbusEvents,
    private val excludeRequiredVbusVars: EnumSet<VbusRequiredVars> = EnumSet.noneOf(VbusRequiredVars::class.java)
) : IVbusDataReader {

    val devicePrefs: VtDevicePreferences = devicePreferences
    val vbusVehicle: VbusVehicle = selectedVehicle

    /**
     * The builder made here is replaced in init.
     */
    var vbusDataBuilder: VbusData.Builder = VbusData.Builder()

    /**
     * The builder of the last reading processed, for readers that fall back to its values.
     */
    var prevVbusDataBuilder: VbusData.Builder = VbusData.Builder()
        private set

    /**
     * initVbusData runs here, after this class's properties are set but before any subclass's own
     * properties are, so an override can use only what this class holds.
     */
    init {
        vbusDataBuilder = initVbusData()
    }

    /**
     * The builder a new reader starts from.
     */
    protected open fun initVbusData(): VbusData.Builder =
        VbusData.Builder().also { it.managerName = managerName }

    /**
     * Publishes the reading as unverified, then, when it holds every required value, as vbus data:
     * a reading stamped more than CACHED_DATA_AGE before now was stored by the device and goes to
     * the cached stream. Returns the builder the next reading fills, a copy of this one, so values
     * the next reading lacks are kept.
     */
    open fun processVbusDataBuilder(vbusDataBuilder: VbusData.Builder): VbusData.Builder {
        vbusEvents.publishUnverifiedVbusDataEvent(vbusDataBuilder)
        // Stored before the check, so prevVbusDataBuilder follows every reading, complete or not.
        prevVbusDataBuilder = vbusDataBuilder

        // Readings that lack only values this reader excludes still publish.
        val requiredVars = devicePrefs.getVbusRequiredVars()
        requiredVars.removeAll(excludeRequiredVbusVars)

        // A null result means a required value is missing; such a reading is logged (also to the
        // debug file in debug mode) and not published as vbus data.
        val vbusData = vbusDataBuilder.build(requiredVars)
        if (vbusData == null) {
            if (devicePrefs.isDebugMode()) {
                CrashUtils.logToDebugFile(TAG, "$managerName reading lacks a required value of $requiredVars")
            }
            Log.d(TAG, "$managerName reading lacks a required value of $requiredVars")
        } else if (RDuration(vbusData.timestamp, RDateTime.now()).isLongerThan(CACHED_DATA_AGE)) {
            vbusCachedDataObserver.onNext(vbusData)
        } else {
            vbusDataObserver.onNext(vbusData)
        }

        // The caller keeps the returned copy as its next builder, and the builder just processed
        // stays in prevVbusDataBuilder.
        return vbusDataBuilder.copy()
    }

    /**
     * Nothing to release by default; readers that hold resources override it.
     */
    override fun dispose() {}

    companion object {
        private val CACHED_DATA_AGE = RDuration.standardMinutes(1)
    }
}
