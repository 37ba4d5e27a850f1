/*
 * Wraps a java.net.Socket in the same way; both getters throw IOException once the socket is
 * closed or not connected, and close ends both streams.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

/**
 * The streams of a connected TCP socket.
 */
class NetworkStreamAdapter(private val socket: Socket) : IStreamAdapter {
    override val inputStream: InputStream
        get() = socket.getInputStream()

    override val outputStream: OutputStream
        get() = socket.getOutputStream()

    override fun close() {
        socket.close()
    }
}
