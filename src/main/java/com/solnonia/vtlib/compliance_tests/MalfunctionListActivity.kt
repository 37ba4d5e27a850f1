/*
 * Hosts the malfunction and diagnostic list dialog in a transparent activity with no title, and
 * finishes once the dialog reports that it has closed. onCreate sets up the window and applies the
 * theme and font style from device preferences. onStart reads the intent extras and shows the
 * dialog only if no fragment with the tag is already attached, so a restart does not stack a
 * second dialog.
 */
package com.solnonia.vtlib.compliance_tests

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication

class MalfunctionListActivity : AppCompatActivity(), VtDialogFragment.DialogClosedListener {
    private val MALFUNCTION_LIST_DIALOG_TAG = "MALFUNCTION_LIST_DIALOG_TAG"

    override fun onStart() {
        super.onStart()

        val vehicleAssetId = intent.getLongExtra("vehicle_asset_id", 0L)
        val isRequested = intent.getBooleanExtra("is_requested", false)
        val dataType = intent.getStringExtra("data_type")
        // The extra must match an enum constant name exactly. A missing extra falls back to ALL,
        // and an unknown name makes valueOf throw IllegalArgumentException.
        val diagType = MalfunctionListDialog.Companion.MalfunctionDiagType.valueOf(dataType ?: "ALL")
        val fragment = supportFragmentManager.findFragmentByTag(MALFUNCTION_LIST_DIALOG_TAG) as? DialogFragment

        // onStart runs every time the activity returns to the foreground, so the tag lookup is
        // what keeps a surviving dialog from being duplicated.
        if (fragment == null) {
            val dialog = MalfunctionListDialog.newInstance(vehicleAssetId, isRequested, diagType)
            dialog.dialogClosedListener = this
            dialog.show(supportFragmentManager, MALFUNCTION_LIST_DIALOG_TAG)
        }
    }

    override fun onFinish(dialog: DialogFragment, cancelled: Bundle?) {
        super.onFinish(dialog, cancelled)
        // The dialog is created with its default close flag, so its onDismiss also finishes this
        // activity.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features are requested before super.onCreate because they must be set before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.statusBarColor = ContextCompat.getColor(this, R.color.grey200_transparent)

        super.onCreate(savedInstanceState)
        val ds = VtApplication.getInstance().appComponent.devicePrefs
        setTheme(ds.getThemeResId())
        theme.applyStyle(ds.getFontStyleResId(), true)
        supportActionBar?.hide()
    }
}
