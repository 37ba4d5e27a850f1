/*
 * Puts one dashboard fragment straight into the window's content view and has no layout of its
 * own; everything shown comes from HosDashboardIntegrationFragment.
 */
package com.solnonia.hos_integration.dashboard

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * The HOS dashboard that other apps open (HOS_DASHBOARD); its buttons are the ones the account
 * configures for integrations.
 */
class HosDashboardIntegrationActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the fragment, so one is only added on
        // first creation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // commit() runs later rather than at once, so the fragment is attached after onCreate
            // returns.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, HosDashboardIntegrationFragment.newInstance())
                .commit()
        }
    }
}
