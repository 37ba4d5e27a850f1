/*
 * Builds Media records that point at local files without downloading anything, and fetches or
 * writes a media file only on demand. Both public creators go through one private builder. It sets
 * the server id, joins the directory and the given filename into `absolutePath`, rejects paths
 * that escape the directory, and copies the local id of any stored record with the same server id.
 * `checkMediaFileExists` downloads a missing file from `mediaApiPath/serverId` and saves it
 * through `compressBitmapToFile`, which also writes inline images for other callers.
 */
package com.solnonia.vtlib.api.serializer

import android.accounts.Account
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import okhttp3.Response

class ParserUtils(
    private val mediaApiPath: String,
    private val okHttpHelper: OkHttpHelper,
    private val driverSignatureMediaDbHelper: DvirSignatureMediaDbHelper
) {

    /**
     * The caller supplies both the factory for the concrete Media subtype and the lookup used to
     * find an existing local id.
     */
    fun <F : Media> createMediaWithoutRequestingFile(
        serverId: Long,
        filename: String,
        mediaCreator: () -> F,
        mediaLookup: (Long) -> F?
    ): F {
        // Shared media goes into a SolnoNia folder under the public Pictures directory.
        val mediaFileDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "SolnoNia"
        )

        return createMediaFile(
            mediaFile = mediaFileDir,
            serverId = serverId,
            filename = filename,
            mediaCreator = mediaCreator,
            mediaLookup = mediaLookup
        )
    }

    private val TAG = ParserUtils::class.java.simpleName

    fun createDvirDriverSignatureWithoutRequestingFile(
        serverId: Long,
        filename: String,
        signatureType: DvirSignatureType
    ): DvirSignature {
        val signature = createMediaFile(
            mediaFile = VtFileUtils.dvirSignatureDir,
            serverId = serverId,
            filename = filename,
            mediaCreator = dvirSignatureMediaCreator,
            mediaLookup = driverSignatureMediaDbHelper::getByServerId
        )

        // Resets the id that the builder may have copied from a stored signature, so every
        // signature returned here has id 0.
        signature.id = 0
        signature.signatureType = signatureType

        return signature
    }

    private fun <F : Media> createMediaFile(
        mediaFile: File,
        serverId: Long,
        filename: String,
        mediaCreator: () -> F,
        mediaLookup: (Long) -> F?
    ): F {
        val media = mediaCreator()
        media.serverId = serverId
        media.absolutePath = mediaFile.path + File.separator + filename
        // Canonical paths resolve `..` and `.` segments, so a filename such as `../x.png` throws
        // IllegalArgumentException. A name that resolves to the directory itself is also rejected.
        require(isInsideDir(mediaFile, File(media.absolutePath))) {
            "Media filename resolves outside its directory: $filename"
        }

        // Reuse the local id when this media is already stored
        mediaLookup(media.serverId)?.let { media.id = it.id }

        return media
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalFile.toPath()
        val filePath = file.canonicalFile.toPath()
        return filePath != dirPath && filePath.startsWith(dirPath)
    }

    /**
     * Returns false for a null media or a null path, and true right away if the file is already on
     * disk. Otherwise it downloads and re-encodes the image in `format`. Only
     * FileNotFoundException is caught, so other I/O errors and a missing body propagate, and the
     * response is closed in every case.
     */
    suspend fun checkMediaFileExists(
        media: Media?,
        account: Account?,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): Boolean {

        media?.absolutePath ?: return false

        val mediaFile = File(media.absolutePath)
        if (mediaFile.exists()) {
            return mediaFile.exists()
        }

        // Missing locally, so download it from the media API
        val url = "$mediaApiPath/${media.serverId}"
        val request = okHttpHelper.buildGetRequest(account, url, null)

        var response: Response? = null

        try {
            response = okHttpHelper.executeCall(request)
            val inputStream = response.body!!.byteStream()
            val bitmap = BitmapFactory.decodeStream(inputStream)
            compressBitmapToFile(bitmap, mediaFile, format)
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Media file not found.", e)
        } finally {
            VtFileUtils.closeStream(response)
        }

        // Re-checks the disk, so the result is false when decoding produced no bitmap or the write
        // failed.
        return mediaFile.exists()
    }

    /**
     * A null bitmap returns false before any file is created. Otherwise the bitmap is written at
     * quality 100 and then recycled, so callers must not reuse it. The result is true whatever
     * `compress` reports, and the stream is closed even if compression throws.
     */
    fun compressBitmapToFile(bitmap: Bitmap?, file: File, compressFormat: Bitmap.CompressFormat): Boolean {
        if (bitmap == null) {
            return false
        }
        val outStream = FileOutputStream(file)
        try {
            bitmap.compress(compressFormat, 100, outStream)
            bitmap.recycle()
        } finally {
            VtFileUtils.closeStream(outStream)
        }

        return true
    }

    /**
     * Factories passed as `mediaCreator`. The DVIR signature factory stays private because only
     * `createDvirDriverSignatureWithoutRequestingFile` uses it.
     */
    companion object {
        val mediaCreator = { Media() }

        val documentMediaCreator = { DriverDailyDocumentMedia() }

        private val dvirSignatureMediaCreator = { DvirSignature() }
    }
}
