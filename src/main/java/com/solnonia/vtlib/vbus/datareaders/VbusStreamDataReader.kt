/*
 * Reads vehicle bus data on its own background thread through a stream adapter. Subclasses prepare
 * in beforeRun, then populateVbus is called over and over to fill the current builder, and the
 * processed result replaces that builder for the next pass. An IOException is logged and reported,
 * asks the error handler to reset the connection and ends reading. Invalid data is only logged,
 * and reading goes on. dispose interrupts the thread and closes the adapter.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars

import io.reactivex.rxjava3.core.Observer

import java.io.IOException
import java.util.EnumSet

abstract class VbusStreamDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    session: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: IStreamAdapter,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    excludeRequiredVbusVars: EnumSet<VbusRequiredVars> = EnumSet.noneOf(VbusRequiredVars::class.java)
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    session,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents,
    excludeRequiredVbusVars
) {

    private val streamReader = StreamReader(streamAdapter)
    /**
     * One thread per reader instance; it runs StreamReader.run until interrupted or an IOException
     * occurs.
     */
    private val readerThread = Thread(streamReader)

    /**
     * A Thread can be started only once, so a second call throws IllegalThreadStateException.
     */
    override fun startReader() = readerThread.start()
    override fun dispose() {
        // The loop checks this flag only between passes, so a pass already under way still runs to
        // its end or its exception.
        readerThread.interrupt()
        streamReader.closeStreamAdapter()
    }

    /**
     * Runs once on the reader thread, before the first populateVbus call.
     */
    protected abstract fun beforeRun()
    /**
     * Does nothing by default; throwing IOException here stops the reader and triggers a
     * connection reset.
     */
    @Throws(IOException::class)
    protected open fun populateVbus(vbusDataBuilder: VbusData.Builder) {}

    /**
     * Gives subclasses the same adapter instance that the reader thread reads and closes.
     */
    protected val streamAdapter: IStreamAdapter
        get() = streamReader.streamAdapter

    private inner class StreamReader(val streamAdapter: IStreamAdapter) : Runnable {

        override fun run() {
            beforeRun()

            while (!Thread.currentThread().isInterrupted) {
                try {
                    populateVbus(vbusDataBuilder)
                    // If either call throws, this assignment is skipped, so the next pass reuses
                    // the same builder.
                    vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                } catch (e1: IOException) {
                    Log.e(StreamReader::class.java.simpleName, "Error retrieving data:", e1)

                    // Adds the device label so the report shows which connection failed.
                    val exceptionInfo = "StreamReader.run.IOException e=${e1.message} device=${vbusVehicle.vbusDevice.label}"

                    if (devicePrefs.isDebugMode()) {
                        CrashUtils.logToDebugFile(this.TAG, exceptionInfo)
                        CrashUtils.logToDebugFile(e1)
                    }

                    FirebaseCrashlytics.getInstance()
                            .recordException(VtReportErrorException("${this.TAG}.$exceptionInfo", e1))

                    val msg = String.format(
                            "Request time out. %s connection will be reset.",
                            managerName
                    )

                    // Reading stops once the connection reset has been requested
                    errorHandler.resetConnection(msg, true)
                    break
                } catch (e1: VtInvalidVbusDataException) {
                    // Bad data only skips this pass; the loop goes on with the next read.
                    Log.e(StreamReader::class.java.simpleName, "Invalid Vbus Data", e1)
                }
            }

            // Reached after an interrupt or after the IOException break, so the adapter is closed
            // when the thread ends either way.
            closeStreamAdapter()
        }

        fun closeStreamAdapter() = VtFileUtils.closeStream(streamAdapter)

    }
}
