/*
 * Captures a hand-drawn signature and returns it to the host activity as a Base64 string. Clear
 * wipes the pad. Done renders the current gesture to a bitmap and finishes the activity: RESULT_OK
 * with the string, or RESULT_CANCELED with an empty intent when nothing was drawn. Rendering fits
 * the path, centered, inside a fixed padding.
 */
package com.solnonia.vtlib.signature

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.resize
import com.solnonia.vtlib.form.pdfgenerate.toBase64String
import com.solnonia.vtlib.util.VtFragment

class SignatureFragment : VtFragment(), View.OnClickListener {
    private lateinit var gestureView : GestureOverlayView

    companion object {
        fun newInstance(): SignatureFragment {
            return SignatureFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    )
    : View? {
        val result = inflater.inflate(R.layout.fragment_signature_change, container, false)
        gestureView = result.findViewById<View>(R.id.signaturePad) as GestureOverlayView
        val clearButton = result.findViewById<View>(R.id.signatureClearBtn)
        val doneButton = result.findViewById<View>(R.id.signatureDoneBtn)

        clearButton.setOnClickListener(this)
        doneButton.setOnClickListener(this)

        return result
    }

    // Responds to button presses
    override fun onClick(v: View) {
        if (v.id == R.id.signatureClearBtn) {
            // Cancels any fade still running from an earlier clear, then starts a new animated
            // clear.
            gestureView.cancelClearAnimation()
            gestureView.clear(true)
            gestureView.removeAllViews()
        }
        else if (v.id == R.id.signatureDoneBtn) {
            val signatureBase64 = gestureToBase64(gestureView)
            val intent = Intent()

            if (signatureBase64 != null) {
                intent.putExtra("EXTRA_SIGNATURE_RESULT_KEY", signatureBase64)
                requireActivity().setResult(RESULT_OK, intent)
            }
            else {
                requireActivity().setResult(RESULT_CANCELED, intent)
            }

            requireActivity().finish()
        }
    }

    private fun gestureToBase64(view: GestureOverlayView): String? {
        // When nothing is drawn this returns null, which onClick turns into RESULT_CANCELED.
        val gesture: Gesture = view.gesture ?: return null

        // The bitmap is the gesture's bounding box plus 10 px, which leaves room for the 5 px
        // padding on each side. For example, a 100x50 box gives a 110x60 bitmap, which is then
        // passed to resize with target 500.
        val bitmap =
            gesture
                .toSignatureBitmap(
                    width = gesture.boundingBox.width().toInt() + 10,
                    height = gesture.boundingBox.height().toInt() + 10,
                    padding = 5,
                    color = Color.BLACK
                ).resize(targetDim = 500)

        return bitmap.toBase64String()
    }

    /**
     * Draws the gesture onto a transparent ARGB bitmap with one uniform scale for both axes, so
     * the signature is not distorted.
     */
    fun Gesture.toSignatureBitmap(width: Int, height: Int, padding: Int, color: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint().apply {
            isAntiAlias = true
            isDither = true
            this.color = color
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        val path = toPath()
        val bounds = RectF()
        path.computeBounds(bounds, true)

        // Find the largest scale compatible with the given padding
        // This needs to be done before setting strokeWidth, or it would scale up the width as well
        val scaleX = (width - padding * 2) / bounds.width()
        val scaleY = (height - padding * 2) / bounds.height()
        // The smaller axis scale wins so the whole path fits. For a 100x50 path in a 310x110
        // bitmap with padding 5, scaleX is 300/100 = 3 and scaleY is 100/50 = 2, so scale is 2.
        val scale = if (scaleX > scaleY) scaleY else scaleX

        // Dividing by scale cancels the canvas scale, so strokes come out 10 px wide in the bitmap
        // whatever the fit.
        paint.strokeWidth = 10f / scale

        // Make the path origin match the bitmap origin
        path.offset(
            -bounds.left + (width - padding * 2 - bounds.width() * scale) / 2f / scale,
            -bounds.top + (height - padding * 2 - bounds.height() * scale) / 2f / scale
        )

        // Translate the canvas to take padding into account
        canvas.translate(padding.toFloat(), padding.toFloat())
        // Scaling after the translate keeps the padding in unscaled pixels. With scale 2, the 300
        // px inner width leaves 100 px spare; the offset of 25 path units becomes 50 px on each
        // side, centering the path.
        canvas.scale(scale, scale)

        canvas.drawPath(path, paint)

        return bitmap
    }
}
