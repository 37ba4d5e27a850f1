/*
 * Registering VTUncaughtExceptionHandler with the driver's logUncaughtExceptions preference on
 * makes it the default thread handler. An exception handed to it is written to CrashUtils' debug
 * file and comes back out of the call as the same object. Unregistering puts back the platform's
 * handler.
 */
package com.solnonia.vtlib.crashreports

import com.solnonia.drivertraq.HosDriverSession
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** With the driver's crash logging on, an uncaught exception is written to the debug log, then passed on. */
@RunWith(RobolectricTestRunner::class)
class CrashReportsTest : HosDriverSession() {
    @After
    fun tearDown() {
        // Runs even when the test fails part-way, so the process-wide default handler does not
        // carry into later tests.
        VTUncaughtExceptionHandler.unregisterExceptionHandler()
    }

    @Test
    fun uncaughtExceptionIsLoggedAndPassedOn() {
        login().userPrefs.logUncaughtExceptions = true
        // Kept so the end of the test can check that unregistering restores exactly this handler.
        val platformHandler = Thread.getDefaultUncaughtExceptionHandler()
        VTUncaughtExceptionHandler.registerExceptionHandler(RuntimeEnvironment.getApplication())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is VTUncaughtExceptionHandler)

        val crash = IllegalStateException("crash-46")
        var passedOn: Throwable? = null
        try {
            // Called directly on the current thread. The catch keeps the passed-on exception from
            // failing the test, so it can be compared by identity.
            handler!!.uncaughtException(Thread.currentThread(), crash)
        } catch (e: Throwable) {
            passedOn = e
        }

        assertSame(crash, passedOn)
        assertTrue(CrashUtils.getDebugFile()!!.readText().contains("crash-46"))
        VTUncaughtExceptionHandler.unregisterExceptionHandler()
        assertSame(platformHandler, Thread.getDefaultUncaughtExceptionHandler())
    }
}
