/*
 * Holds the per-login state of one account and builds the caches and hours-of-service algorithm
 * manager that belong to it. Construction first sets the default time zone from the home-terminal
 * preference, then creates the driver daily cache and the certified DVIR cache, then creates and
 * initializes the HOS manager; each of them is handed this session while its init block is still
 * running. Role checks query AccountGeneral on every call instead of caching the result.
 * Diagnostic flags, timestamps and co-drivers are held only in memory, and dispose forwards only
 * to the HOS manager.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import com.solnonia.hos.manager.DriverDailyCache
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.form.perform.CertifiedDvirCache
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import java.util.Collections
import java.util.HashSet

class UserSession(
    private val accountGeneral: AccountGeneral,
    private val androidAccount: android.accounts.Account,
    hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    private val isUnidentifiedDriver: Boolean,
    private val userPrefs: IUserPreferenceUtil,
    private val vtAccount: IVtAccount,
    accountPropertyUtil: AccountPropertyUtil,
    context: Context,
    devicePrefs: VtDevicePreferences,
    driverDailyDbHelper: DriverDailyDbHelper,
    dvirDbHelper: DvirDbHelper,
    eventFactory: EventFactory,
    syncHelper: SyncHelper,
    userUtils: UserUtils,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    applicationScope: CoroutineScope,
) : IUserSession {

    /**
     * Backing set for co-drivers, replaced as a whole by setCoDrivers; getCoDrivers wraps it in an
     * unmodifiable view, so holders of that view see later replacements.
     */
    private val coDriversBk = HashSet<IUserSession>()

    private val driverDailyCache: IDriverDailyCache
    private val certifiedDvirCache: CertifiedDvirCache
    private val hosAlgUpdateManager: IHosAlgUpdateManager

    /**
     * These diagnostic flags start false and are kept only in memory for this session; nothing in
     * this class saves them.
     */
    private var isHasClearedDataTransferDiagnostic: Boolean = false
    private var isHasClearedPowerComplianceDiagnostic: Boolean = false
    private var isHasClearedUnidentifiedDiagnostic: Boolean = false
    /**
     * Starts at RDateTime.EPOCH until setLastSyncDiagnostic stores a real time.
     */
    private var lastSyncDiagnostic: RDateTime = RDateTime.EPOCH
    private var activeDriverStartTime: RDateTime? = null
    private var lastOperatingZoneConfirmation: ROperatingZone? = null

    init {
        // Runs before any cache is built, so the process-wide default zone is already switched
        // when the caches below are constructed.
        setDefaultTimeZone()
        // Receives this while later fields are still unassigned, so during construction the cache
        // must not reach certifiedDvirCache or hosAlgUpdateManager through the session.
        driverDailyCache = DriverDailyCache(
            context,
            accountPropertyUtil,
            this,
            devicePrefs,
            driverDailyDbHelper,
            eventFactory,
            syncHelper,
            userUtils,
            vbusChangedEvents,
            vbusConnectionChangedEvents,
            applicationScope
        )
        certifiedDvirCache = CertifiedDvirCache(
            this,
            dvirDbHelper,
            applicationScope
        )
        // The manager is initialized right after creation, so it is ready before the constructor
        // returns and before getRHosAlg can be called.
        hosAlgUpdateManager = hosAlgUpdateManagerFactory.create(this)
        hosAlgUpdateManager.initializeHosAlg()
    }

    override fun getAndroidAccount(): android.accounts.Account = androidAccount

    override fun isUnidentifiedDriver(): Boolean = isUnidentifiedDriver

    override fun getUserPrefs(): IUserPreferenceUtil = userPrefs

    override fun getVtAccount(): IVtAccount = vtAccount

    override fun getHosAlgUpdateManager(): IHosAlgUpdateManager = hosAlgUpdateManager

    override fun isHasClearedDataTransferDiagnostic(): Boolean = isHasClearedDataTransferDiagnostic
    override fun setHasClearedDataTransferDiagnostic(cleared: Boolean) {
        isHasClearedDataTransferDiagnostic = cleared
    }

    override fun setHasClearedPowerComplianceDiagnostic(cleared: Boolean) {
        isHasClearedPowerComplianceDiagnostic = cleared
    }

    override fun isHasClearedUnidentifiedDiagnostic(): Boolean = isHasClearedUnidentifiedDiagnostic
    override fun setHasClearedUnidentifiedDiagnostic(cleared: Boolean) {
        isHasClearedUnidentifiedDiagnostic = cleared
    }

    override fun getLastSyncDiagnostic(): RDateTime = lastSyncDiagnostic
    override fun setLastSyncDiagnostic(lastSyncDiagnostic: RDateTime) {
        this.lastSyncDiagnostic = lastSyncDiagnostic
    }

    override fun getActiveDriverStartTime(): RDateTime? = activeDriverStartTime
    override fun setActiveDriverStartTime(activeDriverStartTime: RDateTime?) {
        this.activeDriverStartTime = activeDriverStartTime
    }

    /**
     * compareTo orders non-foreground sessions by this name.
     */
    override fun getUsername() = vtAccount.accountName

    override fun getRHosAlg(): RHosAlg<IDriverHistory> = hosAlgUpdateManager.rHosAlg

    override fun getCertifiedDvirCache(): CertifiedDvirCache = certifiedDvirCache

    override fun getDriverDailyCache(): IDriverDailyCache = driverDailyCache

    override fun isBackgroundAccount(): Boolean = vtAccount.isBackgroundAccount

    override fun setBackgroundAccount(background: Boolean) {
        vtAccount.isBackgroundAccount = background
    }

    /**
     * Permissions are read again on each call, so a change to the account shows up at once; the
     * driver and mechanic checks are independent and both can be true.
     */
    override fun isDriver(): Boolean = accountGeneral.getUserPermissions(androidAccount)
        .contains(UserPermission.PERM_IS_DRIVER)

    override fun isMechanic(): Boolean = accountGeneral.getUserPermissions(androidAccount)
        .contains(UserPermission.PERM_IS_MECHANIC)

    override fun isForeground(): Boolean = vtAccount.isForegroundAccount

    override fun setForeground(foreground: Boolean) {
        vtAccount.isForegroundAccount = foreground
    }

    override fun getUserServerId(): Long = userPrefs.userServerId

    override fun getVisibilitySetIds(): LongArray = accountGeneral.getVisibilitySetIds(androidAccount)

    override fun dispose() {
        hosAlgUpdateManager.dispose()
    }

    override fun getCoDrivers(): Set<IUserSession> =
        Collections.unmodifiableSet(coDriversBk)

    /**
     * The old set is cleared first, so an empty input leaves no co-drivers. The session itself is
     * dropped by identity: passing {this, B} stores only {B}. Duplicates collapse according to the
     * sessions' equals and hashCode.
     */
    override fun setCoDrivers(coDrivers: Set<IUserSession>) {
        val coDriversFiltered = ArrayList<IUserSession>()
        coDriversBk.clear()

        if (coDrivers.isEmpty()) return
        coDrivers.filterNot { it === this }.toCollection(coDriversFiltered)
        coDriversBk.addAll(coDriversFiltered)
    }

    private fun setDefaultTimeZone() {
        // An unidentified-driver session leaves the current default zone unchanged.
        if (isUnidentifiedDriver) return
        val homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        RTimeZone.setDefault(homeTerminalTimeZone.id)
    }

    // The foreground session sorts first; other sessions sort by username, ignoring case.
    override fun compareTo(other: IUserSession): Int = when {
        isForeground -> -1
        other.isForeground -> 1
        else -> username.compareTo(other.username, true)
    }
}
