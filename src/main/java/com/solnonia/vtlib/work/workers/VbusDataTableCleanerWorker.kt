/*
 * Deletes old vehicle bus rows through the content resolver. It computes a cutoff DAYS_TO_KEEP
 * days before now in epoch millis and matches rows by their timestamp column. It keeps no state
 * and always reports success.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import java.util.concurrent.TimeUnit

/**
 * Keeps the vehicle data table small: rows recorded more than [DAYS_TO_KEEP] days ago are deleted.
 */
class VbusDataTableCleanerWorker(
    appContext: Context,
    private val vbusDataDbHelper: VbusDataDbHelper,
    workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result {
        val oldest = RDateTime.now().millis - TimeUnit.DAYS.toMillis(DAYS_TO_KEEP)
        // The cutoff is passed as a bound argument string; the comparison is strict, so a row
        // stamped exactly at the cutoff survives.
        vbusDataDbHelper.contentResolver.delete(vbusDataDbHelper.uri, "timestamp<?", arrayOf(oldest.toString()))
        return Result.success()
    }

    companion object {
        /** A driver's cycle (8 days) back from today. */
        const val DAYS_TO_KEEP = 8L
    }
}
