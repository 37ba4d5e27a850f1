/*
 * Builds the agreement screen in code: scrolling agreement text above a row of Decline and Accept
 * buttons, each half the width. The result is set to RESULT_CANCELED before any view exists, so
 * every exit except a tap on Accept reports a cancellation. Each button sets its own result and
 * finishes the activity.
 */
package com.solnonia.hos_integration.main

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.extensions.toSpanned

/**
 * The licence agreement for a login that another app asks for (LoginTaskActivityDialog): the same
 * agreement as EulaActivity, but the answer goes back to that login as this activity's result.
 * Accepting gives RESULT_OK (the login keeps the acceptance and goes on); declining, or leaving
 * with back, gives RESULT_CANCELED and the login is cancelled.
 */
class HosEulaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.eula_title)
        setResult(Activity.RESULT_CANCELED)

        // Converts 16 density-independent pixels to physical pixels: at density 2.0 the padding is
        // 32 px, and at 2.75 it is 44 px; toInt drops any fraction.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val text = TextView(this).apply {
            this.text = getString(R.string.eula_text).toSpanned()
            setPadding(padding, padding, padding, padding)
        }
        val accept = Button(this).apply {
            setText(R.string.accept)
            setOnClickListener { answer(Activity.RESULT_OK) }
        }
        val decline = Button(this).apply {
            setText(R.string.decline)
            setOnClickListener { answer(Activity.RESULT_CANCELED) }
        }
        val buttons = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(decline, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(accept, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Zero height with weight 1 gives the scroll view all the height the buttons leave, so
            // the buttons stay on screen however long the text is.
            addView(ScrollView(context).apply { addView(text) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
    }

    private fun answer(resultCode: Int) {
        setResult(resultCode)
        finish()
    }
}
