/*
 * Builds the licence screen in code, without a layout file: scrollable formatted text above a row
 * of two equal-width buttons. Accept stores the acceptance in the device preferences, starts
 * StartMainActivity and finishes this screen. Decline calls finishAffinity, which closes this
 * activity and those below it in the same task.
 */
package com.solnonia.vtlib.activities

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.util.extensions.toSpanned

/**
 * The licence agreement, which must be accepted before the first login: accepting it is kept on
 * the device and the login goes on; declining it closes the app.
 */
class EulaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.eula_title)

        // Converts 16dp to pixels; at a density of 2.0 the padding is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val text = TextView(this).apply {
            this.text = getString(R.string.eula_text).toSpanned()
            setPadding(padding, padding, padding, padding)
        }
        val accept = Button(this).apply {
            setText(R.string.accept)
            setOnClickListener { accept() }
        }
        val decline = Button(this).apply {
            setText(R.string.decline)
            setOnClickListener { finishAffinity() }
        }
        val buttons = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            // Width 0 with weight 1 on both buttons splits the row into two equal halves.
            addView(decline, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(accept, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 gives the scroll view all the height the buttons leave, so
            // the buttons stay on screen however long the text is.
            addView(ScrollView(context).apply { addView(text) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
    }

    private fun accept() {
        // Stored before the next screen starts, so the acceptance is already saved when the login
        // goes on.
        VtApplication.instance.appComponent.devicePrefs.setEulaAccepted(true)
        startActivity(Intent(this, StartMainActivity::class.java))
        // Removes the agreement from the back stack, so Back from the next screen does not return
        // to it.
        finish()
    }
}
