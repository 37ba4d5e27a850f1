/*
 * Starts a UserHelpFragment with the page address taken from the launching intent.
 */
package com.solnonia.drivertraq.user_help

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the help page whose address comes in ARG_HELP_PAGE_URL.
 */
class UserHelpActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // A missing extra becomes an empty address. The fragment is added only on first
            // creation, because recreation restores it.
            val url = intent.getStringExtra(UserHelpFragment.ARG_HELP_PAGE_URL).orEmpty()
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, UserHelpFragment.newInstance(url))
                .commit()
        }
    }
}
