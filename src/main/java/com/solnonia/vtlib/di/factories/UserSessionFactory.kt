/*
 * Builds user sessions from either a VT account or an Android account, first resolving the missing
 * half of the pair. Both public create overloads lead into a private create. That method checks
 * whether the Android account is an unidentified-driver account, reads its server id, builds
 * preferences backed by a data store keyed on that id, and then constructs UserSession with the
 * factory's shared dependencies. If constructing the session throws, the server id is recorded as
 * a Crashlytics custom key before the exception is rethrown.
 */
package com.solnonia.vtlib.di.factories

import android.accounts.Account
import android.content.Context
import android.content.res.Resources

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class UserSessionFactory(
    private val accountGeneral: AccountGeneral,
    private val userPrefsDbHelper: UserPreferenceDbHelper,
    private val acctPropUtil: AccountPropertyUtil,
    private val res: Resources,
    private val hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    private val context: Context,
    private val devicePreferences: VtDevicePreferences,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val dvirDbHelper: DvirDbHelper,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val applicationScope: CoroutineScope
) {

    /**
     * Finds the Android account whose name matches the VT account's name. If there is no match,
     * ObjectNotFoundException is thrown and no session is built.
     */
    fun create(vtAccount: IVtAccount): IUserSession {
        val androidAccount = accountGeneral.getAccountByName(vtAccount.getAccountName())
            ?: throw ObjectNotFoundException("${getTAG()} androidAccount)")

        return create(vtAccount, androidAccount)
    }

    /**
     * Wraps the Android account in a new VtAccount that carries its name and false as the second
     * argument, so callers holding only an Android account can still get a session.
     */
    fun create(account: Account): IUserSession {
        return create(VtAccount(account.name, false), account)
    }

    private fun create(vtAccount: IVtAccount, androidAccount: Account): IUserSession {
        val unidentifiedDriver = accountGeneral.isUnidentifiedDriverAccount(androidAccount)
        val serverId = accountGeneral.getUserServerIdFromAccount(androidAccount)

        // The preference data store is keyed on the server id read above, so that lookup has to
        // happen first.
        val userPrefs = UserPreferenceUtil(
            acctPropUtils = acctPropUtil,
            isUnidentifiedDriver = unidentifiedDriver,
            prefsDataStore = UserPreferenceDataStore(serverId, userPrefsDbHelper),
            res = res
        )

        // Only UserSession construction is guarded. Failures in the account checks, the server id
        // lookup or the preference setup above propagate without the Crashlytics key.
        try {
            return UserSession(
                accountGeneral = accountGeneral,
                androidAccount = androidAccount,
                hosAlgUpdateManagerFactory = hosAlgUpdateManagerFactory,
                isUnidentifiedDriver = unidentifiedDriver,
                userPrefs = userPrefs,
                vtAccount = vtAccount,
                accountPropertyUtil = acctPropUtil,
                context = context,
                devicePrefs = devicePreferences,
                driverDailyDbHelper = driverDailyDbHelper,
                dvirDbHelper = dvirDbHelper,
                eventFactory = eventFactory,
                syncHelper = syncHelper,
                userUtils = userUtils,
                vbusChangedEvents = vbusChangedEvents,
                vbusConnectionChangedEvents = vbusConnectionChangedEvents,
                applicationScope = applicationScope
            )
        } catch (e: Exception) {
            // Tags later crash reports with the server id of the account whose session failed. The
            // original exception is then rethrown unchanged, so callers still see the failure.
            FirebaseCrashlytics.getInstance().setCustomKey("create_user_session", serverId)
            throw e
        }
    }
}
