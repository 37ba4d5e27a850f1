/*
 * Raises the malfunction or diagnostic indicator in two ways: a system notification that opens
 * MalfunctionListActivity for one vehicle, and in-app dialogs sent through an object that
 * ActivityInitializerFactory creates for a session. The notification path stops early when the
 * resource flag turns indicators off or no user session exists. Otherwise it wakes the screen
 * before posting. The isMalfunction flag picks the title, fallback text, icon and list type
 * together, so they always match.
 */
package com.solnonia.vtlib.compliance_tests

import android.app.PendingIntent
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.REventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AppUtils

class MalfunctionUtil {

    fun showMalfunctionNotification(vehicleAssetId: Long, message: String, isMalfunction: Boolean) {
        val application = VtApplication.getInstance()

        if (!application.resources.getBoolean(R.bool.allow_show_diag_malf_indicators)) return

        val userSessions = VtApplication.getInstance().appComponent.applicationState.allUserSessions

        // With no user session in the application state, nothing is shown and the screen stays
        // off.
        if (userSessions.isEmpty()) return

        AppUtils.turnScreenOn(application)

        val notificationBuilder = NotificationCompat.Builder(application, "vt_alert_channel")
        notificationBuilder.setContentTitle(
            if (isMalfunction) application.getString(R.string.menu_malfunction_indicator)
            else application.getString(R.string.menu_diagnostic_indicator)
        )

        notificationBuilder.setContentText(
            message.ifEmpty {
                if (isMalfunction) application.getString(R.string.uncleared_malfunctions)
                else application.getString(R.string.uncleared_diagnostics)
            }
        )

        notificationBuilder.setSmallIcon(if (isMalfunction) R.drawable.ic_action_m_animated else R.drawable.ic_action_d_animated)

        val malfunctionDiagType = if (isMalfunction) MalfunctionListDialog.Companion.MalfunctionDiagType.MALFUNCTIONS
        else MalfunctionListDialog.Companion.MalfunctionDiagType.DIAGNOSTICS

        val intent = Intent(application, MalfunctionListActivity::class.java)
        intent.putExtra("vehicle_asset_id", vehicleAssetId)
        // The list type is passed as the enum constant's name string, such as MALFUNCTIONS, rather
        // than as the enum itself.
        intent.putExtra("data_type", malfunctionDiagType.name)
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                application,
                3,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        // Because the id is fixed, a new call replaces the notification already posted instead of
        // adding a second one, and FLAG_UPDATE_CURRENT likewise refreshes the extras of the
        // existing pending intent.
        NotificationManagerCompat.from(application).notify(13385, notificationBuilder.build())
    }

    fun showMalfunctionPopupDialog(userSession: IUserSession, eventType: REventType, activityInitializerFactory: ActivityInitializerFactory) {
        activityInitializerFactory.create(userSession).sendMalfuncPopUpDialog(eventType)
    }

    fun showMissingLocationDialog(userSession: IUserSession, activityInitializerFactory: ActivityInitializerFactory) {
        val userPrefs = userSession.userPrefs
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        // Drive limits come from the user's cargo and cycle preferences, and only the cycle length
        // in days reaches the dialog.
        activityInitializerFactory.create(userSession).sendMissLocDialog(driveLimits.cycleDays.days)
    }
}
