/*
 * Builds a long-duration snackbar with the theme's dark primary background and large white text
 * capped at two lines. Callers can change the duration through a chainable setter and then show
 * it. All styling runs once, in the constructor, before any call.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.solnonia.vtlib.R

class SnackBarHelper(
    private val context: Context,
    parentView: View,
    notificationMessage: String
) {
    private val snackBar: Snackbar = Snackbar.make(parentView, notificationMessage, Snackbar.LENGTH_LONG).apply {
        val attrColorPrimaryDarkColor = AppUtils.getAttrColor(context, R.attr.colorPrimaryDark)
        val snackBarView = view
        snackBarView.setBackgroundColor(attrColorPrimaryDarkColor)
        val snackBarTextView = snackBarView.findViewById<View>(R.id.snackbar_text) as TextView
        // Below API 23 the Context-taking setTextAppearance overload is used, because the
        // single-argument overload does not exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            snackBarTextView.setTextAppearance(context, R.style.TextAppearance_Large)
        } else {
            snackBarTextView.setTextAppearance(R.style.TextAppearance_Large)
        }
        snackBarTextView.setTextColor(ContextCompat.getColor(context, R.color.White))
        snackBarTextView.maxLines = 2
    }

    fun setSnackBarDuration(duration: Int): SnackBarHelper {
        snackBar.duration = duration
        return this
    }

    fun showSnackBar() {
        snackBar.show()
    }
}
