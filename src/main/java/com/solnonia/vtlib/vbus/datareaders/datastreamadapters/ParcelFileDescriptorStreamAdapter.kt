/*
 * Unlike the socket adapters, both streams are created once, at construction, over the same file
 * descriptor, so every get returns the same objects.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * The streams of an opened USB accessory's file descriptor.
 */
class ParcelFileDescriptorStreamAdapter(private val descriptor: ParcelFileDescriptor) : IStreamAdapter {
    override val inputStream: InputStream = FileInputStream(descriptor.fileDescriptor)

    override val outputStream: OutputStream = FileOutputStream(descriptor.fileDescriptor)

    override fun close() {
        // Both streams share the descriptor, so they are closed before the descriptor itself.
        inputStream.close()
        outputStream.close()
        descriptor.close()
    }
}
