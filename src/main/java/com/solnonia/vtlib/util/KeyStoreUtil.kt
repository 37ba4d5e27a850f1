/*
 * Returns the private RSA key for a vehicle and account. The first call makes a 2048-bit pair and
 * saves only its private half, and every call, including the first, rebuilds the key from the
 * saved PKCS#8 bytes.
 */
package com.solnonia.vtlib.util

import android.content.Context

import java.io.File
import java.io.IOException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec

/**
 * The RSA key that signs the data transfers of a vehicle for an account: made once, then kept
 * (PKCS#8) in the app's private files.
 */
object KeyStoreUtil {

    private const val KEY_SIZE = 2048

    @JvmStatic
    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun getPrivateKey(context: Context, vehicleId: Long, accountToken: String): PrivateKey {
        val dir = File(context.filesDir, "keys").apply { mkdirs() }
        // One file per vehicle and account token; the name holds the token's hash as an unsigned
        // number, not the token itself.
        val file = File(dir, "vehicle_${vehicleId}_${accountToken.hashCode().toUInt()}.pk8")

        if (!file.exists()) {
            val generator = KeyPairGenerator.getInstance("RSA")
            generator.initialize(KEY_SIZE)
            file.writeBytes(generator.generateKeyPair().private.encoded)
        }

        return KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(file.readBytes()))
    }
}
