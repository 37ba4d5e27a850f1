/*
 * Shows the "type" and "json" strings from the launching intent's extras on two lines of a text
 * view, with a button that finishes the activity.
 */
package com.solnonia.vtlib.fcm

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solnonia.vtlib.R

class FcmActivityDialog : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fcm)

        val json: String? = intent.extras!!.getString("json")
        val strType: String? = intent.extras!!.getString("type")

        findViewById<TextView>(R.id.fcm_activity_tv).text = "$strType\n$json"
        findViewById<View>(R.id.fcm_close_btn).setOnClickListener { finish() }
    }
}
