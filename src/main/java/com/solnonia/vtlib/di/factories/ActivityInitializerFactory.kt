/*
 * Picks how activities are started for a session: when the device preferences report no
 * integration app type, a local launcher starts them directly; otherwise a broadcaster is built
 * with the integration app type and a driver-alerts helper made from the session and the
 * integration points publisher.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos_integration.util.DriverAlertsUtil
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ActivityBroadcaster
import com.solnonia.vtlib.model.impl.LocalActivityLauncher
import com.solnonia.vtlib.preferences.VtDevicePreferences

open class ActivityInitializerFactory(
    private val appContext: Context,
    private val devicePreferences: VtDevicePreferences,
    private val integrationPointsPublisher: IntegrationPointsPublisher
) {

    fun create(session: IUserSession?): ActivityInitializer {
        val appTypeIntegration = devicePreferences.getAppTypeIntegration()
        // Only AppType.NONE selects the local launcher. The session, which may be null, is used
        // only by DriverAlertsUtil in the broadcaster branch.
        return if (appTypeIntegration == AppType.NONE) {
            LocalActivityLauncher(appContext)
        } else {
            ActivityBroadcaster(
                appContext,
                DriverAlertsUtil(
                    appContext,
                    session,
                    integrationPointsPublisher
                ),
                appTypeIntegration
            )
        }
    }
}
