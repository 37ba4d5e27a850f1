/*
 * Hosts a ViewLogFragment in the window's content area and passes it an optional date taken from
 * the viewDate extra of the launching intent. The fragment is added only when the content area is
 * empty, so a recreated activity keeps the fragment that the fragment manager restored. The back
 * key and the toolbar home button both go to that fragment first. The default behaviour runs only
 * when the fragment returns false.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Bundle
import android.view.MenuItem
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class ViewLogActivity : VtActivity() {

    override fun showVbusConnectionBar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_edit_log)

        val vdStr = intent.getStringExtra(EXTRA_VIEW_DATE)

        // Without the extra, the date is null and is passed to newInstance as null.
        val selectedDate =
                if (vdStr != null) RLocalDate(vdStr)
                else null
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = ViewLogFragment.newInstance(selectedDate)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(android.R.id.content, fragment)
            fragmentTransaction.commit()
        }
    }

    override fun onBackPressed() {
        if (handleBackPressFromFragment()) return
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home && handleBackPressFromFragment()) return true
        return super.onOptionsItemSelected(item)
    }

    private fun handleBackPressFromFragment(): Boolean {
        // This is a nullable cast, so when no fragment is attached the method returns false and
        // the default handling runs.
        val viewLogFragment = supportFragmentManager.findFragmentById(android.R.id.content) as ViewLogFragment?
        if (viewLogFragment != null && viewLogFragment.onBackPressed()) {
            return true
        }
        return false
    }

    companion object {

        val EXTRA_VIEW_DATE = "viewDate"
    }
}
