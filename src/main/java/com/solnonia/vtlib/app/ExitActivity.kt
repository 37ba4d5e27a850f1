package com.solnonia.vtlib.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Closes the app: it becomes the only activity of a new task, then removes that task, so nothing
 * of the app stays on screen or in the recent apps.
 */
class ExitActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }

    companion object {
        @JvmStatic
        fun exitApplication(activity: Activity?) {
            activity ?: return
            activity.startActivity(
                Intent(activity, ExitActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                )
            )
            activity.finish()
        }
    }
}
