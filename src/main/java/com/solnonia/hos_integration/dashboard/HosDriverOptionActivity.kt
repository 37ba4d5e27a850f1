/*
 * Puts a single HosDriverOptionFragment straight into the window's content view, with no layout of
 * its own.
 */
package com.solnonia.hos_integration.dashboard

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * The driver options that the integration dashboard's OPTIONS button opens.
 */
class HosDriverOptionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is retained and restored by the fragment manager, so one is only added on
        // first creation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // It is added to android.R.id.content, the id checked above, so that check finds it
            // after recreation.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, HosDriverOptionFragment.newInstance())
                .commit()
        }
    }
}
