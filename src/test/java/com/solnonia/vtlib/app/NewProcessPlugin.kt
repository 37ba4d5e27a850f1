/*
 * Clears process-wide singletons before Robolectric builds each test's application, so every
 * VtApplication.onCreate runs as if it were the first in a fresh process. Robolectric calls
 * onSetupApplicationState on this lifecycle plugin during test setup. The method nulls static
 * fields by reflection, through classes loaded with the thread's context class loader.
 */
package com.solnonia.vtlib.app

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's side of "one process a start": Robolectric makes a new VtApplication for each test in
 * one class loader, where Android starts it in a new process. Before each application is made, the
 * process-wide state that VtApplication.onCreate sets up once a process is cleared, as a new process
 * would have it: the language loader (VtLocale.init refuses a second call), WorkManager and the default uncaught
 * exception handler that Android's runtime always gives and VtApplication wraps.
 */
class NewProcessPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // Loaded with initialization through the context class loader, so the field that is
        // cleared is the one in the same class the application code uses.
        val vtLocale = Class.forName("com.solnonia.language.VtLocale", true, Thread.currentThread().contextClassLoader)
        vtLocale.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // WorkManager's instance, which the app's start makes (it schedules its workers) with that
        // application's worker factory.
        val workManager = Class.forName("androidx.work.impl.WorkManagerImpl", true, Thread.currentThread().contextClassLoader)
        // Both static instances are nulled. If either stayed, the next application's start would
        // find a WorkManager built with the previous application's worker factory.
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            workManager.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // Set only when no handler exists. A handler installed by an earlier test's application
        // stays in place. The lambda rethrows, so an uncaught exception still surfaces in the
        // test.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
    }
}
