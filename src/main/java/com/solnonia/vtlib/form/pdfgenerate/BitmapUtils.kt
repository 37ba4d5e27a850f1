package com.solnonia.vtlib.form.pdfgenerate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Base64
import android.widget.ImageView
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.PixelSize
import coil.size.Size
import java.io.ByteArrayOutputStream

fun Bitmap.toBase64String(shouldScale: Boolean): String {
    val byteArrayOutputStream = ByteArrayOutputStream()

    // scale the image to reduce file size
    val bitmap = if (shouldScale) {
        // Produces a 250x250 center crop: calculateOrigRect picks the source region with the
        // target's aspect, so a 1000x500 image keeps its middle 500x500 before scaling.
        createScaledBitmap(this, 250, 250)
    } else {
        this
    }

    // PNG is lossless, so the quality argument 100 is ignored; size savings come only from the
    // scaling above.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
    val byteArray = byteArrayOutputStream.toByteArray()
    // DEFAULT inserts line breaks every 76 characters, so the result is multi-line.
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
}

private fun createScaledBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
    val origRect = calculateOrigRect(bitmap.width, bitmap.height, width, height)
    val dstRect = Rect(0, 0, width, height)
    val scaledBitmap =
        Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(scaledBitmap)
    canvas.drawBitmap(
        bitmap,
        origRect,
        dstRect,
        Paint(Paint.FILTER_BITMAP_FLAG)
    )
    return scaledBitmap
}

/**
 * Compute target srcRect in non-square bitmap required for it to scale
 * to target size, anchored at center, while keeping the same aspect.
 */
private fun calculateOrigRect(
    origWidth: Int,
    origHeight: Int,
    targetWidth: Int,
    targetHeight: Int
): Rect {
    // For a zero height this gives Infinity or NaN rather than throwing; calculateOrigRect has no
    // guard for empty bitmaps.
    val aspectOrig = origWidth.toFloat() / origHeight
    val aspectRect = targetWidth.toFloat() / targetHeight

    return if (aspectOrig > aspectRect) {
        // Source image is wider than target
        val interWidth = (origHeight * aspectRect).toInt()
        val left = (origWidth - interWidth) / 2
        val right = left + interWidth

        Rect(left, 0, right, origHeight)
    } else {
        // Source image is taller than target
        val interHeight = (origWidth / aspectRect).toInt()
        val top = (origHeight - interHeight) / 2
        val bottom = top + interHeight

        Rect(0, top, origWidth, bottom)
    }
}

/**
 * Get the target size for a photo image.
 */
fun getSize(path: String, targetDim: Int): Size? {
    val bmOptions = BitmapFactory.Options()

    // Checking the size of Image
    bmOptions.inJustDecodeBounds = true
    // With inJustDecodeBounds no pixels are allocated; the call returns null and only fills
    // outWidth/outHeight, which stay -1 or 0 when the file can't be decoded, hence the check
    // below.
    BitmapFactory.decodeFile(path, bmOptions)
    val width = bmOptions.outWidth
    val height = bmOptions.outHeight
    if (width <= 0 || height <= 0) {
        return null
    }
    val aspectRatio = width.toFloat() / height

    val newWidth: Int
    val newHeight: Int
    // if portrait (h > w), making higher longer side( height) to targetDim, and width in aspect ratio basis
    // and vice versa for landscape
    if (width > height) {
        // Example: 4000x3000 with targetDim 1000 gives aspect 1.333 and 1000x750. Square images
        // take the else branch and come out targetDim by targetDim.
        newHeight = (targetDim / aspectRatio).toInt()
        newWidth = targetDim
    } else {
        newWidth = (targetDim * aspectRatio).toInt()
        newHeight = targetDim
    }

    return PixelSize(newWidth, newHeight)
}

fun Bitmap.resize(
    targetDim: Int
): Bitmap {
    // Avoids dividing by zero in the aspect ratio below.
    if (this.width == 0 || this.height == 0) {
        return this
    }
    // Calculate aspect ratio
    val aspectRatio = this.width.toFloat() / this.height
    // Calculate scaled width and height based on aspect ratio
    val scaledWidth: Float
    val scaledHeight: Float
    if (this.width > this.height) {
        // Landscape orientation
        scaledWidth = targetDim.toFloat()
        // Example: 1200x800 resized to 600 gives 600x400. toInt truncates, so very thin images can
        // reach 0 on one side, which createScaledBitmap rejects.
        scaledHeight = scaledWidth / aspectRatio
    } else {
        // Portrait orientation
        scaledHeight = targetDim.toFloat()
        scaledWidth = scaledHeight * aspectRatio
    }

    // Resize bitmap
    return Bitmap.createScaledBitmap(this, scaledWidth.toInt(), scaledHeight.toInt(), true)
}

fun Bitmap.toBase64String(): String {
    val outputStream = ByteArrayOutputStream()
    // Unlike the overload taking shouldScale, this encodes at full size, so the string can get
    // large for photos.
    this.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    val bytes =
        outputStream.toByteArray()

    // convert to Base64
    return Base64.encodeToString(bytes, Base64.DEFAULT)
}

fun ImageView.loadResource(imageLoader: ImageLoader, resourceId: Int, placeHolderResId: Int? = null) {
    val request = ImageRequest.Builder(context)
        .target(this)
        .data(resourceId).apply {
            // Without a placeholder id nothing is set, leaving the view's current drawable until
            // the load completes.
            placeHolderResId?.let {
                placeholder(placeHolderResId)
            }
        }
        .build()

    imageLoader.enqueue(request)
}

fun ImageView.loadBitmap(imageLoader: ImageLoader, resource: Bitmap) {
    val request = ImageRequest.Builder(context)
        .target(this)
        .data(resource)
        .build()

    imageLoader.enqueue(request)
}
