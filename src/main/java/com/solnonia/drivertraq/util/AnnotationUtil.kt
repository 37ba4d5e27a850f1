/*
 * Wires one or two annotation auto-complete views to account settings and checks their text before
 * an event is saved. initAnnotations must run first, because it stores the event type and the
 * views that validateAnnotations, setText, hideKeyboardIfVisible and the visibility setter later
 * work on. The enabled edit reasons for off-duty, sleeper or on-duty events go into one
 * AnnotationArrayAdapter that both views share. Account properties decide whether that list is
 * offered, whether free typing is allowed and whether the second field is shown.
 * validateAnnotations copies the trimmed text into annotationOne and annotationTwo, and it
 * enforces a four-character minimum on the first field only for yard-move and personal-conveyance
 * events.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.text.InputType
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView

/**
 * Utility class to handle setting up and validating annotation fields.
 */
class AnnotationUtil(
        private val context: Context,
        private val acctPropUtils: AccountPropertyUtil,
        private val devicePrefs: VtDevicePreferences
) {

    // Event type of the event that will be changed.
    private var eventType: REventType? = null

    // Views that display annotations.
    private var annotationOneATV: AnnotationAutoCompleteTextView? = null
    private var annotationTwoATV: AnnotationAutoCompleteTextView? = null
    private var annotationTwoWrapper: TextInputLayout? = null

    /**
     * Visibility applied to the annotation views.
     */
    var visibility: Int = View.VISIBLE
        set(value) {
            // The setter reaches the two text views but not annotationTwoWrapper, whose visibility
            // initAnnotations sets from historyMaxNumber.
            annotationOneATV?.visibility = value
            annotationTwoATV?.visibility = value
            field = value
        }

    // Stores first annotation after validation.
    var annotationOne: String = ""
        /**
         * Only validateAnnotations assigns this, so it stays empty until that method has run.
         */
        private set

    // Stores second annotation after validation
    var annotationTwo: List<String> = ArrayList()
        /**
         * Holds at most one entry, set only when a second view exists and historyMaxNumber is 2;
         * otherwise it keeps its earlier value.
         */
        private set


    /**
     * Initializes annotation fields by first getting list of annotations, then setting up the adapters for
     * auto completion fields.
     */
    fun initAnnotations(
            eventType: REventType? = null,
            annOne: AnnotationAutoCompleteTextView,
            annotationTwoATV: AnnotationAutoCompleteTextView? = null,
            annotationTwoWrapper: TextInputLayout? = null
    ) {
        // Calling again replaces every stored view and the event type, so later calls act on the
        // newest views.
        this.eventType = eventType
        this.annotationOneATV = annOne
        this.annotationTwoATV = annotationTwoATV
        this.annotationTwoWrapper = annotationTwoWrapper

        //Get list of annotations
        val list: List<EditReason> =
                when (eventType) {
                    // Disabled reasons are dropped, and any other event type, including null, gets
                    // an empty list with nothing to suggest.
                    OffDuty -> acctPropUtils.historyListOffDuty.filter { it.isEnabled }.toMutableList()
                    Sleeper -> acctPropUtils.historyListSleeper.filter { it.isEnabled }.toMutableList()
                    OnDuty -> acctPropUtils.historyListOnDuty.filter { it.isEnabled }.toMutableList()
                    else -> listOf()
                }

        // The same adapter instance backs both fields, so both offer identical reasons.
        val adapter = AnnotationArrayAdapter(context, R.layout.lesspadding_spinner_item, android.R.id.text1, list, devicePrefs)
        configureSingleAnnotation(annotationOneATV, adapter)

        // The first field is configured whatever this value is; with 1 the second field is hidden
        // and cleared, with 2 it is shown and configured, and any other value leaves it untouched.
        when (acctPropUtils.historyMaxNumber) {
            1 -> {
                annotationTwoWrapper?.visibility = View.GONE
                annotationTwoATV?.setText("")
            }

            2 -> {
                annotationTwoWrapper?.visibility = View.VISIBLE
                configureSingleAnnotation(annotationTwoATV, adapter)
            }
        }
    }

    /**
     * Configures the auto complete fields based on given adapter.
     */
    private fun configureSingleAnnotation(
            view: AnnotationAutoCompleteTextView?,
            adapter: AnnotationArrayAdapter
    ) {

        // The two flags are independent: predefined alone gives suggestions with typing disabled,
        // and free alone gives typing with no suggestion list.
        if (acctPropUtils.useHistoryPredefinedAnnotation) {
            view?.setAdapter(adapter)
        }

        if (!acctPropUtils.useHistoryFreeAnnotation) {
            view?.apply {
                // Removing the input type and key listener blocks keyboard entry, so text can come
                // only from picking an item or from setText.
                inputType = InputType.TYPE_NULL
                keyListener = null
            }
        }

        // The callback turns a picked item into its display text through the adapter; the cast and
        // !! require the selected object to be a non-null EditReason.
        view?.initialize(object : AnnotationAutoCompleteTextView.OnResponse {
            override fun itemSelected(o: Any?): String {
                return adapter.getText((o as EditReason?)!!)
            }
        })
    }

    /**
     * Validates a single input field check for correct string length.
     */
    fun validSingleAnnotation(annotationATV: AnnotationAutoCompleteTextView): Boolean {
        // The minimum applies only when an annotation mode is on, and it counts untrimmed length:
        // "abc" fails and "abcd" passes, while with both modes off even empty text passes.
        if ((acctPropUtils.useHistoryFreeAnnotation || acctPropUtils.useHistoryPredefinedAnnotation) && annotationATV.text.toString().length < 4) {
            annotationATV.error = context.getString(R.string.scd_annotation_error)
            annotationATV.requestFocus()
            return false
        }
        return true
    }


    /**
     * Validates the annotation fields before they are saved in an event.
     */
    fun validateAnnotations(): Boolean {
        // This runs before any check, so annotationOne is updated even when the method returns
        // false.
        annotationOne = annotationOneATV?.text.toString().trim()

        // Duty-status events get no length rule here; the second annotation is only captured.
        if (eventType == OnDuty || eventType == OffDuty || eventType == Sleeper) {
            if (annotationTwoATV != null && acctPropUtils.historyMaxNumber == 2) {
                annotationTwo = mutableListOf(annotationTwoATV?.text.toString().trim())
            }
        } else if (eventType == YardMoves || eventType == PersonalConveyance) {
            // The length is measured after trimming, so "  ab  " counts as 2 and fails.
            if (annotationOne.length < 4) {
                annotationOneATV?.error = context.getString(R.string.scd_annotation_error)
                annotationOneATV?.requestFocus()
                return false
            }
        }
        return true
    }

    /**
     * Returns either the annotation text or empty string.
     */
    fun getTextFromNote2List(note2: List<String>): String {
        // Only the first element is used, and any further entries are ignored.
        return if (note2.isEmpty()) "" else note2[0]
    }


    /**
     * Sets text for views.
     */
    fun setText(note: String, note2: List<String>) {
        annotationOneATV?.setText(note)
        // An empty list clears the second view.
        annotationTwoATV?.setText(getTextFromNote2List(note2))
    }

    /**
     * Hides keyboard if visible.
     */
    fun hideKeyboardIfVisible() {
        // Only views that are currently VISIBLE are asked to hide the keyboard.
        if (annotationOneATV?.visibility == View.VISIBLE) {
            annotationOneATV?.hideKeyboard()
        }
        if (annotationTwoATV?.visibility == View.VISIBLE) {
            annotationTwoATV?.hideKeyboard()
        }
    }
}
