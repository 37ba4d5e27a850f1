/*
 * Decides where report PDFs are stored and what they are called, and adds helpers to share, close
 * and check those files. Paths sit under the app's external files directory, in a folder named
 * after the app_name string. Each report kind has its own base folder, and each username, email or
 * account has a subfolder that is created as soon as a path is requested; the file itself is not
 * created. For any language other than ENGLISH, its name goes in just before ".pdf".
 * dvirSignatureDir lives in the shared public Pictures directory instead.
 */
package com.solnonia.vtlib.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.core.content.FileProvider

import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.extensions.TAG

import java.io.Closeable
import java.io.File
import java.io.IOException

object VtFileUtils {

    /**
     * Computed once, when the object is first used, from the public Pictures directory rather than
     * the app-specific storage that the report folders use.
     */
    private val DIR_NAME_DVIR_SIGNATURE = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            + File.separator + "SolnoNia" + File.separator + "DvirSignatures")

    fun getReportBaseDirs(context: Context): List<File> {
        return listOf(getCertifiedLogBaseDir(context), getDvirLogBaseDir(context))
    }

    @JvmOverloads
    fun getCertifiedLogFile(context: Context, daily: IDriverDaily, language: VtLanguage = VtLanguage.ENGLISH): File {
        val logDir = getCertifiedLogDir(context, daily.username)
        return File(logDir, daily.getCertifiedLogPdfFileLangName(language))
    }

    @JvmOverloads
    fun getCcmtaLogFile(context: Context, user: IUser, licenseNumber: String, language: VtLanguage = VtLanguage.ENGLISH): File {
        val logDir = getCcmtaLogDir(context, user.email)
        return File(logDir, getCcmtaLogPdfFilename(user.lastName, licenseNumber, language))
    }

    /**
     * Builds one path for each VtLanguage constant, in declaration order, all in the same per-user
     * folder; none of the files is created or checked.
     */
    fun getCertifiedLogFilesAllLang(context: Context, daily: IDriverDaily): List<File> {
        val files = mutableListOf<File>()
        for (language in VtLanguage.values()) {
            val logDir = getCertifiedLogDir(context, daily.username)
            files.add(File(logDir, daily.getCertifiedLogPdfFileLangName(language)))
        }
        return files
    }

    private fun getCertifiedLogDir(context: Context, username: String): File {
        return makeDir(getCertifiedLogBaseDir(context).toString() + "/" + username)
    }

    private fun getCertifiedLogBaseDir(context: Context): File {
        return File(getExtStorageDir(context).toString() + "/Certified Logs")
    }

    private fun getCcmtaLogDir(context: Context, userEmail: String): File {
        return makeDir(getCcmtaLogBaseDir(context).toString() + "/" + userEmail)
    }

    private fun getCcmtaLogBaseDir(context: Context): File {
        return File(getExtStorageDir(context).toString() + "/CCMTA Logs")
    }

    /**
     * For ENGLISH the name is username + "_DOT_" + logDate + ".pdf"; any other language adds "_"
     * and the name from VtLanguage.getLangName before ".pdf".
     */
    private fun IDriverDaily.getCertifiedLogPdfFileLangName(language: VtLanguage): String {
        return if (language === VtLanguage.ENGLISH)
            username + "_DOT_" + logDate + ".pdf"
        else
            username + "_DOT_" + logDate + "_" + VtLanguage.getLangName(language) + ".pdf"
    }

    /**
     * The base name comes from CsvOutputGenerator.getFileName with null as its third argument; it
     * then follows the same language-suffix rule as the certified log names.
     */
    private fun getCcmtaLogPdfFilename(lastName: String, licenseNumber: String, language: VtLanguage): String {
        return if (language === VtLanguage.ENGLISH)
            CsvOutputGenerator.getFileName(lastName, licenseNumber, null) + ".pdf"
        else
            CsvOutputGenerator.getFileName(lastName, licenseNumber, null) + "_" + VtLanguage.getLangName(language) + ".pdf"
    }

    @JvmOverloads
    fun getDvirFile(context: Context, dvir: Dvir, accountName: String, language: VtLanguage = VtLanguage.ENGLISH): File {
        val logDir = getDvirLogDir(context, accountName)
        return File(logDir, getDvirPdfFileLangName(accountName, dvir, language))
    }

    fun getDvirFileFromHistory(context: Context, dvirDate: RDateTime, accountName: String, language: VtLanguage): File {
        val logDir = getDvirLogDir(context, accountName)
        return File(logDir, getDvirPdfFileFromHistoryName(accountName, dvirDate, language))
    }

    private fun getDvirLogDir(context: Context, accountName: String): File {
        return makeDir((getDvirLogBaseDir(context).toString() + "/" + accountName))
    }

    private fun getDvirLogBaseDir(context: Context): File {
        return File(getExtStorageDir(context).toString() + "/DVIR Reports")
    }

    /**
     * Uses the same scheme as getDvirPdfFileLangName but takes the time from a history date; for
     * account "acct" in English the name is acct_DVIR_, then the date-time as yyyy-MM-dd_HH-mm-ss,
     * then .pdf, so the name has no colons.
     */
    private fun getDvirPdfFileFromHistoryName(accountName: String, dvirDateTime: RDateTime, language: VtLanguage): String {
        return if (language === VtLanguage.ENGLISH)
            accountName + "_DVIR_" + dvirDateTime.toString("yyyy-MM-dd_HH-mm-ss") + ".pdf"
        else
            accountName + "_DVIR_" + dvirDateTime.toString("yyyy-MM-dd_HH-mm-ss") + "_" + VtLanguage.getLangName(language) + ".pdf"
    }

    private fun getDvirPdfFileLangName(accountName: String, dvir: Dvir, language: VtLanguage): String {
        return if (language === VtLanguage.ENGLISH)
            accountName + "_DVIR_" + dvir.startTime.toString("yyyy-MM-dd_HH-mm-ss") + ".pdf"
        else
            accountName + "_DVIR_" + dvir.startTime.toString("yyyy-MM-dd_HH-mm-ss") + "_" + VtLanguage.getLangName(language) + ".pdf"
    }

    /**
     * Every report base folder resolves to getExternalFilesDir(null)/<app_name>/<kind>.
     */
    private fun getExtStorageDir(context: Context): File {
        val externalFilesDir = context.getExternalFilesDir(null)
        val appName = context.resources.getString(R.string.app_name)
        return File(externalFilesDir, appName)
    }

    val dvirSignatureDir: File get() {
        return makeDir(DIR_NAME_DVIR_SIGNATURE)
    }

    /**
     * Creates the directory and any missing parents; the File is returned without checking the
     * result of mkdirs.
     */
    private fun makeDir(pathName: String): File {
        val file = File(pathName)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * Ignores null; an IOException from close is logged and not rethrown, while any other
     * exception propagates.
     */
    fun closeStream(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                Log.e(this.TAG, "Could not close stream", e)
            }
        }
    }

    @SuppressLint("InlinedApi")
    fun generateUri(context: Context, file: File): Uri {
        val uri: Uri
        // Below Android N, a file Uri from Uri.fromFile is used unless the is_knox_enabled_app
        // flag is set. From N on, a content Uri from the FileProvider authority is always used,
        // because apps targeting N get FileUriExposedException when a file Uri is shared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (context.resources.getBoolean(R.bool.is_knox_enabled_app)) {
                uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file)
            } else {
                uri = Uri.fromFile(file)
            }
        } else {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file)
        }
        return uri
    }

    @Throws(IOException::class)
    fun validatePdfFile(pdf: File) {
        // Rejects a missing file, an empty file, a PDF that PDFBox cannot load, or one whose
        // extracted text is empty; on any Exception the file is deleted and the exception is
        // rethrown.
        try {
            if (!pdf.exists()) throw IOException("Provided file does not exist: ${pdf.path}")
            if (pdf.length() == 0L) throw IOException("Provided file is empty: ${pdf.path}")
            val document = PDDocument.load(pdf)
            // This finally closes the document before the outer catch deletes the file.
            try {
                val text = PDFTextStripper().getText(document)
                if (text.isEmpty()) throw IOException("Provided file has no content on it: ${pdf.path}")
            } finally {
                document.close()
            }
        } catch (e: Exception) {
            pdf.delete()
            throw e
        }
    }
}
