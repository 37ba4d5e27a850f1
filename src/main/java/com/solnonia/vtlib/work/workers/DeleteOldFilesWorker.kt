/*
 * Each report directory from VtFileUtils is walked on its own, against one cutoff taken at the
 * start. Only files are deleted; directories stay even when emptied, and a file that cannot be
 * deleted is left without error.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Deletes the report files (certified log and DVIR PDFs) that were last written more than
 * [DAYS_TO_KEEP] days ago; the server keeps the records themselves.
 */
class DeleteOldFilesWorker(
    appContext: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result {
        // 183 days is 15,811,200,000 ms, so any file last modified before now minus that amount is
        // removed.
        val oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(DAYS_TO_KEEP)
        VtFileUtils.getReportBaseDirs(applicationContext).forEach { deleteOlderThan(it, oldest) }
        return Result.success()
    }

    private fun deleteOlderThan(dir: File, oldest: Long) {
        dir.walkBottomUp()
            .filter { it.isFile && it.lastModified() < oldest }
            .forEach { it.delete() }
    }

    companion object {
        /** Half a year, as long as a carrier keeps a driver's records. */
        const val DAYS_TO_KEEP = 183L
    }
}
