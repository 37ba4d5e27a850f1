package com.solnonia.hvat.main_activity

import android.os.Looper
import com.solnonia.vtlib.authentication.StartMainActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the launcher's splash routes a device with no driver session to the login. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        /** Android's runtime always gives a default uncaught exception handler, which VtApplication wraps; the JVM doesn't. */
        @BeforeClass @JvmStatic
        fun host() {
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
            }
        }
    }

    @Test
    fun splashWithoutSessionOpensLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The routing is worked out off the main thread, then posted back to it.
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(StartMainActivity::class.java.name, next.component!!.className)
    }
}
