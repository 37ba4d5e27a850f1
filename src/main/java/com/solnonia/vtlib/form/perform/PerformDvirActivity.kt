/*
 * Hosts the DVIR area list and, when the layout has a second pane, the point list of the area the
 * user picks. onCreate reads the DVIR id and the view-mode and finish-at-start flags from the
 * intent. It treats the layout as multi-pane when insp_item_list exists, reuses or creates the
 * area list fragment, and registers itself as that fragment's listener. Picking an area puts a new
 * DvirPointListFragment in the second pane. Results for request code 16 either finish with the
 * result passed on or move the highlight to a returned area.
 */
package com.solnonia.vtlib.form.perform

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.util.VtActivity

class PerformDvirActivity : VtActivity(), DvirAreaListFragment.DvirAreaListener {

    private var dvirId: Long = 0
    private lateinit var dvirAreaListFragment: DvirAreaListFragment
    private var isMultiPane = false
    private var isViewMode = false
    private var showFinishFragmentAtStart = false

    override fun showVbusConnectionBar() {
        // No VBUS Connection Bar on this Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.perform_dvir_activity)

        // A missing extra gives id 0.
        dvirId = intent.getLongExtra("dvirId", 0)
        isViewMode = intent.getBooleanExtra("isViewMode", false)
        showFinishFragmentAtStart = intent.getBooleanExtra("showFinishFragmentAtStart", false)

        // The layout itself decides multi-pane mode: only a layout that contains the
        // insp_item_list container gets the second pane.
        if (findViewById<View>(R.id.insp_item_list) != null) {
            isMultiPane = true
        }
        // After recreation the fragment manager has already restored the fragment, and reusing it
        // avoids stacking a second copy.
        var frag = supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment)

        // check if frag is of type DvirAreaListFragment
        if (frag is DvirAreaListFragment) {
            dvirAreaListFragment = frag
        } else {
            dvirAreaListFragment =
                DvirAreaListFragment.newInstance(dvirId, isMultiPane, isViewMode, showFinishFragmentAtStart)
            // Add fragment to R.id.dvirFormAreaListFragment
            val transaction = supportFragmentManager.beginTransaction()
            // Another fragment in the container is replaced, and an empty container gets the new
            // one added.
            if (frag != null) {
                transaction.replace(R.id.dvirFormAreaListFragment, dvirAreaListFragment)
                transaction.commit()
            } else {
                transaction.add(R.id.dvirFormAreaListFragment, dvirAreaListFragment)
                transaction.commit()
            }
        }
        // The listener is set on every onCreate, so a restored fragment reports to the current
        // activity instance.
        dvirAreaListFragment.setDvirAreaListener(this@PerformDvirActivity)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDvirAreaSelected(selectedDvirArea: DvirArea) {
        // In single-pane mode, and for the finish area, nothing is swapped here.
        if (isMultiPane && selectedDvirArea != DvirBaseFragment.finishArea) {
            val updatedFragment = DvirPointListFragment.newInstance(selectedDvirArea.id, selectedDvirArea.dvirFormId)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.insp_item_list, updatedFragment, selectedDvirArea.name)
            transaction.commit()
        }
    }

    /**
     * This selects the area and moves the highlight in the list in one call.
     */
    fun updateSelectedArea(selectedDvirArea: DvirArea) {
        onDvirAreaSelected(selectedDvirArea)
        dvirAreaListFragment.updateHighlightedArea(selectedDvirArea)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK the caller receives the same data and the activity closes. Result 101
        // instead names an area to highlight, and a missing id falls back to 0.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode, data)
                finish()
            } else if (resultCode == 101) {
                val area = DvirCache.getInstance(dvirId, appComponent)
                    .getDvirArea(data?.getLongExtra("dvirAreaId", 0L) ?: 0L)
                if (area != null) {
                    dvirAreaListFragment.updateHighlightedArea(area)
                }
            }
        }
    }

    /**
     * Returning true without adding items keeps the options menu shown but empty of this
     * activity's entries.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
