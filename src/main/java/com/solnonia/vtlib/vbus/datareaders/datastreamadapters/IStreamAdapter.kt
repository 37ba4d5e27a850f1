/*
 * Lets the stream readers treat Bluetooth, TCP and a file descriptor alike, through one pair of
 * streams and a close.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

/**
 * The two byte streams of a device link, whatever carries them; closing the adapter ends the link,
 * which also unblocks a read waiting on it.
 */
interface IStreamAdapter : Closeable {
    val inputStream: InputStream
    val outputStream: OutputStream
}
