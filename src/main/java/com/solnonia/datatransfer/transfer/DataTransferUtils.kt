/*
 * Builds the authentication value for an ELD data transfer and turns driver records into user
 * models. getEldAuthenticationValue picks one of two schemes by the device's app integration type.
 * One is an RSA signature with SHA-512, made with a key fetched from KeyStoreUtil and returned as
 * hex. The other is an MD5 digest over identifiers plus the local date and time, returned as
 * uppercase hex. Both log failures, report them to Crashlytics and return null. The remaining
 * functions build DriverWhoHaveDrivenVehicle records and map them to User objects with their
 * permissions.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.toHexString
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.util.Locale

object DataTransferUtils {

    fun getEldAuthenticationValue(
        appContext: Context,
        devicePrefs: VtDevicePreferences,
        rDateTime: RDateTime,
        eldRegistrationId: String?,
        eldIdentifier: String?,
        vin: String?,
        cdlNumber: String?,
        accountNumber: Long,
        accountToken: String,
    ): String? {
        // The XRS branch puts the CDL number in the password slot and ignores the VIN, account
        // number and token. The other branch signs the VIN and CDL too, but uses the account
        // fields only to look up the key.
        return if (isHos3(devicePrefs.getAppTypeIntegration())) { // HOS3
            generateXRSAuthenticationValue(eldRegistrationId, eldIdentifier, cdlNumber, rDateTime.toRLocalDate(), rDateTime.toRLocalTime())
        } else {
            generateAuthenticationValue(eldRegistrationId, eldIdentifier, vin, cdlNumber, accountNumber, accountToken, appContext)
        }

    }


    @Throws(
        NoSuchAlgorithmException::class,
        IOException::class,
        InvalidKeySpecException::class,
        InvalidKeyException::class,
        SignatureException::class
    )
    fun generateAuthenticationValue(
        askForHOSData: String?,

        serialNumber: String?,

        userName: String?,

        password: String?,

        vehicleId: Long,
        accountToken: String,
        context: Context
    ): String? {
        val crashlytics = FirebaseCrashlytics.getInstance()

        try {
            // Kotlin turns a null in the first two values into the text "null", while a null user
            // name or password becomes empty; e.g. ("R1", "E2", null, "C3") signs "R1E2C3".
            val sign = askForHOSData + serialNumber + (userName ?: "") + (password ?: "")

            val privateKey = KeyStoreUtil.getPrivateKey(context, vehicleId, accountToken)
            val privateSignature = Signature.getInstance("SHA512withRSA")
            privateSignature.initSign(privateKey)

            privateSignature.update(sign.toByteArray(Charset.forName("UTF-8")))
            val signatureBytes = privateSignature.sign()

            return signatureBytes.toHexString()
        } catch (e: NoSuchAlgorithmException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: IOException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: InvalidKeySpecException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: InvalidKeyException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: SignatureException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        }

        // Reached only after one of the caught exceptions, so callers get null instead of an
        // exception.
        return null
    }

    @Throws(NoSuchAlgorithmException::class, IOException::class)
    fun generateXRSAuthenticationValue(
        askForHOSData: String?,

        referenceIdValue: String?,

        password: String?,

        currentLocalDate: RLocalDate,
        currentLocalTime: RLocalTime
    ): String? {
        val crashlytics = FirebaseCrashlytics.getInstance()

        val strBuilder = StringBuilder(32)
        try {
            // Date and time join through their string forms, so the same identifiers give a
            // different digest at a different time; a null in the first two values becomes the
            // text "null".
            val sign =(askForHOSData) + referenceIdValue + (password ?: "") + currentLocalDate + currentLocalTime

            val md5 = MessageDigest.getInstance("MD5")

            val digest = md5.digest(sign.toByteArray(StandardCharsets.UTF_8))

            // Each of MD5's 16 digest bytes becomes two uppercase hex digits, and Formatter treats
            // a negative byte as unsigned, so -1 gives "FF". The result is therefore always 32
            // characters, the builder's initial capacity.
            for (b in digest) {
                strBuilder.append("%1\$02X".format(Locale.US, b))
            }

            return strBuilder.toString()
        } catch (e: NoSuchAlgorithmException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating XRS authentication value", e)
        } catch (e: IOException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating XRS authentication value", e)
        }

        return null
    }

    /**
     * Unlike createDriver, this gives the record no permissions.
     */
    fun createUser(
        eventTime: RDateTime,
        fullName: String,
        userId: Long,
        email: String = "",
        alias: String = ""
    ): DriverWhoHaveDrivenVehicle {
        // Splits on single spaces and keeps only the first and last pieces: "A B C" gives ("A",
        // "C"), "A" gives ("A", ""), and "A " gives ("A", "") because the trailing space leaves an
        // empty last piece.
        val fullNameSplit = fullName.split(" ")

        val (firstName, lastName) = if (fullNameSplit.size > 1) {
            Pair(fullNameSplit.first(), fullNameSplit.last())
        } else {
            if (fullNameSplit.isNotEmpty()) Pair(fullNameSplit.first(), "") else Pair("", "")
        }
        return DriverWhoHaveDrivenVehicle(
            eventTime = eventTime,
            firstName = firstName,
            lastName = lastName,
            userId = userId,
            email = email,
            alias = alias
        )
    }

    /**
     * Takes the name fields as given and adds the driver permission in place to the new record's
     * set.
     */
    fun createDriver(
        eventTime: RDateTime,
        firstName: String,
        userId: Long,
        lastName: String,
        email: String,
        alias: String
    ): DriverWhoHaveDrivenVehicle {
        return DriverWhoHaveDrivenVehicle(
            eventTime = eventTime,
            firstName = firstName,
            lastName = lastName,
            userId = userId,
            email = email,
            alias = alias
        ).addPermission(UserPermission.PERM_IS_DRIVER)
    }

    fun mapDriverModelToUserModel(driver: DriverWhoHaveDrivenVehicle): IUser {
        // Copies every field except eventTime onto a new User, then adds the driver's permissions
        // to it.
        return User().apply {
            serverId = driver.userId
            firstName = driver.firstName
            lastName = driver.lastName
            email = driver.email
            alias = driver.alias
            addAllPermission(driver.getPermissions())
        }
    }
}
