/*
 * Runs a dialog-like activity that subclasses extend to show a title, a message or a custom view,
 * and up to three buttons. onCreate reads the theme and font from devicePrefs, inflates
 * dialog_activity_layout with an inflater themed the same way, and caches the views. The setters
 * and the properties built on them work only after that, because the view fields are lateinit.
 * Clicks on the three buttons all go through one listener to onButtonClick, whose base version
 * finishes the activity.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatDelegate

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.vtlib.R

abstract class VtDialogActivity : VtAppCompatActivity() {

    private lateinit var positive: Button
    private lateinit var negative: Button
    private lateinit var neutral: Button

    private lateinit var dialogTitleView: TextView
    private lateinit var messageView: TextView

    private lateinit var custom: FrameLayout
    private lateinit var customPanel: FrameLayout

    /**
     * Bound to a ContextThemeWrapper that carries the chosen theme and font overlay, so subclasses
     * can inflate views styled like the dialog; it is set once, in applyTheme.
     */
    protected lateinit var dialogActivityLayoutInflater: LayoutInflater
        private set

    /**
     * Maps the clicked view to a button by id: the negative and neutral ids map to their own
     * buttons, and any other id, the positive button's included, becomes POSITIVE.
     */
    private val onClickListener = View.OnClickListener { view ->

        val button = when (view.id) {
            negative.id -> DialogActivityButton.NEGATIVE
            neutral.id -> DialogActivityButton.NEUTRAL
            else -> DialogActivityButton.POSITIVE
        }

        onButtonClick(view, button)
    }

    enum class DialogActivityButton {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature is requested before super.onCreate and before any content exists,
        // because Android accepts window features only before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        if (devicePrefs.getAppTypeIntegration().isHos3()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        // applyTheme must run before setContentView because it initializes
        // dialogActivityLayoutInflater, and reading that lateinit property earlier would throw.
        applyTheme()
        setContentView(dialogActivityLayoutInflater.inflate(R.layout.dialog_activity_layout, null))

        // These lookups succeed only after setContentView has installed the inflated layout.
        dialogTitleView = findViewById(R.id.dialogActivityTitle)
        messageView = findViewById(R.id.message)
        positive = findViewById(R.id.standardPositiveBtn)
        negative = findViewById(R.id.standardCancelBtn)
        neutral = findViewById(R.id.standardNeutralBtn)

        customPanel = findViewById(R.id.customPanel)
        custom = findViewById(R.id.custom)

        positive.setOnClickListener(onClickListener)
        negative.setOnClickListener(onClickListener)
        neutral.setOnClickListener(onClickListener)

        messageView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    }

    private fun applyTheme() {
        val themeId = devicePrefs.getThemeResId()
        val fontResId = devicePrefs.getFontStyleResId()
        // The font style overlays this activity's theme with force set, replacing matching
        // attributes; the layout inflater's wrapper built from themeId gets the same overlay.
        theme.applyStyle(fontResId, true)
        val inflaterContext = ContextThemeWrapper(appContext, themeId)
        inflaterContext.theme.applyStyle(fontResId, true)
        dialogActivityLayoutInflater = LayoutInflater.from(inflaterContext)
    }

    override fun onResume() {
        super.onResume()
        // Sets the window to wrap its content again on every resume, so the dialog takes the size
        // of its layout.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    protected fun setPositiveButton(text: String, visibility: Int) {
        positive.text = text
        positive.visibility = visibility
    }

    protected fun setNegativeButton(text: String, visibility: Int) {
        negative.text = text
        negative.visibility = visibility
    }

    protected fun setNeutralButton(text: String, visibility: Int) {
        neutral.text = text
        neutral.visibility = visibility
    }

    protected fun setMessage(message: String) {
        this.messageView.text = message
    }

    protected fun setDialogTitle(title: String) {
        dialogTitleView.text = title
    }

    // Subclasses set the title, message, custom view and cancelable flag both through the set...
    // functions and as properties; the properties' JVM names keep them apart from the functions.

    protected var dialogTitle: String
        @JvmName("dialogTitleValue") get() = dialogTitleView.text.toString()
        @JvmName("dialogTitleValue") set(value) = setDialogTitle(value)

    protected var message: String
        @JvmName("messageValue") get() = messageView.text.toString()
        @JvmName("messageValue") set(value) = setMessage(value)

    protected var customView: View?
        @JvmName("customViewValue") get() = if (custom.childCount > 0) custom.getChildAt(custom.childCount - 1) else null
        @JvmName("customViewValue") set(value) { value?.let { setCustomView(it) } }

    /**
     * The backing field keeps the last assigned value and starts at true; the setter also calls
     * setCancelable, which controls only whether a touch outside the window finishes the activity.
     */
    protected var isCancelable: Boolean = true
        @JvmName("cancelableValue") set(value) {
            field = value
            setCancelable(value)
        }

    protected fun setCancelable(isCancelable: Boolean) {
        setFinishOnTouchOutside(isCancelable)
    }

    /**
     * Hides the message and shows customPanel; the view is appended to custom, so any custom views
     * added earlier stay in place.
     */
    protected fun setCustomView(view: View) {
        messageView.visibility = View.GONE
        customPanel.visibility = View.VISIBLE
        custom.addView(view)
    }

    /**
     * **Important!**<br></br>
     * Call finish() if override meant to finish this activity or
     * this method will result in a never ending dialog.
     *
     * @param v View
     * @param which Dialog Button enum
     */
    @CallSuper
    protected open fun onButtonClick(v: View, which: DialogActivityButton) {
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the changingConfigurations bitmask under this key before the superclass writes
        // its own state.
        outState.putInt("KEY_OLD_CONFIG_ORIENTATION", changingConfigurations)
        super.onSaveInstanceState(outState)
    }
}
