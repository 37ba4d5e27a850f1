/*
 * Points at a media file on disk by its absolute path and loads it through Coil, either into an
 * ImageView or as a Bitmap. The companion makes new timestamped photo or video paths under a
 * folder in the public Pictures directory, and deletes files by path. Instances made with the
 * no-argument constructor must have absolutePath set before any other member is used, since it is
 * lateinit.
 */
package com.solnonia.vtlib.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.OriginalSize
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.vtlib.form.pdfgenerate.getSize
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File

open class Media : Model {

    lateinit var absolutePath: String
    var modelReferenceId = 0L
    private var type = VtMediaType.PHOTO

    constructor() : super()

    constructor(mediaUri: Uri) : super() {
        absolutePath = mediaUri.path!!
    }

    /**
     * Text after the last slash, e.g. "/x/IMG_1.jpg" gives "IMG_1.jpg"; with no slash, lastIndexOf
     * gives -1 and the whole path comes back.
     */
    val name: String
        get() = absolutePath.substring(absolutePath.lastIndexOf("/") + 1)

    /**
     * Only enqueues the request, so this returns at once and the image appears later, when Coil
     * finishes loading it.
     */
    fun renderInImageView(imageLoader: ImageLoader, target: ImageView, @DrawableRes placeholderId: Int? = null) {
        imageLoader.enqueue(
            ImageRequest.Builder(target.context).apply {
                target(target)
                data(File(absolutePath))
                placeholderId?.let { placeholder(it) }
            }.build()
        )
    }

    suspend fun toBitmap(context: Context, imageLoader: ImageLoader, @DrawableRes placeholderId: Int? = null): Bitmap? {
        // With a placeholder the size comes from getSize; without one the image loads at its
        // original size.
        val size = placeholderId?.let { id -> getSize(absolutePath, id) } ?: OriginalSize

        // Returns null whenever the result's drawable is not a BitmapDrawable.
        return context.run {
            val request = ImageRequest.Builder(this)
                .data(File(absolutePath))
                .size(size)
                .build()

            (imageLoader.execute(request).drawable as? BitmapDrawable)?.bitmap
        }
    }

    enum class VtMediaType {
        PHOTO, VIDEO
    }

    companion object {
        /**
         * The file's own Uri, from which a [Media] is made; the camera is given its content Uri
         * ([VtFileUtils.generateUri]). A null file name passed on to File() throws.
         */
        fun getOutputMediaFileUriV2(context: Context?, type: VtMediaType): Uri? {
            val mediaFileV2 = File(getOutputMediaFileName(type))
            return Uri.fromFile(mediaFileV2)
        }

        private fun getOutputMediaFileName(type: VtMediaType): String? {

            val picturesDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SolnoNia")

            // Returns null when the folder is missing and cannot be made.
            if (!picturesDir.exists()) {
                if (!picturesDir.mkdirs()) {
                    Log.e("$TAG.getOutputMediaFileName", "failed to create directory")
                    return null
                }
            }

            // Create a media file name
            var now = RDateTime.now()
            // Second precision: a name already taken goes on to the next second, so two photos
            // made in the same second keep their own files.
            val dateFormat = RDateTimeFormat.forPattern("yyyy-MM-dd-HH.mm.ss")
            while (File(picturesDir, "IMG_" + dateFormat.print(now) + ".jpg").exists()) now = now.plusSeconds(1)
            val timeStamp = dateFormat.print(now)
            return if (type == VtMediaType.PHOTO) picturesDir.path + File.separator + "IMG_" + timeStamp + ".jpg" else picturesDir.path + File.separator + "VID_" + timeStamp + ".mp4"
        }

        fun deleteMediaFile(absolutePath: String): Boolean {
            // Blank paths give false at once; otherwise the result is true only if the file
            // existed and was deleted.
            if (absolutePath.isBlank()) return false

            val file = File(absolutePath)
            return file.exists() && file.delete()
        }
    }
}
