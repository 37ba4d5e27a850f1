/*
 * The receiver is registered with LocalBroadcastManager in onCreate and removed in onDestroy, so
 * it hears only broadcasts sent inside this app while the dialog exists. Both ways out end in
 * finish, and onDestroy then releases the player, which stops the looping sound.
 */
package com.solnonia.vtlib.vbus.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Warns, with a repeating warning sound unless sounds are off, that the vehicle is moving while
 * no driver is logged in. It closes when the driver confirms it or when the vbus processing
 * broadcasts KILL_AUDIBLE_WARNING.
 */
class NotLoggedInDialogActivity : VtDialogActivity() {

    private var warningSound: MediaPlayer? = null

    private val killAudibleWarningReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(killAudibleWarningReceiver, IntentFilter(KILL_AUDIBLE_WARNING))

        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(appContext.getString(R.string.not_logged_in_warning_message))
        setPositiveButton(appContext.getString(R.string.ok), View.VISIBLE)
        // Touches outside the dialog do not close it, so a tap beside it does not end the warning.
        setFinishOnTouchOutside(false)

        // Mute is checked only here, at creation; muting later does not stop a sound that is
        // already playing.
        if (!appUtils.isMute(userSession)) {
            // MediaPlayer.create returns null when the sound cannot be prepared; the safe call
            // then skips playback and warningSound stays null.
            warningSound = MediaPlayer.create(this, R.raw.hos_warning_sound)?.apply {
                isLooping = true
                start()
            }
        }
    }

    override fun onDestroy() {
        // Release stops playback and frees the player; clearing the field keeps the released
        // player from being used again.
        warningSound?.release()
        warningSound = null
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killAudibleWarningReceiver)
        super.onDestroy()
    }

    companion object {
        /**
         * A sender must use exactly this action string, or the receiver's filter will not match.
         */
        const val KILL_AUDIBLE_WARNING = "com.solnonia.vtlib.vbus.utils.KILL_AUDIBLE_WARNING"
    }
}
