/*
 * Wraps app-wide Android work around one Context. It reads build-time switches from resources and
 * looks up Knox and device ids. It starts and stops VtService and VbusService, asks the driver
 * whether to end personal conveyance or yard moves, builds the PU/YM legend and saves signatures.
 * The companion holds stateless helpers that Java can call statically, for provider batches,
 * base-64 images, odometer units, theme colours, notification icons and waking the screen. Ending
 * PC or YM reads the latest vehicle bus data from a StateFlow and writes the clearing event in the
 * shared coroutine scope.
 */
package com.solnonia.vtlib.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.OperationApplicationException
import android.content.RestrictionsManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.PowerManager
import android.os.RemoteException
import android.provider.Settings
import android.text.Spanned
import android.util.Base64
import android.util.TypedValue
import android.view.WindowManager

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.util.extensions.toSpanned

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * App-wide helpers: starting and stopping the services, the EULA and privacy switches, the
 * device's identity, units, signatures and colours.
 */
class AppUtils(
    private val context: Context,
    private val vtScope: CoroutineScope,
    private val firebaseCrashlytics: FirebaseCrashlytics,
    private val devicePreferences: VtDevicePreferences,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * The id this device has for this app (Settings.Secure.ANDROID_ID); the server tells a
     * driver's devices apart by it.
     */
    @get:SuppressLint("HardwareIds")
    val deviceIdentifier: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * These three switches come from boolean resources, so each build or resource configuration
     * fixes the answer; nothing changes it at run time.
     */
    fun shouldShowEula(): Boolean = context.resources.getBoolean(R.bool.show_eula)

    fun shouldShowPrivacy(): Boolean = context.resources.getBoolean(R.bool.show_privacy)

    fun isKnoxEnabledApp(): Boolean = context.resources.getBoolean(R.bool.is_knox_enabled_app)

    /**
     * A system property that Samsung Knox sets on its devices (empty when absent).
     */
    fun getKnoxVersion(key: String): String? = try {
        // SystemProperties is hidden from the SDK, so it is reached by reflection; its static
        // get(String) is invoked with a null receiver and yields an empty string when the key is
        // unset.
        @SuppressLint("PrivateApi")
        val systemProperties = Class.forName("android.os.SystemProperties")
        systemProperties.getMethod("get", String::class.java).invoke(null, key) as String?
    } catch (e: ReflectiveOperationException) {
        // Any reflective failure gives null rather than an empty string, including an exception
        // thrown inside get and wrapped as InvocationTargetException.
        null
    }

    /**
     * The id that the device's management (Knox) gives this app in its managed configuration;
     * empty when the app is not managed.
     */
    val knoxEnabledID: String
        get() {
            // The service lookup may give null, and a key missing from the restrictions bundle
            // gives null too; both end as the empty string.
            val restrictionsManager = context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager?
            return restrictionsManager?.applicationRestrictions?.getString("knoxEnabledID") ?: ""
        }

    /**
     * The answer comes from the device-wide preference alone, so every session gets the same
     * result.
     */
    fun isMute(userSession: IUserSession?): Boolean = devicePreferences.isDisableNotificationSound()

    /**
     * Starts VtService (positions, driver status, violations, malfunctions, ...) for the driver
     * who holds the vehicle; a running one stops first, as it works for the driver it started with.
     */
    fun startServices(userSession: IUserSession) {
        val intent = Intent(context, VtService::class.java)
        context.stopService(intent)
        // From Android 8 a service started while the app may be in the background needs
        // startForegroundService, and the service then has to call startForeground within seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    fun stopServices() {
        context.stopService(Intent(context, VtService::class.java))
    }

    /**
     * Connects to [selectedVehicle]'s ELD device. A connection that the user asked for is
     * remembered, so it is made again when the app starts.
     */
    fun startVbusService(selectedVehicle: IAsset, isUserInitiated: Boolean, showVbusProgressDialog: Boolean) {
        // Only a user's choice changes the remembered flag; an automatic start leaves it as it
        // was.
        if (isUserInitiated) devicePreferences.setVbusPreviouslyStarted(true)
        context.startService(Intent(context, VbusService::class.java).putExtra("vehicleAssetId", selectedVehicle.id))

        if (showVbusProgressDialog) {
            // FLAG_ACTIVITY_NEW_TASK is needed because this context need not be an Activity;
            // starting an activity from another context without it throws.
            context.startActivity(
                Intent(context, VbusProgressDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /**
     * Disconnects from the ELD device. When the user disconnected on purpose, the app won't
     * connect again by itself.
     */
    fun stopVbusService(isUserInitiated: Boolean, userSession: IUserSession?) {
        if (isUserInitiated) devicePreferences.setVbusPreviouslyStarted(false)
        context.stopService(Intent(context, VbusService::class.java))
    }

    /**
     * Asks the driver whether to end personal conveyance or yard moves, and ends it when the
     * driver agrees.
     */
    fun showDisableYmPcDialog(
        context: Context,
        userSession: IUserSession,
        regulationMode: RegulationMode?,
        fragmentManager: FragmentManager
    ) {
        // The duty status is read when the dialog is built; if it changes before Yes is pressed,
        // the clearing still follows this snapshot.
        val currentEvent = userSession.rHosAlg.currentDutyStatusEvent
        val isPersonalConveyance = currentEvent.eventType.isPersonalConveyance()
        // Anything that is not personal conveyance gets the yard moves title; on Yes only a PC or
        // YM status writes an event, so any other status leaves the log untouched.
        val title = context.getString(if (isPersonalConveyance) R.string.PersonalConveyance_label else R.string.YardMoves_label)
        val dialog = ConfirmationDialog.newInstance(
            title,
            context.getString(R.string.end_pc_ym_message, title),
            context.getString(R.string.yes),
            context.getString(R.string.no)
        )
        dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                // The bus data is read from the StateFlow at the moment of the click, before the
                // coroutine starts, so the event carries the readings of that moment.
                val vbusData = vbusChangedEvents.value.vbusData
                vtScope.launch {
                    if (isPersonalConveyance) {
                        eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, RDateTime.now())
                    } else if (currentEvent.eventType.isYardMoves()) {
                        eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, RDateTime.now())
                    }
                }
            }
        })
        dialog.show(fragmentManager, "DisableYmPcDialog")
    }

    /**
     * The legend of the PU (personal use) and YM (yard moves) marks, when [events] hold either.
     */
    fun generateYmPmLegend(events: List<IDriverHistory>): Spanned? {
        // Personal use always comes before yard moves; with both present the result is the two
        // legend strings joined by a comma and a space.
        val legend = mutableListOf<String>()
        if (events.any { it.eventType.isPersonalConveyance() }) legend.add(context.getString(R.string.legend_personal_use))
        if (events.any { it.eventType.isYardMoves() }) legend.add(context.getString(R.string.legend_yard_moves))
        return if (legend.isEmpty()) null else legend.joinToString(", ").toSpanned()
    }

    /**
     * Saves a drawn signature as a PNG in the app's files and gives it as the DVIR's signature
     * media.
     */
    fun bitmapSignatureToMedia(bitmap: Bitmap?, filename: String, signatureType: DvirSignatureType): DvirSignature? {
        if (bitmap == null) return null
        // mkdirs does nothing when the folder already exists, so every signature shares one folder
        // under the app's private files, and a repeated filename overwrites the earlier PNG.
        val dir = File(context.filesDir, "signatures").apply { mkdirs() }
        val file = File(dir, "$filename.png")
        // PNG is lossless, so the quality value 100 is ignored; use closes the stream even when
        // compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return DvirSignature().apply {
            absolutePath = file.absolutePath
            this.signatureType = signatureType
        }
    }

    companion object {

        /**
         * Applies the operations as one provider batch. Each insert's new id goes back into its
         * model.
         */
        @JvmStatic
        fun applyBatch(
            contentResolver: ContentResolver,
            operations: List<ContentProviderOperationWithModel>
        ): Array<ContentProviderResult> {
            // Both provider failures become VtSqlException carrying the operation count, so
            // callers catch one type.
            val results = try {
                contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())
            } catch (e: RemoteException) {
                throw VtSqlException("Batch of ${operations.size} operations failed", e, null)
            } catch (e: OperationApplicationException) {
                throw VtSqlException("Batch of ${operations.size} operations failed", e, null)
            }
            // Results come back in operation order, so index i pairs each result with its model.
            // Only results that carry a URI, as inserts do, update a model whose id is still 0: a
            // URI ending in /42 sets id 42, and an id already known is never overwritten.
            results.forEachIndexed { i, result ->
                val model = operations.getOrNull(i)?.model
                val uri = result.uri
                if (model != null && uri != null && model.id == 0L) model.id = ContentUris.parseId(uri)
            }
            return results
        }

        /**
         * A PNG or JPEG in base 64 (as signatures are stored); null for a blank or broken text.
         */
        @JvmStatic
        fun base64StringToBitmap(base64: String?): Bitmap? {
            if (base64.isNullOrBlank()) return null
            return try {
                // Base64.decode throws IllegalArgumentException on bad characters or padding,
                // which gives null below; decodeByteArray itself returns null when the bytes are
                // no image the platform can read.
                val bytes = Base64.decode(base64, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        /**
         * Equal units pass through, a kilometres target multiplies by MILES_TO_KM, and any other
         * differing pair divides. So 100 miles gives 100 times MILES_TO_KM kilometres, and
         * converting back gives 100 again.
         */
        @JvmStatic
        fun convertValueToUnit(value: Double, fromUnit: OdometerUnits, toUnit: OdometerUnits): Double = when {
            fromUnit == toUnit -> value
            toUnit == OdometerUnits.KILOMETERS -> value * HosGlobals.MILES_TO_KM
            else -> value / HosGlobals.MILES_TO_KM
        }

        @JvmStatic
        fun convertValueToKm(value: Double, fromUnit: OdometerUnits): Double =
            convertValueToUnit(value, fromUnit, OdometerUnits.KILOMETERS)

        @JvmStatic
        @ColorInt
        fun getAttrColor(context: Context, @AttrRes attr: Int): Int {
            // resolveRefs true follows references to the final colour. The boolean result is
            // ignored, so an attribute missing from the theme yields the TypedValue's default
            // data, 0, a fully transparent colour.
            val typedValue = TypedValue()
            context.theme.resolveAttribute(attr, typedValue, true)
            return typedValue.data
        }

        /**
         * Status bar icons are white shapes from Android 5 on.
         */
        @JvmStatic
        @DrawableRes
        fun selectNotificationIcon(@DrawableRes colorIcon: Int, @DrawableRes whiteIcon: Int): Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) whiteIcon else colorIcon

        /**
         * Wakes the screen for an alert: [activity]'s window, when given, or the device for a
         * few seconds.
         */
        @JvmStatic
        @JvmOverloads
        fun turnScreenOn(context: Context, activity: Activity? = null, tag: String = "VtApp: ScreenOn") {
            if (activity != null) {
                // setTurnScreenOn exists from Android 8.1; earlier versions use the window flag
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    activity.setTurnScreenOn(true)
                } else {
                    @Suppress("DEPRECATION")
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
                }
                // With an activity only its window wakes the screen, so no wake lock is taken.
                return
            }
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // A lock is taken only while the screen is off; the timed acquire releases itself
            // after SCREEN_ON_MILLIS, so no release call is needed.
            if (!powerManager.isInteractive) {
                @Suppress("DEPRECATION")
                powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, tag
                ).acquire(SCREEN_ON_MILLIS)
            }
        }

        private const val SCREEN_ON_MILLIS = 5000L
    }
}
