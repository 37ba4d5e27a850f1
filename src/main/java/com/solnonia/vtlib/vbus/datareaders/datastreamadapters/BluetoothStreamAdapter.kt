/*
 * Passes the socket's own streams through; each get asks the socket again instead of caching, and
 * closing the socket ends both streams.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.bluetooth.BluetoothSocket
import java.io.InputStream
import java.io.OutputStream

/**
 * The streams of a connected Bluetooth classic socket.
 */
class BluetoothStreamAdapter(private val btSocket: BluetoothSocket) : IStreamAdapter {
    override val inputStream: InputStream
        get() = btSocket.inputStream

    override val outputStream: OutputStream
        get() = btSocket.outputStream

    override fun close() {
        btSocket.close()
    }
}
