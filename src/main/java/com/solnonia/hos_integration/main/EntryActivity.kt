/*
 * A launch trampoline that shows nothing and always finishes in onCreate. For a logout request,
 * when HOS runs as a library, it starts the intent registered to launch on close. For any other
 * launch it starts StartMainActivity, but only if this activity is its task's root, and passes on
 * the start-of-day dialogs flag.
 */
package com.solnonia.hos_integration.main

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.authentication.StartMainActivity

class EntryActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_REQUEST_CODE = "request_code"
        const val EXTRA_IS_LOGOUT_APP = "is_logout_app"
        private val TAG = EntryActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(EXTRA_IS_LOGOUT_APP, false)) {
            if (DeveloperAPI.isHosAsLibrary()) {
                try {
                    if (DeveloperAPI.getIntentToLaunchOnClose() != null) {
                        startActivity(DeveloperAPI.getIntentToLaunchOnClose())
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error launching main activity from this package:$packageName", e)
                }
            }
        } else if (isTaskRoot) {
            // Forwarding the flag keeps the caller's choice about start-of-day dialogs; the flag
            // is false when the request does not carry it.
            val intent = Intent(this, StartMainActivity::class.java).putExtra(
                "HOS_SHOW_START_OF_DAY_DIALOGS",
                intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)
            )
            startActivity(intent)
        }
        // Runs on every path, including the paths where nothing was started.
        finish()
    }
}
