/*
 * Activity that shows a SignatureFragment filling the content view.
 */
package com.solnonia.vtlib.signature

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the signature pad; its result (RESULT_OK with EXTRA_SIGNATURE_RESULT_KEY, the signature
 * in Base64) goes back to the log certification or the HOS settings that started it.
 */
class SignatureActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After a recreation such as a rotation, the fragment manager restores the fragment
        // itself, so adding one only when none is there avoids stacking a second pad.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SignatureFragment.newInstance())
                .commit()
        }
    }
}
