/*
 * Shows a non-cancelable, indeterminate progress dialog while request data metrics for a time
 * window are written to a CSV file in app-specific external storage, then dismisses itself.
 * newInstance stores the window as epoch millis in the arguments and marks the fragment retained.
 * onCreateDialog reads the window back, takes the DAO and dispatchers from the application
 * component, and starts the export job once. The job prepares the output file on the lifecycle
 * scope, then queries and writes rows on the IO dispatcher before dismissing the dialog.
 */
package com.solnonia.vtlib.preferences

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.hvat.utility.CSVWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExportDataUsageFragment : AppCompatDialogFragment() {
    /**
     * These lateinit fields are set in onCreateDialog, and reading them before that call throws.
     */
    internal lateinit var startTime: RDateTime
    internal lateinit var endTime: RDateTime
    internal lateinit var dao: RequestDataMetricDao
    private lateinit var dispatcherProvider: CoroutineDispatcherProvider

    /**
     * Because the instance is retained, onCreateDialog runs again after a configuration change,
     * and this non-null job stops a second export from starting.
     */
    private var exportJob: Job? = null

    override fun onDestroyView() {
        // Keep a retained dialog from being dismissed when its view is destroyed.
        val dialog = dialog
        if (dialog != null && retainInstance) dialog.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = RDateTime.now()
        // run returns Unit for present arguments, so only a null Bundle reaches the throw; a
        // missing key falls back to today, from 00:00:00.000 to 23:59:59.999.
        arguments?.run {
            startTime = RDateTime(
                getLong(ARG_START_TIME, now.withTime(RLocalTime(0, 0, 0, 0)).millis)
            )
            endTime = RDateTime(
                getLong(ARG_END_TIME, now.withTime(RLocalTime(23, 59, 59, 999)).millis)
            )
        } ?: throw IllegalArgumentException("Arguments are required.")

        dao = VtApplication.instance.appComponent.requestDataMetricDao
        dispatcherProvider = VtApplication.instance.appComponent.coroutineDispatcherProvider

        // The dialog cannot be canceled by the user, so it closes only through
        // dismissAllowingStateLoss at the end of the export job.
        val dialog = ProgressDialog(activity)
        dialog.isIndeterminate = true
        dialog.setMessage(getString(R.string.generating_csv_file))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        if (exportJob == null) {
            exportJob = exportDataUsage()
        }

        return dialog
    }

    /**
     * Resolves <external files dir>/SolnoNia/data_usage.csv and returns null when external storage
     * is unavailable, the folder cannot be made or the file cannot be created.
     */
    private fun getDataUsageFile(): File? {
        val dir = requireContext().getExternalFilesDir(null) ?: return null
        //If we can create a parent folder, create the file we write to.
        val parentFolder = File(dir.absolutePath + File.separator + "SolnoNia")
        if (!parentFolder.exists()) {
            if (!parentFolder.mkdirs()) return null
        }
        val tmpFile = File(parentFolder.absolutePath + File.separator + "data_usage.csv")
        try {
            // createNewFile returns false for an existing file without throwing, so the old file
            // is reused and FileWriter later truncates it; each export overwrites the previous
            // one.
            tmpFile.createNewFile()
        } catch (e: IOException) {
            Log.e(getTAG(), "Unable to create file: " + tmpFile.absolutePath, e)
            return null
        }
        return tmpFile
    }

    companion object {
        private const val ARG_START_TIME = "startTime"
        private const val ARG_END_TIME = "endTime"

        fun newInstance(startTime: RDateTime, endTime: RDateTime): ExportDataUsageFragment {
            val args = Bundle()
            args.putLong(ARG_START_TIME, startTime.millis)
            args.putLong(ARG_END_TIME, endTime.millis)
            val fragment = ExportDataUsageFragment()
            fragment.arguments = args
            // Retaining the fragment keeps it and its running export job alive across
            // configuration changes.
            fragment.retainInstance = true
            return fragment
        }
    }

    private fun exportDataUsage(): Job {
        return lifecycleScope.launch {
            val file = getDataUsageFile() ?: return@launch

            // The database query and the file writes run off the main thread; getDataUsageFile
            // stays outside this block because it needs requireContext.
            withContext(dispatcherProvider.io) {
                var fileWriter: FileWriter? = null
                try {
                    fileWriter = FileWriter(file)
                    val requestData: List<RequestDataMetric> = dao.getAll(startTime, endTime)
                    val csvWriter = CSVWriter(fileWriter, ',', '\"', '\\', "\n")
                    val headers = arrayOf(
                        "User",
                        "Url",
                        "Start Timestamp",
                        "End Timestamp",
                        "Request Length",
                        "Compressed Response Length",
                        "Response Length"
                    )
                    csvWriter.writeNext(headers)
                    requestData.forEach {
                        // Timestamps are converted to UTC and end with a literal Z. A compressed
                        // length of -1 falls back to the response length, so -1 with a response of
                        // 5120 writes 5120 in both columns.
                        val colArr = arrayOf(
                            it.user,
                            it.url,
                            it.startTimestamp.withZone(RTimeZone.UTC)
                                .toString("yyyy-MM-dd'T'HH:mm:ss'Z'"),
                            it.endTimestamp.withZone(RTimeZone.UTC)
                                .toString("yyyy-MM-dd'T'HH:mm:ss'Z'"),
                            it.requestLength.toString(),
                            if ((it.compressedResponseLength != -1L)) it.compressedResponseLength.toString() else it.responseLength.toString(),
                            it.responseLength.toString()
                        )
                        csvWriter.writeNext(colArr)
                    }
                    // Flushing pushes any buffered rows to the file before the finally block
                    // closes the writer.
                    csvWriter.flush()
                } catch (e: FileNotFoundException) {
                    Log.e(getTAG(), "Unable to open file: " + file.absolutePath, e)
                } catch (e: IOException) {
                    Log.e(getTAG(), "Error writing to file: " + file.absolutePath, e)
                } finally {
                    VtFileUtils.closeStream(fileWriter)
                }
            }

            // Control is back on the lifecycle scope's dispatcher here. The state-loss variant
            // lets the dismiss go ahead even if the export finishes after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
    }
}
