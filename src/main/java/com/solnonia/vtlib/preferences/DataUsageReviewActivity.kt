/*
 * Only places the review fragment in the content area. Everything the screen shows comes from
 * DataUsageReviewFragment, which is created through its newInstance factory.
 */
package com.solnonia.vtlib.preferences

import android.os.Bundle

import com.solnonia.vtlib.util.VtAppCompatActivity

/**
 * Hosts DataUsageReviewFragment, the log of the data used by the app.
 */
class DataUsageReviewActivity : VtAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity already has its fragment back.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DataUsageReviewFragment.newInstance())
                .commit()
        }
    }
}
