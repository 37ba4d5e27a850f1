/*
 * Gives rows alternating backgrounds by position: drawables for views on screen, and flat colours
 * for views drawn into PDFs.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.solnonia.vtlib.R

/**
 * Alternating row backgrounds for lists and tables, on screen and in PDFs.
 */
class ListViewUtil(private val context: Context) {

    /** Even positions get the plain row, odd positions the shaded one. */
    fun applyAlternateRowColors(row: View, position: Int) {
        row.setBackgroundResource(
            if (position % 2 == 0) R.drawable.list_view_even_row else R.drawable.list_view_odd_row
        )
    }

    /** The same pattern as a flat colour, which the PDF canvas draws as it is. */
    fun applyAlternateRowColorsPDF(row: View, position: Int) {
        // Positions 0, 2 and 4 are white and 1, 3 and 5 take the odd_row colour, the same parity
        // as applyAlternateRowColors.
        row.setBackgroundColor(
            if (position % 2 == 0) Color.WHITE else ContextCompat.getColor(context, R.color.odd_row)
        )
    }
}
