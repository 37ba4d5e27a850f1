/*
 * An autocomplete field that offers suggestions even for empty input. Once initialize registers
 * the click listener, a picked item is passed to OnResponse, the string it returns replaces the
 * text, and the soft keyboard is hidden.
 */
package com.solnonia.vtlib.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class AnnotationAutoCompleteTextView(context: Context, attrs: AttributeSet?) :
    AppCompatAutoCompleteTextView(context, attrs) {

    /**
     * Returning true lets filtering run at any text length, including zero characters.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            if (adapter != null) {
                // Filtering with an empty constraint when focus arrives brings up suggestions
                // before anything is typed.
                performFiltering("", 0)
            }
        }
    }

    private lateinit var onResponse: OnResponse

    fun initialize(response: OnResponse) {
        this.onResponse = response
        // The listener reads onResponse, so it is attached only after that lateinit field has been
        // set.
        setOnItemClickListener(itemSelectedListener)
    }

    interface OnResponse {
        fun itemSelected(selection: Any?): String
    }

    private val itemSelectedListener = AdapterView.OnItemClickListener { parent, clickedView, position, id ->
        val strPayload = onResponse.itemSelected(parent?.getItemAtPosition(position))

        // Clear the field, then append the text returned for the selection
        setText("")
        append(strPayload)
        hideKeyboard()
    }

    fun hideKeyboard() {
        val inputManager: InputMethodManager = context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager

        inputManager.hideSoftInputFromWindow(windowToken, 0)
    }
}
