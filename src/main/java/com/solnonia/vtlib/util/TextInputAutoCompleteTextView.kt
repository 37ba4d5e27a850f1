/*
 * Passes the hint of the nearest enclosing TextInputLayout to the keyboard when the field opens an
 * input connection, because that layout holds the hint in place of the field.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.google.android.material.textfield.TextInputLayout

/**
 * An auto-complete field to put in a TextInputLayout: the keyboard (for example in full-screen
 * mode) shows the layout's hint, which the field itself does not hold.
 */
class TextInputAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        // A hint the field already set is kept, and nothing changes when no input connection was
        // made.
        if (inputConnection != null && outAttrs.hintText == null) {
            var parent = parent
            // Walks up the view parents to the first TextInputLayout; with none, the hint stays
            // null.
            while (parent != null) {
                if (parent is TextInputLayout) {
                    outAttrs.hintText = parent.hint
                    break
                }
                parent = parent.parent
            }
        }
        return inputConnection
    }
}
