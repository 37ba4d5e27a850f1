/*
 * Shows a yes/no dialog built from string resources and marked not cancelable. A yes answer hands
 * the current user session to the injected view model to start the yard-move transition. Both
 * answers then go on to the base class's button handling.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

class SwitchYardMovesActivityDialog : VtDialogActivity() {
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: SwitchYardMovesViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come before the first use of viewModel. The viewModels delegate reads
        // viewModelFactory lazily, and reading the lateinit field before injection would throw.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        val title: String = appContext.getString(R.string.ym_notification_arriving_terminal)

        val message: String = appContext.getString(R.string.ym_notification_switch_message)

        setDialogTitle(title)
        setCancelable(false)
        setMessage(message)
        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            // Only a yes answer records anything. A no answer reaches just the base handling
            // below.
            viewModel.startTransition(userSession)
        }
        super.onButtonClick(v, which)
    }
}
