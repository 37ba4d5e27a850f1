/*
 * exitApplication starts ExitActivity as the root of a cleared new task; its onCreate then
 * finishes it and removes that task.
 */
package com.solnonia.hvat.main_activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Closes the app: started in a task of its own that replaces the app's task, it finishes at once
 * and removes that task, so nothing of the app is left on screen or in the recent apps.
 */
class ExitActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }

    companion object {

        /**
         * A null context (a fragment already detached) has nothing left to close.
         */
        fun exitApplication(context: Context?) {
            context ?: return

            val intent = Intent(context, ExitActivity::class.java)
            // CLEAR_TASK works only together with NEW_TASK and drops the activities already in the
            // task; no animation keeps the closing out of sight.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
            context.startActivity(intent)
        }
    }
}
