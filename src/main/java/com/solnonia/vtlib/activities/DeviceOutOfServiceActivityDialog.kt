/*
 * A non-cancelable warning dialog with one OK button that says the device is out of service.
 * Unless the session is muted, it also plays a warning sound on the notification stream.
 */
package com.solnonia.vtlib.activities

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import java.io.IOException

class DeviceOutOfServiceActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dialogTitle = appContext.getString(R.string.warning)

        setMessage(appContext.getString(R.string.device_out_of_service_message))

        val positiveButtonText = appContext.getString(R.string.ok)
        setPositiveButton(positiveButtonText, 0)

        isCancelable = false
        if (!appComponent.appUtils.isMute(userSession)) {
            try {
                val mp = MediaPlayer()
                // The raw sound resource is addressed through an android.resource URI built from
                // the package name and the resource id.
                mp.setDataSource(this, Uri.parse("android.resource://${packageName}/${R.raw.hos_warning_sound}"))
                mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                // prepare runs synchronously, and an IOException from it is only logged, so the
                // dialog still shows without sound.
                mp.prepare()
                mp.start()
            } catch (e: IOException) {
                Log.e(
                    DeviceOutOfServiceActivityDialog::class.java.simpleName,
                    "Error playing sound",
                    e
                )
            }
        }
    }
}
