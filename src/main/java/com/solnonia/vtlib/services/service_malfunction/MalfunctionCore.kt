/*
 * Passes this component's start and stop calls on to every injected compliance test, in the set's
 * iteration order, so all tests run only while the component is running.
 */
package com.solnonia.vtlib.services.service_malfunction

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.vtlib.compliance_tests.IComplianceTest
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent

import java.util.Collections

class MalfunctionCore(
        context: Context,
        workerHandler: Handler,
        userSession: IUserSession,
        complianceTests: Set<@JvmSuppressWildcards IComplianceTest>,
        devicePrefs: VtDevicePreferences,
        sharedPrefs: SharedPreferences
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /**
     * A read-only view, so this class cannot add or remove tests. Changes made to the caller's
     * original set would still show through it.
     */
    private val complianceTests: Set<IComplianceTest> = Collections.unmodifiableSet(complianceTests)

    override fun onStart() {
        complianceTests.forEach {
            it.onStart()
        }
    }

    override fun onStop() {
        complianceTests.forEach {
            it.onStop()
        }
    }
}
