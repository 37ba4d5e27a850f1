/*
 * Runs VinUtil.isValidVin over VINs whose check character in position 9 does or doesn't match the
 * weighted sum modulo 11, and over malformed input.
 */
package com.solnonia.vtlib.util

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The VIN check that the equipment editor and the VIN-mismatch handling rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the rule needs no app start
class VinUtilTest {

    @Test
    fun checkDigitDecidesValidity() {
        // 1HGCM82633A004352: weighted sum 311, 311 % 11 = 3, and position 9 holds '3'.
        assertTrue(VinUtil.isValidVin("1HGCM82633A004352"))
        // The same VIN with '4' in the check position fails.
        assertFalse(VinUtil.isValidVin("1HGCM82643A004352"))
        // 1M8GDM9AXKP042788: sum 351, 351 % 11 = 10, written as 'X' (either case).
        assertTrue(VinUtil.isValidVin("1M8GDM9AXKP042788"))
        // Lower case passes as well, the letters and the 'X' included.
        assertTrue(VinUtil.isValidVin("1m8gdm9axkp042788"))
    }

    @Test
    fun malformedVinsAreRejected() {
        assertFalse(VinUtil.isValidVin(null))
        assertFalse(VinUtil.isValidVin(""))
        assertFalse(VinUtil.isValidVin("1HGCM82633A00435")) // 16 characters
        assertFalse(VinUtil.isValidVin("11111111111111111")) // no letter
        assertFalse(VinUtil.isValidVin("1HGCM82633A0O4352")) // 'O' has no value
    }
}
