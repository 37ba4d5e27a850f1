/*
 * Holds the in-memory list of logged-in driver sessions and the separate unidentified driver's
 * session, and keeps their foreground, background and co-driver flags in step with the
 * LoggedInUser table. Login, switch and removal change these flags while holding
 * accountAccessLock. They then start or stop the services, publish integration events and launch
 * follow-up work (remarks, co-driver dailies, equipment) on the IO dispatcher.
 * applySelectedVehicle runs after each change of who holds the vehicle: it reads the vehicle from
 * that driver's preferences and caches its status in assetStatuses. Logout takes two steps:
 * beginLogout records events and shows a sync dialog, and performLogout or forwardAccountsToLogout
 * later removes the session.
 */
package com.solnonia.vtlib.app

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log

import androidx.fragment.app.FragmentManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hos.model.IAsset
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.UserSessionFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.work.VtWorkerFactory

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sessions of the drivers logged in on this device, which the whole app reads:
 * - the foreground session is the driver the screens show;
 * - the background session is the driver who holds the vehicle (the primary driver): the
 *   services and the vehicle bus work for that driver; with one driver logged in, both are the same;
 * - the other logged-in drivers are the co-drivers of each session;
 * - the unidentified driver's session takes the driving that no one logged in has claimed, and is
 *   not one of allUserSessions.
 * Logged-in accounts are kept in the LoggedInUser table, so initializeApplicationState brings them
 * back when the process starts again. It also holds the selected vehicle, its last known status,
 * the last position and whether the vehicle's power is on.
 */
class ApplicationState(
    private val context: Context,
    private val accountPropertyApiRequest: AccountPropertyApiRequest,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val coroutineScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val appUtils: AppUtils,
    private val assetStatusUtil: AssetStatusUtil,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val firebaseCrashlytics: FirebaseCrashlytics,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val loggedInUserDbHelper: LoggedInUserDbHelper,
    private val applicationPreferences: SharedPreferences,
    private val syncHelper: SyncHelper,
    private val userDbHelper: UserDbHelper,
    private val userSessionFactory: UserSessionFactory,
    private val vehicleEvents: VehicleEvents,
    private val vbusEvents: VbusEvents,
    private val vtDevicePreferences: VtDevicePreferences
) {

    /**
     * Kept in insertion order. Writers hold accountAccessLock, and CopyOnWriteArrayList lets the
     * getters iterate a snapshot without the lock.
     */
    private val userSessions = CopyOnWriteArrayList<IUserSession>()
    /**
     * Last known status per vehicle asset id, filled by applySelectedVehicle,
     * requestAssetStatusUpdate and setAssetStatus. Nothing here removes an entry.
     */
    private val assetStatuses = ConcurrentHashMap<Long, AssetStatus>()

    // Kotlin callers read these both as properties and through their getters, so each property's
    // JVM getter is renamed and the get...() function beside it keeps the usual name.

    @get:JvmName("unidentifiedDriverSessionValue")
    var unidentifiedDriverSession: IUserSession? = null
        private set

    fun getUnidentifiedDriverSession(): IUserSession? = unidentifiedDriverSession

    /**
     * The drivers logged in, the foreground one first.
     */
    @get:JvmName("allUserSessionsValue")
    val allUserSessions: Set<IUserSession>
        get() = userSessions.sorted().toCollection(LinkedHashSet())

    /**
     * Each call returns a new snapshot: userSessions is copied and sorted by IUserSession's own
     * ordering, and the LinkedHashSet keeps that order.
     */
    fun getAllUserSessions(): Set<IUserSession> = allUserSessions

    /**
     * Null when no session has the flag, such as before initializeApplicationState or after the
     * last logout.
     */
    val optionalForegroundSession: IUserSession?
        get() = userSessions.firstOrNull { it.isForeground }

    /**
     * @throws IllegalStateException when no driver is logged in
     */
    @get:JvmName("foregroundSessionValue")
    val foregroundSession: IUserSession
        get() = optionalForegroundSession ?: throw IllegalStateException("No user is logged in")

    fun getForegroundSession(): IUserSession = foregroundSession

    /**
     * When no session carries the background flag, the foreground session stands in. The result is
     * null only when neither flag is set on any session.
     */
    fun getOptionalBackgroundSession(): IUserSession? =
        userSessions.firstOrNull { it.isBackgroundAccount } ?: optionalForegroundSession

    /**
     * @throws IllegalStateException when no driver is logged in
     */
    @get:JvmName("backgroundSessionValue")
    val backgroundSession: IUserSession
        get() = getOptionalBackgroundSession() ?: throw IllegalStateException("No user is logged in")

    fun getBackgroundSession(): IUserSession = backgroundSession

    @get:JvmName("selectedVehicleValue")
    var selectedVehicle: IAsset? = null
        private set

    fun getSelectedVehicle(): IAsset? = selectedVehicle

    val selectedVehicleId: Long?
        get() = selectedVehicle?.id

    /**
     * The last position PositionCore worked out; a default one (no fix) until then.
     */
    @get:JvmName("eldPosValue")
    var eldPos: EldPos = EldPos.getDefaultEldPos(coroutineDispatcherProvider)

    fun getEldPos(): EldPos = eldPos

    var lastReverseGeocodeLocation: ReverseGeocodeLocation? = null

    @get:JvmName("vehiclePowerOnValue")
    @set:JvmName("vehiclePowerOnValue")
    var isVehiclePowerOn: Boolean = false

    fun setVehiclePowerOn(isPowerOn: Boolean) {
        isVehiclePowerOn = isPowerOn
    }

    /**
     * A driver other than the one on screen who is driving now.
     */
    val otherLoggedInUserDriving: IUserSession?
        get() {
            // Read once, so every element is compared by identity against the same session even if
            // the foreground changes during the scan.
            val foreground = optionalForegroundSession
            return userSessions.firstOrNull {
                // Checks the current duty status event from each session's rHosAlg. The first
                // non-foreground session whose event type is Driving is returned, in list order
                // rather than sorted order.
                it !== foreground && it.rHosAlg.currentDutyStatusEvent.eventType == Driving
            }
        }

    /**
     * Reads the latest value of the vehicle bus stream on every access.
     */
    private val currentVbusData
        get() = vbusEvents.vbusChangedEvents.value.vbusData

    /**
     * Brings back the sessions of the accounts that were logged in when the process ended. A row
     * whose account is gone from the device is dropped.
     */
    fun initializeApplicationState() {
        // The whole restore runs under the lock, so a concurrent login cannot add a session or
        // change a flag partway through.
        synchronized(accountAccessLock) {
            for (vtAccount in loggedInUserDbHelper.getAll()) {
                // An account already in memory is skipped, so calling this again after a login
                // does not create a duplicate session; names match case-insensitively.
                if (getUserSessionByAccountName(vtAccount.accountName) != null) continue
                try {
                    userSessions.add(userSessionFactory.create(vtAccount))
                } catch (e: ObjectNotFoundException) {
                    Log.w(getTAG(), "Account ${vtAccount.accountName} is gone; its login is dropped.", e)
                    // Deleting the row means the next process start does not try this account
                    // again.
                    loggedInUserDbHelper.delete(vtAccount.accountName)
                }
            }

            if (userSessions.isNotEmpty()) {
                // The restored sessions may carry no foreground or background flag. In that case
                // the first one in list order is shown, and the background flag goes to whoever is
                // shown.
                if (optionalForegroundSession == null) setForeground(userSessions.first())
                if (userSessions.none { it.isBackgroundAccount }) setBackground(foregroundSession)
                updateCoDrivers()
                createUnidentifiedDriverSession()
            }
        }
        // Runs outside the lock and even with no sessions. In that case it sets selectedVehicle to
        // null and publishes null.
        applySelectedVehicle()
    }

    /**
     * Logged-in drivers are searched first; the unidentified session matches only when no
     * logged-in session has that name, compared case-insensitively.
     */
    fun getUserSessionByAccountName(accountName: String): IUserSession? =
        userSessions.firstOrNull { it.username.equals(accountName, ignoreCase = true) }
            ?: unidentifiedDriverSession?.takeIf { it.username.equals(accountName, ignoreCase = true) }

    /**
     * Logs in the account's driver (or finds the session of one already logged in) and shows
     * that driver. The first driver who logs in holds the vehicle; the next ones are co-drivers
     * and take over that driver's vehicle and trailers.
     *
     * @throws ObjectNotFoundException when no account of that name is on the device
     */
    fun addUserSessionAndSetAsForegroundSession(accountName: String): IUserSession {
        // The account is looked up before the lock, so a missing account throws without changing
        // any state.
        val account = accountGeneral.getAccountByName(accountName)
            ?: throw ObjectNotFoundException("No account $accountName")

        val session: IUserSession
        var isNewSession = false
        var holdsVehicle: Boolean
        synchronized(accountAccessLock) {
            if (accountGeneral.isUnidentifiedDriverAccount(account)) {
                // The unidentified account never joins userSessions and never changes a flag. Its
                // session is created once and reused, and this return skips the logged-in
                // preference, the services and applySelectedVehicle.
                return unidentifiedDriverSession ?: userSessionFactory.create(account).also { unidentifiedDriverSession = it }
            }

            // An existing session is reused. Only a new one is stored in the LoggedInUser table
            // and marked isNewSession, which later gates the login publishing, the periodic sync
            // and the authentication remark.
            session = getUserSessionByAccountName(accountName) ?: userSessionFactory.create(account).also {
                userSessions.add(it)
                isNewSession = true
                loggedInUserDbHelper.insert(it.vtAccount)
            }
            // True only when no one holds the vehicle yet, as on the first login. A second driver
            // logging in leaves the first driver's background flag in place.
            holdsVehicle = userSessions.none { it.isBackgroundAccount }
            if (holdsVehicle) setBackground(session)
            setForeground(session)
            updateCoDrivers()
            createUnidentifiedDriverSession()
        }

        vtDevicePreferences.setHasUserLoggedIn(true)
        // The driver who holds the vehicle has the services run for them (as a switch of that driver does).
        if (holdsVehicle) appUtils.startServices(session)

        if (isNewSession) {
            integrationPointsPublisher.publishLoginDetails(session)
            VtWorkerFactory.schedulePeriodicFullSync(context, account.name)
            // Read after the lock, so the coroutine compares against whoever holds the vehicle at
            // login. For the first driver, session and primary are the same, so no vehicle or
            // trailers are copied.
            val primary = backgroundSession
            // Runs after this method has returned. The remark is written before the co-driver's
            // equipment and the dailies are updated.
            coroutineScope.launch(coroutineDispatcherProvider.io) {
                eventFactory.createEldAuthenticationRemarkEvent(
                    session, currentVbusData, EldAuthenticationRemarkEvent.ActionType.DRIVER_AUTHENTICATE, driverDailyUtil
                )
                if (session !== primary) equipmentUtil.setCoDriverVehicleTrailer(primary, session)
                driverDailyUtil.updateCoDriverDailies(allUserSessions)
            }
        }

        // Runs for every login, new or not, because setBackground may have changed who holds the
        // vehicle.
        applySelectedVehicle()
        return session
    }

    /**
     * Shows [session]'s driver on the screens; who holds the vehicle does not change.
     */
    fun switchForegroundVtAccount(session: IUserSession) {
        synchronized(accountAccessLock) {
            // Only the flags and the stored foreground change; the services, the selected vehicle
            // and the screens stay as they are.
            setForeground(session)
        }
    }

    /**
     * Makes [session]'s driver the one who holds the vehicle; the services start again for that
     * driver.
     */
    fun switchBackgroundVtAccount(session: IUserSession) {
        synchronized(accountAccessLock) {
            // The flags change under the lock. Publishing, restarting the services and rereading
            // the vehicle follow outside it, in that order.
            setBackground(session)
            updateCoDrivers()
        }
        integrationPointsPublisher.publishSwitchDriverDetails(session)
        appUtils.startServices(session)
        applySelectedVehicle()
    }

    /**
     * After a driver was authenticated to be viewed or made the driver (ManageCoDriversDialog passes
     * the authentication dialog's makeDriver): that driver is shown, takes the vehicle when made the
     * driver, and the screens start again for that driver.
     */
    fun forwardSwitchVtAccount(accountName: String, makeDriver: Boolean) {
        // An unknown name returns without any switch or restart.
        val session = getUserSessionByAccountName(accountName) ?: return
        // With makeDriver false only the shown driver changes, and the vehicle holder stays.
        if (makeDriver) switchBackgroundVtAccount(session)
        switchForegroundVtAccount(session)
        restartMainScreen()
    }

    /**
     * Starts logging out [account]'s driver: an off-duty event when asked, the device disconnected
     * when asked, the driver's unauthentication remark, then a sync of the driver's records in a
     * SyncDialog tagged "syncDialogLogout" that reports to [syncDialogListener] (or to the activity).
     * Whoever hears the sync's end finishes the logout (performLogout or forwardAccountsToLogout).
     */
    fun beginLogout(
        account: Account,
        fragmentManager: FragmentManager,
        syncDialogListener: SyncDialog.SyncDialogListener? = null,
        shouldCreateOffDutyOnLogout: Boolean = false,
        disconnectFromVbus: Boolean = false
    ) {
        // When there is no session for the account, nothing is recorded and no dialog is shown.
        val session = getUserSessionByAccountName(account.name) ?: return
        // Taken once, before the coroutine starts, so the off-duty event and the remark both use
        // the bus data of this moment.
        val vbusData = currentVbusData

        // The bus stops at once, on the calling thread, before the events are written in the
        // background.
        if (disconnectFromVbus) appUtils.stopVbusService(true, session)

        coroutineScope.launch(coroutineDispatcherProvider.io) {
            if (shouldCreateOffDutyOnLogout) {
                eventFactory.createDriverOffDutyEvent(session, vbusData, eventTime = RDateTime.now())
            }
            eventFactory.createEldAuthenticationRemarkEvent(
                session, vbusData, EldAuthenticationRemarkEvent.ActionType.DRIVER_UNAUTHENTICATE, driverDailyUtil
            )

            withContext(coroutineDispatcherProvider.main) {
                // A fragment manager that has saved its state or been destroyed cannot show the
                // dialog. In that case the events are already written, but no sync dialog appears
                // from this call.
                if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return@withContext
                val syncDialog = SyncDialog.newInstance(
                    account, SyncRequestType.INCREMENTAL_SYNC, null, true, false, true
                )
                syncDialogListener?.let { syncDialog.setSyncDialogListener(it) }
                syncDialog.show(fragmentManager, "syncDialogLogout")
            }
        }
    }

    /**
     * Ends [account]'s session: it leaves the logged-in list and the co-driver lists, another
     * driver takes the vehicle or the screen if it had them, and when no one is left the vehicle
     * bus stops and the next start asks for a login.
     */
    fun performLogout(account: Account) {
        val session = getUserSessionByAccountName(account.name) ?: return
        // Read before removeSession, which may move the background flag to another session.
        val heldVehicle = session.isBackgroundAccount
        removeSession(session)
        integrationPointsPublisher.publishLogoutDetails(session)

        // Empty only after the last logged-in driver has left; removeSession has then already
        // disposed of the unidentified session.
        if (userSessions.isEmpty()) {
            appUtils.stopVbusService(false, session)
            appUtils.stopServices()
            vtDevicePreferences.setHasUserLoggedIn(false)
        } else {
            // The services follow the new vehicle holder that removeSession chose. If the removed
            // driver did not hold the vehicle, nothing restarts.
            if (heldVehicle) appUtils.startServices(backgroundSession)
            coroutineScope.launch(coroutineDispatcherProvider.io) {
                driverDailyUtil.updateCoDriverDailies(allUserSessions)
            }
        }
        // Disposed last, after the publish and stop calls that still use the session.
        session.dispose()
    }

    /**
     * Logs [account]'s driver out (after the logout sync, or when the server forced it) and opens
     * what comes next: the main screen for the drivers left, else the login screen.
     */
    fun forwardAccountsToLogout(account: Account) {
        performLogout(account)
        openNextScreen()
    }

    /**
     * The account was removed from the device: its session goes without a sync (there is no
     * account left to sync with), and a driver's removal opens what comes next, as a logout does.
     */
    fun removeDeletedAccount(accountName: String) {
        // The row is deleted first, even when no session for that name is in memory.
        loggedInUserDbHelper.delete(accountName)
        val session = getUserSessionByAccountName(accountName) ?: return
        // The unidentified session is only dropped; the logged-in drivers, the services and the
        // screens stay as they are.
        if (session === unidentifiedDriverSession) {
            unidentifiedDriverSession = null
        } else {
            val heldVehicle = session.isBackgroundAccount
            removeSession(session)
            if (userSessions.isEmpty()) {
                appUtils.stopVbusService(false, session)
                appUtils.stopServices()
                vtDevicePreferences.setHasUserLoggedIn(false)
            } else if (heldVehicle) {
                appUtils.startServices(backgroundSession)
            }
            // Opens the next screen even when the removed driver was not the one being shown.
            openNextScreen()
        }
        session.dispose()
    }

    /**
     * Makes [vehicleId] (when given) the vehicle of the driver who holds it, reads the selected
     * vehicle again and tells who listens; the co-drivers take the same vehicle.
     */
    fun applySelectedVehicle(vehicleId: Long? = null) {
        val primary = getOptionalBackgroundSession()
        // The new id is written into the vehicle holder's preferences before the vehicle is read,
        // so getSelectedVehicle sees it. With no holder, the id is ignored.
        if (primary != null && vehicleId != null) primary.userPrefs.vehicleAssetId = vehicleId

        selectedVehicle = primary?.let { equipmentUtil.getSelectedVehicle(it) }
        // Published on every call, including null when no one is logged in or no vehicle is
        // chosen.
        vehicleEvents.publishVehicleUpdatedEvent(selectedVehicle)

        val vehicle = selectedVehicle ?: return
        coroutineScope.launch(coroutineDispatcherProvider.io) {
            // The co-drivers' vehicle and trailers are copied only when this call chose a new
            // vehicle, not on a plain reread.
            if (vehicleId != null && primary != null) equipmentUtil.updateCoDriverVehiclesAndTrailers(primary)
            // A status is fetched only the first time a vehicle is seen. A null result adds no
            // entry, so the next call tries again.
            if (!assetStatuses.containsKey(vehicle.id)) {
                assetStatusUtil.getAssetStatus(vehicle.id)?.let { assetStatuses[vehicle.id] = it }
            }
        }
    }

    /**
     * The last known status (odometer, engine hours, position) of the vehicle, by default the
     * selected one.
     */
    fun getAssetStatus(assetId: Long? = selectedVehicleId): AssetStatus? = assetId?.let { assetStatuses[it] }

    /**
     * Keyed by the status's own vehicleAssetId, so a status for a vehicle other than the selected
     * one is stored under that vehicle.
     */
    fun setAssetStatus(assetStatus: AssetStatus) {
        assetStatuses[assetStatus.vehicleAssetId] = assetStatus
    }

    /**
     * Asks the server for the selected vehicle's status; [onUpdated] gets it (or the last known
     * one, when the server can't answer).
     */
    fun requestAssetStatusUpdate(onUpdated: (AssetStatus?) -> Unit) {
        val vehicle = selectedVehicle
        val primary = getOptionalBackgroundSession()
        // In this case onUpdated runs at once on the caller's thread; on the path below it runs on
        // the IO dispatcher.
        if (vehicle == null || primary == null) {
            onUpdated(null)
            return
        }
        coroutineScope.launch(coroutineDispatcherProvider.io) {
            val status = assetStatusUtil.requestAssetStatus(primary.androidAccount, vehicle)
            // A null answer leaves the cache unchanged, and onUpdated gets the cached status
            // instead, or null when there is none.
            status?.let { assetStatuses[vehicle.id] = it }
            onUpdated(status ?: assetStatuses[vehicle.id])
        }
    }

    /**
     * The vehicle bus read a VIN: every logged-in driver's daily gets it.
     */
    fun syncDailyVehicleVin(vin: String) {
        coroutineScope.launch(coroutineDispatcherProvider.io) {
            // Covers every logged-in session but not the unidentified one.
            userSessions.forEach { equipmentUtil.syncDailyVehicleVin(it, vin) }
        }
    }

    private fun removeSession(session: IUserSession) {
        synchronized(accountAccessLock) {
            userSessions.remove(session)
            loggedInUserDbHelper.delete(session.username)
            if (userSessions.isNotEmpty()) {
                // A removed foreground passes the screen to the first remaining session in list
                // order. The background moves to the foreground only when the vehicle holder left
                // or no one holds it. For example, with A holding the vehicle and B shown, when B
                // leaves, A is shown and keeps the vehicle.
                if (session.isForeground || optionalForegroundSession == null) setForeground(userSessions.first())
                if (session.isBackgroundAccount || userSessions.none { it.isBackgroundAccount }) {
                    setBackground(foregroundSession)
                }
            } else {
                // With no driver left, the unidentified session goes too; the next login creates
                // it again.
                unidentifiedDriverSession?.dispose()
                unidentifiedDriverSession = null
            }
            // The remaining sessions receive a co-driver set that no longer contains the removed
            // one.
            updateCoDrivers()
        }
        // Outside the lock. With no session left, the vehicle is not reread, so selectedVehicle
        // keeps its last value.
        if (userSessions.isNotEmpty()) applySelectedVehicle()
    }

    private fun setForeground(session: IUserSession) {
        // The identity check sets the flag on exactly one session and clears it on all the others.
        userSessions.forEach { it.isForeground = it === session }
        loggedInUserDbHelper.setForeground(session.vtAccount)
    }

    private fun setBackground(session: IUserSession) {
        userSessions.forEach { it.isBackgroundAccount = it === session }
        loggedInUserDbHelper.setBackgroundAccount(session.vtAccount)
    }

    private fun updateCoDrivers() {
        // Each session receives a set that includes itself, and a new set is built for every
        // session.
        userSessions.forEach { it.setCoDrivers(userSessions.toSet()) }
    }

    private fun createUnidentifiedDriverSession() {
        // Created once; later calls keep the existing session.
        if (unidentifiedDriverSession != null) return
        val account = accountGeneral.getUnidentifiedAccount() ?: return
        // Any failure is recorded to Crashlytics and leaves the session null, so the login goes on
        // without it and a later call tries again.
        unidentifiedDriverSession = try {
            userSessionFactory.create(account)
        } catch (e: Exception) {
            firebaseCrashlytics.recordException(e)
            null
        }
    }

    /** The main screen again for the drivers left, else the login on a new, cleared task. */
    private fun openNextScreen() {
        if (userSessions.isEmpty()) {
            context.startActivity(
                Intent(context, StartMainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        } else {
            restartMainScreen()
        }
    }

    private fun restartMainScreen() {
        // Clears the task and opens SplashActivity with the launch_type extra set to 3. Used after
        // a switch, or after a removal that leaves drivers logged in.
        context.startActivity(
            Intent(context, SplashActivity::class.java)
                .putExtra("launch_type", 3)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    companion object {
        /**
         * Held while the sessions are added, switched or removed, and by a session's daily cache
         * while it builds a daily, so neither sees the other half done.
         */
        @JvmField
        val accountAccessLock = Any()
    }
}
