/*
 * Adds MalfunctionReviewFragment as the whole screen content, once, using the platform's root
 * content container as the fragment's slot.
 */
package com.solnonia.vtlib.services.service_malfunction

import android.os.Bundle

import com.solnonia.vtlib.util.VtAppCompatActivity

/**
 * Hosts MalfunctionReviewFragment, the selected vehicle's malfunction events day by day.
 */
class MalfunctionReviewActivity : VtAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity already has its fragment back.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // commit() only schedules the transaction, so the fragment is attached after onCreate
            // returns.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, MalfunctionReviewFragment.newInstance())
                .commit()
        }
    }
}
