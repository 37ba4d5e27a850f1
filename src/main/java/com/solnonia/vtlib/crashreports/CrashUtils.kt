/*
 * Appends crash and diagnostic reports as text blocks to one log file per week under the app's
 * external files directory, and deletes old log files. Each logToDebugFile overload gets the file
 * from getDebugFile and opens it in append mode. For exceptions, it passes the same writer to
 * logException, which prints the exception, its cause, and device and build details. The writers
 * are synchronized on the object, so concurrent calls don't interleave blocks.
 * debugFileMonthlyRollover runs separately and is not synchronized.
 */
package com.solnonia.vtlib.crashreports

import android.content.Context
import android.os.Build
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.PrintWriter
import java.util.regex.Pattern

object CrashUtils {
    /**
     * Resolved once, when CrashUtils is first accessed, so VtApplication.instance must already be
     * set by then.
     */
    private val ERROR_LOG_DIR = VtApplication.instance.getExternalFilesDir(null).toString() +
        File.separator + "SolnoNia" + File.separator + "Error Logs"

    /**
     * Returns the current week's log file, or null if the directory or file cannot be created.
     * createNewFile returns false for a file that already exists, and that result is ignored, so
     * later writes append to the existing file.
     */
    fun getDebugFile(): File? {
        val logDir = File(ERROR_LOG_DIR)

        // mkdirs is only tried when the directory is missing, and a false result from it means
        // creation failed.
        if (!logDir.exists() && !logDir.mkdirs()) {
            return null
        }

        val logFile = File(logDir, getErrorLogFilename())

        try {
            logFile.createNewFile()
        } catch (e: IOException) {
            Log.e(TAG, "Unable to create file: " + logFile.absolutePath, e)
            return null
        }

        return logFile
    }

    private fun getAppInformation(context: Context): String {
        return context.getString(R.string.app_name) + " Version " + VtGlobals.getAppVersionName(context)
    }

    private fun getErrorLogFilename(): String {
        // Uses the first day of the current week, so every report from one week shares a file
        // named exceptions_ plus that week's start date in yyyy-MM-dd form.
        // debugFileMonthlyRollover later parses this date back out of the name.
        return "exceptions_" + RLocalDate.now().beginningOfWeek.toString("yyyy-MM-dd") + ".txt"
    }

    /**
     * Writes one report block: a header with the app version and time, the exception with its full
     * stack trace, the direct cause if any, device fields, and firmware and package versions.
     * printStackTrace already includes the Caused by chain, so the cause section repeats the first
     * level of it.
     */
    private fun logException(context: Context, writer: PrintWriter, e: Throwable) {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

        writer.print("--------------------------\r\n")
        writer.print(getAppInformation(context))
        writer.print('\n')
        writer.print("Exception Time: ")
        writer.print(RDateTime.now())
        writer.print('\n')

        writer.print("Exception: ")
        writer.print(e.toString())
        writer.print("\r\n\r\n")
        writer.print("--------- Stack trace ----\r\n")
        e.printStackTrace(writer)
        writer.print("--------------------------\r\n")
        writer.print("--------- Cause ----------\r\n")

        val cause = e.cause

        if (cause != null) {
            writer.print(cause.toString())
            writer.print("\r\n\r\n")
            cause.printStackTrace(writer)
        }

        writer.print("\r\n\r\n")
        writer.print("--------- Device ---------\r\n")
        writer.print("Brand: ")
        writer.print(Build.BRAND)
        writer.print("\r\n")
        writer.print("Device: ")
        writer.print(Build.DEVICE)
        writer.print("\r\n")
        writer.print("Model: ")
        writer.print(Build.MODEL)
        writer.print("\r\n")
        writer.print("Id: ")
        writer.print(Build.ID)
        writer.print("\r\n")
        writer.print("Product: ")
        writer.print(Build.PRODUCT)
        writer.print("\r\n\r\n")
        writer.print("--------- Firmware -------\r\n")
        writer.print("SDK: ")
        writer.print(Build.VERSION.SDK_INT)
        writer.print("\r\n")
        writer.print("Release: ")
        writer.print(Build.VERSION.RELEASE)
        writer.print("\r\n")
        writer.print("Incremental: ")
        writer.print(Build.VERSION.INCREMENTAL)
        writer.print("\r\n")
        writer.print("VersionName: ")
        writer.print(packageInfo.versionName)
        writer.print("\r\n")
        writer.print("VersionCode: ")
        // versionCode is deprecated from API 28 (P), where longVersionCode also carries the major
        // version bits. Older devices lack longVersionCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            writer.print(packageInfo.versionCode)
        } else {
            writer.print(packageInfo.longVersionCode)
        }
        writer.print("\r\n")
        writer.print("--------------------------\r\n")
        writer.print("\r\n\r\n")
    }

    @Synchronized fun logToDebugFile(e: Throwable): Boolean {
        return logToDebugFile(VtApplication.instance, e)
    }

    /**
     * Appends one exception report and returns false if the file cannot be obtained or opened.
     * Only FileNotFoundException is caught here. PrintWriter itself swallows IO errors raised
     * while printing.
     */
    @Synchronized
    fun logToDebugFile(context: Context, e: Throwable): Boolean {
        val logFile = getDebugFile() ?: return false

        var writer: PrintWriter? = null
        var outputStream: OutputStream? = null

        try {
            // The true flag opens the file in append mode, so earlier reports in the week's file
            // are kept.
            outputStream = FileOutputStream(logFile, true)
            writer = PrintWriter(outputStream)
            logException(context, writer, e)
            writer!!.flush()
            return true
        } catch (ex: FileNotFoundException) {
            Log.e(TAG, "Unable to open file: " + logFile.absolutePath, ex)
            return false
        } finally {
            // Closing the writer also closes the stream beneath it. Closing outputStream
            // separately covers the case where the PrintWriter was never constructed.
            VtFileUtils.closeStream(writer)
            VtFileUtils.closeStream(outputStream)
        }
    }

    @Synchronized
    fun logToDebugFile(tag: String, msg: String, e: Throwable? = null): Boolean {
        return logToDebugFile(VtApplication.instance, tag, msg, e)
    }

    /**
     * Writes a header block with the date, time, tag and message, then the full exception report
     * when e is given.
     */
    @Synchronized
    fun logToDebugFile(
        context: Context,
        tag: String,
        msg: String,
        e: Throwable? = null
    ): Boolean {
        val logFile = getDebugFile() ?: return false

        var writer: PrintWriter? = null
        var outputStream: FileOutputStream? = null

        try {
            outputStream = FileOutputStream(logFile, true)
            writer = PrintWriter(outputStream)
            val dateTime = RDateTime.now()

            writer.print("--------------------------\r\n")
            writer.print(dateTime.toRLocalDate())
            writer.print("   ")
            writer.print(dateTime.toRDateTime())
            writer.print("   ")
            writer.print(tag)
            writer.print(" ")
            writer.print(msg)
            writer.print("\r\n")
            writer.print("--------------------------\r\n\r\n")

            // logException receives the same writer, so the report lands in the same block before
            // the single flush.
            e?.let { logException(context, writer, e) }

            writer.flush()
            return true
        } catch (ex: FileNotFoundException) {
            Log.e(TAG, "Unable to open file: " + logFile.absolutePath, ex)
            // If the file cannot be opened, the exception alone is passed to the exception-only
            // overload. The monitor is reentrant, so this nested synchronized call does not block.
            e?.let { logToDebugFile(e) }
            return false
        } finally {
            VtFileUtils.closeStream(writer)
            VtFileUtils.closeStream(outputStream)
        }
    }

    /**
     * Deletes every file in the log directory whose name date, plus 60 days, falls before today.
     * For example, a file dated 61 days ago gives one day before today, compares below zero and is
     * removed. A file dated exactly 60 days ago equals today and stays. Subdirectories are
     * skipped.
     */
    fun debugFileMonthlyRollover() {
        val datePattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}")
        val logDir = File(ERROR_LOG_DIR)

        if (logDir.exists() && logDir.isDirectory()) {
            // listFiles returns null on an I/O error, and then nothing is deleted.
            val files = logDir.listFiles() ?: return

            for (file in files) {
                if (file.isFile()) {
                    val matcher = datePattern.matcher(file.name)
                    // Files without a date in their name count as expired
                    var fileDate = RLocalDate(0L)

                    // find takes the first yyyy-MM-dd run anywhere in the name, which
                    // getErrorLogFilename places right after the prefix.
                    if (matcher.find()) {
                        fileDate = RLocalDate(matcher.group()).plusDays(60)
                    }

                    if (fileDate.compareTo(RLocalDate.now()) < 0) {
                        // The delete result is ignored, so a file that cannot be removed is tried
                        // again on the next call.
                        file.delete()
                    }
                }
            }
        }
    }
}
