/*
 * A Media carrying a signature type, DRIVER by default; the Uri constructor throws when the Uri
 * has no path.
 */
package com.solnonia.vtlib.media

import android.net.Uri
import com.solnonia.vtlib.util.extensions.TAG

class DvirSignature() : Media() {
    var signatureType = DvirSignatureType.DRIVER

    constructor(mediaUri: Uri) : this() {
        absolutePath = mediaUri.path ?: throw RuntimeException("$TAG null")
    }
}
