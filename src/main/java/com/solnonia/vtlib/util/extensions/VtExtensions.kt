/*
 * Extension functions and listener interfaces that need only Android and AndroidX. The listener
 * interfaces fill in the callbacks that callers rarely need. VtOnClickListener keeps one shared
 * record of each listener's last accepted click to drop repeats; the other helpers keep no state.
 */
package com.solnonia.vtlib.util.extensions

import android.content.Context
import android.os.SystemClock
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

// TAG, closeKeyboard and toHexString stood in VtUtilExtensionsKt.kt; they are here, with the
// helpers that need no app model, so that the model classes which use them can compile first.

val Any.TAG: String
    get() = javaClass.simpleName

fun Fragment.closeKeyboard() {
    // requireContext and requireActivity throw when the fragment is not attached; with no focused
    // view, nothing is hidden.
    val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    requireActivity().currentFocus?.let {
        inputMethodManager.hideSoftInputFromWindow(
            it.windowToken,
            0
        )
    }
}

private val hexArray = "0123456789ABCDEF".toCharArray()

fun ByteArray.toHexString(): String {
    // Two characters per byte, high nibble first: [0x0A, -1] gives "0AFF", and an empty array
    // gives an empty text.
    val hexChars = CharArray(this.size * 2)

    for (byteIndex in this.indices) {
        val byte = this[byteIndex]
        // Masking with 0xFF stops negative bytes from sign-extending, so -1 becomes 255 and prints
        // as "FF".
        val unsignedByte = byte.toInt() and 0xFF // Convert to unsigned byte

        hexChars[byteIndex * 2] = hexArray[unsignedByte ushr 4] // High nibble
        hexChars[byteIndex * 2 + 1] = hexArray[unsignedByte and 0x0F] // Low nibble
    }

    return String(hexChars)
}

/**
 * The simple class name of [obj], used as the log tag. Called as getTAG() it names the receiver,
 * as getTAG(this) it names the object passed.
 */
fun Any.getTAG(obj: Any = this): String = obj.javaClass.simpleName

/**
 * A click listener that hands clicks on to [onVtButtonClick], dropping a second click on the same
 * listener that comes within [MIN_CLICK_INTERVAL_MS] of the one before (a double tap would
 * otherwise open a dialog or save a record twice).
 */
interface VtOnClickListener : View.OnClickListener {

    fun onVtButtonClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime is not moved by changes to the wall clock. With the 500 ms interval,
        // clicks at 1000, 1300 and 1600 ms run the first and third, because a dropped click does
        // not update the last time.
        val last = lastClicks[this]
        if (last != null && now - last < MIN_CLICK_INTERVAL_MS) return
        lastClicks[this] = now
        onVtButtonClick(v)
    }

    companion object {
        const val MIN_CLICK_INTERVAL_MS = 500L
        /**
         * Weak keys let a listener that is no longer used be collected together with its entry;
         * one map serves every listener.
         */
        private val lastClicks = java.util.WeakHashMap<VtOnClickListener, Long>()
    }
}

/**
 * A spinner listener for callers that only care about a selection being made.
 */
interface VtOnItemSelectedListener : AdapterView.OnItemSelectedListener {
    /**
     * Only onItemSelected is left for implementers.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/**
 * A text watcher whose three callbacks do nothing unless overridden.
 */
interface VtTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/**
 * Reads the string as HTML (the messages and labels hold tags such as <b> and <br>).
 */
fun String.toSpanned(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * Makes sure the text still starts with [prefix]: a blank text becomes the prefix alone, a text
 * that lacks it gets it put in front.
 */
fun String?.retainPrefix(prefix: String): String = when {
    // With prefix "Note": null or "  " gives "Note", "Note 5" and "Notes" stay as they are, and
    // "5" becomes "Note 5", with a space between the prefix and the text.
    isNullOrBlank() -> prefix
    startsWith(prefix) -> this
    else -> "$prefix $this"
}

fun Fragment.toast(message: String) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}
