/*
 * Wraps one SharedPreferences store in typed getters and setters for device-wide settings, feature
 * flags, display choices and some per-vehicle or per-user values. Most accessors look up their key
 * in string resources on each call and take their default from bool, integer or string resources.
 * All storage goes through the private helpers at the end, which keep booleans and longs as native
 * types, ints as decimal strings, and enums as constant names that are mapped back with a
 * fallback. Every write commits one key at once. Some keys are a resource prefix followed by a
 * vehicle id or session username, so each vehicle or user gets its own entry.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.util.EnumSet
import java.util.Locale

/**
 * Gateway for reading and writing native non-user account association-related preferences
 */
class VtDevicePreferences(context: Context,
                          private val packageName: String,
                          private val sharedPrefs: SharedPreferences) {

    /**
     * The application context lives as long as the process, so this object never holds on to a
     * shorter-lived context passed in by a caller.
     */
    private val appContext: Context = context.applicationContext
    private val res: Resources = appContext.resources

    /**
     * When nothing has been stored yet, the result is RDateTime(0).
     */
    fun getLastCargoSecurementDisplayedTimestamp(): RDateTime {
        return RDateTime(getLong(res.getString(R.string.preference_last_cargo_securment_displayed_key), 0))
    }

    fun setLastCargoSecurementDisplayedTimestamp(time: RDateTime) {
        setLong(res.getString(R.string.preference_last_cargo_securment_displayed_key), time.millis)
    }

    /**
     * The stored value overrides the resource default only after setHideLogoutButtons has been
     * called at least once.
     */
    fun getHideLogoutButtons(): Boolean {
        return getBoolean(res.getString(R.string.preference_hide_logout_buttons_key), res.getBoolean(R.bool.hide_hosDash_logout))
    }

    fun setHideLogoutButtons(hideButtons: Boolean) {
        setBoolean(res.getString(R.string.preference_hide_logout_buttons_key), hideButtons)
    }

    /**
     * Stored through setInt as a string; getInt parses it back and returns 1200000 if the stored
     * value is missing or cannot be parsed.
     */
    fun getImageCompressionQuality(): Int {
        return getInt(res.getString(R.string.preference_image_compression_quality_key), 1200000)
    }

    fun setImageCompressionQuality(imageSizeBytes: Int) {
        setInt(res.getString(R.string.preference_image_compression_quality_key), imageSizeBytes)
    }

    /**
     * Stored as whole seconds in a string. getVehicleStationaryTimeoutSeconds reads it back with
     * RDuration.standardSeconds.
     */
    internal fun setVehicleStationaryTimeoutSeconds(vehicleStationaryTimeout: RDuration) {
        setInt(res.getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key),
                vehicleStationaryTimeout.standardSeconds.toInt())
    }

    /**
     * The default is a string resource parsed with toInt before getInt's try block runs, so that
     * resource must hold an integer or this call throws NumberFormatException.
     */
    fun getVehicleStationaryTimeoutSeconds(): RDuration {
        return RDuration.standardSeconds(getInt(
                res.getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key),
                res.getString(R.string.preference_debug_vehicle_stationary_timeout_secs).toInt()).toLong())
    }

    /**
     * Stored as whole minutes from standardMinutes, in the same string-int form that
     * getIntermediateEventFrequency parses.
     */
    internal fun setIntermediateEventFrequency(vehicleStationaryTimeout: RDuration) {
        setInt(res.getString(R.string.preference_debug_intermediate_event_frequency_min_key),
                vehicleStationaryTimeout.standardMinutes.toInt())
    }

    fun getIntermediateEventFrequency(): RDuration {
        return RDuration.standardMinutes(getInt(
                res.getString(R.string.preference_debug_intermediate_event_frequency_min_key),
                res.getString(R.string.preference_debug_intermediate_event_frequency_min).toInt())
                .toLong())
    }

    /**
     * Stored as epoch milliseconds, the same form getVehicleStationaryTimestamp turns back into an
     * RDateTime.
     */
    internal fun setVehicleStationaryTimestamp(vehicleStationaryTimestamp: RDateTime) {
        setLong(res.getString(R.string.preference_debug_vehicle_stationary_timestamp),
                vehicleStationaryTimestamp.millis)
    }

    /**
     * Until a timestamp is stored, this returns RDateTime.MAX_DATE_TIME instead of an early date,
     * so an unset value compares as later than any real time.
     */
    fun getVehicleStationaryTimestamp(): RDateTime {
        return RDateTime(getLong(res.getString(R.string.preference_debug_vehicle_stationary_timestamp),
                RDateTime.MAX_DATE_TIME.millis))
    }

    fun isDayNightModeAutoEnabled(): Boolean {
        return getBoolean(res.getString(R.string.preference_day_night_mode_auto_key),
                res.getBoolean(R.bool.preference_day_night_mode_auto_default))
    }

    fun setDayNightModeAutoEnabled(isEnabled: Boolean) {
        setBoolean(res.getString(R.string.preference_day_night_mode_auto_key), isEnabled)
    }

    fun isNightMode(): Boolean {
        return getBoolean(res.getString(R.string.preference_night_mode_key),
                res.getBoolean(R.bool.preference_night_mode_default))
    }

    fun setNightMode(isEnabled: Boolean) {
        setBoolean(res.getString(R.string.preference_night_mode_key), isEnabled)
    }

    internal fun setDebugMode(isDebugMode: Boolean) {
        setBoolean(res.getString(R.string.preference_is_debug_mode_key), isDebugMode)
    }

    fun isDebugMode(): Boolean {
        return getBoolean(res.getString(R.string.preference_is_debug_mode_key),
                res.getBoolean(R.bool.preference_is_debug_mode))
    }

    /**
     * Indicates if app is a debug build or if built from the internal build process (indicated by word 'internal' in app version name)
     */
    val isInternalBuild: Boolean
        get() = (packageName.endsWith(".debug") || VtGlobals.getAppVersionName(appContext).contains("internal", ignoreCase = true))

    /**
     * True only when the stored debug flag is on and isInternalBuild also holds. For example, a
     * package ending in ".debug" with the flag off gives false.
     */
    val isDebugModeInternal: Boolean
        get() = isDebugMode() && isInternalBuild

    fun setEulaAccepted(isEulaAccepted: Boolean) {
        setBoolean(res.getString(R.string.preference_eula_accepted_key), isEulaAccepted)
    }

    fun getEulaAccepted(): Boolean {
        return getBoolean(res.getString(R.string.preference_eula_accepted_key),
                res.getBoolean(R.bool.preference_eula_accepted))
    }

    fun isDisableNotificationSound(): Boolean {
        return getBoolean(res.getString(R.string.preference_disable_notification_sound_key),
                res.getBoolean(R.bool.preference_disable_notification_sound))
    }

    fun setLogDataUsage(logDataUsage: Boolean) {
        setBoolean(res.getString(R.string.preference_debug_log_data_usage_key), logDataUsage)
    }

    fun isLogDataUsage(): Boolean {
        return getBoolean(res.getString(R.string.preference_debug_log_data_usage_key),
                res.getBoolean(R.bool.preference_debug_log_data_usage))
    }

    fun isRoadsideInspectionMode(): Boolean {
        return getBoolean(res.getString(R.string.preference_is_roadside_inspection_mode_key),
                res.getBoolean(R.bool.preference_is_roadside_inspection_mode))
    }

    fun setRoadsideInspectionMode(roadsideInspectionMode: Boolean) {
        setBoolean(res.getString(R.string.preference_is_roadside_inspection_mode_key), roadsideInspectionMode)
    }

    /**
     * Defaults to false, so on a fresh install this reads false until setHasUserLoggedIn(true) is
     * called.
     */
    fun getHasUserLoggedIn(): Boolean {
        return getBoolean(res.getString(R.string.preference_has_user_logged_in_key), false)
    }

    fun setHasUserLoggedIn(hasUserLoggedIn: Boolean) {
        setBoolean(res.getString(R.string.preference_has_user_logged_in_key), hasUserLoggedIn)
    }

    /**
     * Comes only from resources and is never read from the preference store, so no setter can
     * change it at runtime.
     */
    fun getServer(): String {
        return res.getString(R.string.preference_server)
    }

    fun isUseHttpsProtocol(): Boolean {
        return getBoolean(res.getString(R.string.preference_use_https_protocol_key),
                res.getBoolean(R.bool.preference_use_https_protocol))
    }

    fun setUseHttpsProtocol(useHttpsProtocol: Boolean) {
        setBoolean(res.getString(R.string.preference_use_https_protocol_key), useHttpsProtocol)
    }

    /**
     * The port follows the stored protocol flag. With isUseHttpsProtocol true it returns the HTTPS
     * port resource, and otherwise the HTTP port resource. The two settings therefore cannot
     * disagree.
     */
    fun getPort(): Int {
        return when (isUseHttpsProtocol()) {
            true -> res.getInteger(R.integer.preference_server_https_port)
            else -> res.getInteger(R.integer.preference_server_http_port)
        }
    }

    fun isVbusPreviouslyStarted(): Boolean {
        return getBoolean(res.getString(R.string.preference_vbus_previously_started_key), false)
    }

    fun setVbusPreviouslyStarted(started: Boolean) {
        setBoolean(res.getString(R.string.preference_vbus_previously_started_key), started)
    }

    fun getSupportFreeRegistration(): Boolean {
        return getBoolean(res.getString(R.string.preference_support_free_registration_key),
                res.getBoolean(R.bool.preference_support_free_registration))
    }

    fun setSupportFreeRegistration(supportFreeRegistration: Boolean) {
        setBoolean(res.getString(R.string.preference_support_free_registration_key),
                supportFreeRegistration)
    }

    /**
     * Reads -1 when no account id has been stored. Callers can test for -1 to detect that no
     * account is linked.
     */
    var solnoniaAccountId: Long
        get() = getLong(res.getString(R.string.preference_solnonia_account_id_key), -1)
        set(accountId) = setLong(res.getString(R.string.preference_solnonia_account_id_key), accountId)

    /**
     * Internal builds always return true without reading the stored flag. Other builds use the
     * stored value, with its default taken from resources.
     */
    fun isShowDebuggingPreference(): Boolean {
        var showDebuggingPreference = isInternalBuild

        if (!showDebuggingPreference) {
            showDebuggingPreference = getBoolean(
                    res.getString(R.string.preference_show_debugging_preference_key),
                    res.getBoolean(R.bool.preference_show_debugging_preference))
        }

        return showDebuggingPreference
    }

    fun setShowDebuggingPreference(showDebugging: Boolean) {
        setBoolean(res.getString(R.string.preference_show_debugging_preference_key),
                showDebugging)
    }

    /**
     * The getter resolves the device's default Locale to a VtLanguage and uses it twice: as the
     * default stored name and as the fallback when EnumUtils.getEnum cannot match the stored name.
     * A user who never picked a language therefore follows the device locale.
     */
    var appVtLanguage: VtLanguage
        get() {
            val currentLocale = Locale.getDefault()
            val deviceLanguage = VtLanguage.fromLocale(appContext, currentLocale)
            return EnumUtils.getEnum(VtLanguage::class.java, getString(
                    res.getString(R.string.preference_application_language),
                    deviceLanguage.name), deviceLanguage)
        }
        set(vtLanguage) = setString(res.getString(R.string.preference_application_language),
                vtLanguage.name)

    /**
     * Unlike appVtLanguage, this ignores the device locale and falls back to ENGLISH both when
     * nothing is stored and when the stored name does not resolve.
     */
    fun getRoadsideScreenVtLanguage(): VtLanguage {
        return EnumUtils.getEnum(VtLanguage::class.java, getString(
                res.getString(R.string.preference_roadside_screen_language),
                VtLanguage.ENGLISH.name), VtLanguage.ENGLISH)
    }

    fun setRoadsideScreenVtLanguage(vtLanguage: VtLanguage) {
        setString(res.getString(R.string.preference_roadside_screen_language), vtLanguage.name)
    }

    fun getLytxSv2ServerIp(): String {
        return getString(res.getString(R.string.preference_lytx_sv2_server_ip_key), res.getString(R.string.preference_lytx_sv2_server_ip))
    }

    /**
     * The string resource names a style, which getIdentifier looks up in packageName.
     * getIdentifier returns 0 when no style has that name, and then the built-in
     * DefaultColorScheme is used.
     */
    fun getDefaultSelectedTheme(): Int {
        val identifier = res.getIdentifier(
                res.getString(R.string.defaultSelectedColorScheme),
                "style", packageName)

        return if (identifier != 0) identifier else R.style.DefaultColorScheme
    }

    /**
     * The theme is stored by style name rather than by resource id. The default name comes from
     * getResourceEntryName of the default theme id. A stored name that no longer resolves, where
     * getIdentifier returns 0, falls back to the default theme id.
     */
    fun getThemeResId(): Int {
        val defaultThemeResId = getDefaultSelectedTheme()
        val themeName = getString(
                res.getString(R.string.preference_theme_key), res.getResourceEntryName(defaultThemeResId))
        val identifier = res.getIdentifier(themeName, "style", packageName)
        return if (identifier != 0) identifier else defaultThemeResId
    }

    internal fun setThemeName(themeName: String) {
        setString(res.getString(R.string.preference_theme_key), themeName)
    }

    /**
     * Works like getThemeResId, except that the default is always FontStyleNormal rather than a
     * resource-selected style.
     */
    fun getFontStyleResId(): Int {
        val defaultFontStyleResId = R.style.FontStyleNormal
        val fontStyleName = getString(
                res.getString(R.string.preference_font_style_key), res.getResourceEntryName(defaultFontStyleResId))
        val identifier = res.getIdentifier(fontStyleName, "style", packageName)
        return if (identifier != 0) identifier else defaultFontStyleResId
    }

    internal fun setFontStyleName(fontStyleName: String) {
        setString(res.getString(R.string.preference_font_style_key), fontStyleName)
    }

    /**
     * Stores the RCountry constant name. A missing or unrecognised name resolves to USA.
     */
    fun getCurrentCountry(): RCountry {
        return EnumUtils.getEnum(RCountry::class.java, getString(
                res.getString(R.string.key_prefs_current_country), RCountry.USA.name), RCountry.USA)
    }

    fun setCurrentCountry(currentCountry: RCountry) {
        setString(res.getString(R.string.key_prefs_current_country), currentCountry.name)
    }

    /**
     * Starts at 1 when no identifier has been stored. The stored value changes only when a caller
     * passes a new value to setEventSequenceIdentifier.
     */
    fun getEventSequenceIdentifier(): Long {
        return getLong(res.getString(R.string.preference_event_sequence_identifier_key), 1)
    }

    fun setEventSequenceIdentifier(eventSequenceIdentifier: Long) {
        setLong(res.getString(R.string.preference_event_sequence_identifier_key),
                eventSequenceIdentifier)
    }

    /**
     * Zero or a negative value means no vehicle is selected and maps to null. For example, a
     * stored 0 returns null and a stored 57 returns 57.
     */
    fun getAssetIdFromSelectedVehicle(): Long? {
        val assetId = getLong(res.getString(R.string.key_prefs_vehicle_asset_id), 0)
        return if (assetId <= 0) null else assetId
    }

    /**
     * A null asset id is stored as 0, which getAssetIdFromSelectedVehicle turns back into null, so
     * null survives the round trip.
     */
    fun setAssetIdFromSelectedVehicle(assetId: Long?) {
        setLong(res.getString(R.string.key_prefs_vehicle_asset_id), assetId ?: 0)
    }

    var gcmRegistrationId: String
        get() = getString(res.getString(R.string.preference_gcm_registration_id_key), "")
        set(registrationId) = setString(res.getString(R.string.preference_gcm_registration_id_key), registrationId)

    var appAlternativeIdentifier: String
        get() = getString(res.getString(R.string.preference_application_alternative_id), "")
        set(uuid) = setString(res.getString(R.string.preference_application_alternative_id), uuid)

    /**
     * The key is the resource prefix with the vehicle id's decimal digits appended; vehicle 42
     * appends "42". Each vehicle therefore has its own flag, which defaults to false.
     */
    fun isVehicleNoneSelected(vehicleId: Long): Boolean {
        return getBoolean(res.getString(R.string.preference_vehicle_none_selected) + vehicleId, false)
    }

    fun setVehicleNoneSelected(vehicleId: Long, vehicleNone: Boolean) {
        setBoolean(res.getString(R.string.preference_vehicle_none_selected) + vehicleId,
                vehicleNone)
    }

    /**
     * The default is the resource string array, used both when the key is absent and when
     * getStringSet returns null.
     */
    fun getVbusRequiredVars(): EnumSet<VbusRequiredVars> {
        val defaultOptions = res.getStringArray(R.array.vbus_required_vars_default).toMutableList()
        // getStringSet returns the stored set itself, so the code below only reads it and never
        // changes it.
        val vbusRequiredVarsPref: Iterable<String> = sharedPrefs.getStringSet(res.getString(R.string.preference_required_vars_key), HashSet(defaultOptions))
                ?: HashSet(defaultOptions)

        val resultSet = EnumSet.noneOf(VbusRequiredVars::class.java)

        // Stored names that getEnum cannot map to a VbusRequiredVars constant become null and are
        // dropped by mapNotNull. An unknown entry therefore shrinks the result instead of failing.
        resultSet.addAll(vbusRequiredVarsPref.mapNotNull {
            EnumUtils.getEnum(VbusRequiredVars::class.java, it, null)
        }.toSet())

        return resultSet
    }

    /**
     * The default comes from the application's component graph, so VtApplication.instance must be
     * initialised before this is called.
     */
    fun getAppTypeIntegration(): AppType {
        val defaultAppType = VtApplication.instance.appComponent.accountPropertyUtil.appType.name
        // valueOf throws IllegalArgumentException for any stored name that is not an AppType
        // constant; no fallback applies here.
        return AppType.valueOf(getString(res.getString(R.string.preference_app_type), defaultAppType))
    }

    fun setAppTypeIntegration(appType: AppType) {
        setString(res.getString(R.string.preference_app_type), appType.name)
    }

    fun getDvirEnabled(): Boolean {
        return getBoolean(res.getString(R.string.preference_dvir_enabled_key),
                res.getBoolean(R.bool.preference_dvir_enabled_default))
    }

    fun setDvirEnabled(value: Boolean) {
        setBoolean(res.getString(R.string.preference_dvir_enabled_key), value)
    }
    fun getEldEnabled(): Boolean {
        return  getBoolean(res.getString(R.string.preference_eld_enabled_key),
                res.getBoolean(R.bool.preference_eld_enabled_default))
    }

    fun setEldEnabled(value: Boolean) {
        setBoolean(res.getString(R.string.preference_eld_enabled_key), value)
    }

    fun getLogbookEnabled(): Boolean {
        return getBoolean(res.getString(R.string.preference_logbook_enabled_key),
                res.getBoolean(R.bool.preference_logbook_enabled_default))
    }

    fun setLogbookEnabled(value: Boolean) {
        setBoolean(res.getString(R.string.preference_logbook_enabled_key), value)
    }

    fun getIftaEnabled(): Boolean {
        return getBoolean(res.getString(R.string.preference_ifta_enabled_key),
                res.getBoolean(R.bool.preference_ifta_enabled_default))
    }

    fun setIftaEnabled(value: Boolean) {
        setBoolean(res.getString(R.string.preference_ifta_enabled_key), value)
    }

    /**
     * Persistently store when a user is in connection lost PC/YM. The preference key includes
     * the username of the session, so each user on the device has its own value.
     * @param userSession current driver to add the preference
     * @param value the value to store
     */
    fun setConnectionLostPcYm(userSession: IUserSession, value: Boolean) {
        setBoolean(res.getString(R.string.preference_connection_lost_pc_ym) + userSession.username, value)
    }

    /**
     * Reads the per-username key written by setConnectionLostPcYm and returns false for a user
     * with no stored value.
     */
    fun connectionLostPcYm(userSession: IUserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_connection_lost_pc_ym) + userSession.username, false)
    }

    fun setHasUnreadMalfunctionAlert(userSession: IUserSession, value: Boolean) {
        setBoolean(res.getString(R.string.preference_has_unread_malfunctions_alert) + userSession.username, value)
    }

    fun hasUnreadMalfunctionAlert(userSession: IUserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_has_unread_malfunctions_alert) + userSession.username, false)
    }

    fun setHasUnreadDiagnosticsAlert(userSession: IUserSession, value: Boolean) {
        setBoolean(res.getString(R.string.preference_has_unread_malfunctions_alert) + userSession.username, value)
    }

    fun hasUnreadDiagnosticsAlert(userSession: IUserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_has_unread_malfunctions_alert) + userSession.username, false)
    }

    /**
     * Like the other session-scoped flags, the key is the resource prefix followed by
     * userSession.username, and the value defaults to false when read.
     */
    fun setRestartPersonalConveyanceCore(userSession: IUserSession, value: Boolean) {
        setBoolean(res.getString(R.string.preference_restart_personal_conveyance_core) + userSession.username, value)
    }

    fun restartPersonalConveyanceCore(userSession: IUserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_restart_personal_conveyance_core) + userSession.username, false)
    }

    fun setShowPersonalConveyanceWarningDialog(userSession: IUserSession, value: Boolean) {
        setBoolean(res.getString(R.string.preference_show_personal_use_warning_dialog) + userSession.username, value)
    }

    fun showPersonalConveyanceWarningDialog(userSession: IUserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_show_personal_use_warning_dialog) + userSession.username, false)
    }

    fun setShowYardMovesWarningDialog(userSession: IUserSession, value: Boolean) {
        setBoolean(res.getString(R.string.preference_show_yard_moves_warning_dialog) + userSession.username, value)
    }

    fun showYardMovesWarningDialog(userSession: IUserSession): Boolean {
        return getBoolean(res.getString(R.string.preference_show_yard_moves_warning_dialog) + userSession.username, false)
    }

    /**
     * Stored as epoch milliseconds under a per-username key.
     */
    fun setLastMissLocationTest(userSession: IUserSession, value: RDateTime) {
        setLong(res.getString(R.string.preference_last_miss_location_test) + userSession.username, value.millis)
    }

    /**
     * With no stored value, this returns RHosAlgHelper.START_OF_FIRST_DAY_IN_1970, so an unset
     * test time reads as long past.
     */
    fun getLastMissLocationTest(userSession: IUserSession): RDateTime {
        return RDateTime(getLong(res.getString(R.string.preference_last_miss_location_test) + userSession.username, RHosAlgHelper.START_OF_FIRST_DAY_IN_1970.millis))
    }

    fun setLastUnableToEstablishLinkAlertDate(userSession: IUserSession, value: RDateTime) {
        setLong(res.getString(R.string.preference_last_unable_to_establish_link_dialog_date) + userSession.username, value.millis)
    }

    /**
     * Uses the same per-username key scheme and 1970 default as getLastMissLocationTest, under its
     * own prefix.
     */
    fun getLastUnableToEstablishLinkAlertDateTime(userSession: IUserSession): RDateTime {
        return RDateTime(getLong(res.getString(R.string.preference_last_unable_to_establish_link_dialog_date) + userSession.username, RHosAlgHelper.START_OF_FIRST_DAY_IN_1970.millis))
    }

    /**
     * The boolean getters all come through here and inherit SharedPreferences' behaviour: the
     * default is returned only when the key is absent.
     */
    private fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPrefs.getBoolean(key, defaultValue)
    }

    /**
     * Each call opens its own editor and commits a single key, so two setters called in a row are
     * separate writes.
     */
    private fun setBoolean(key: String, value: Boolean) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(key, value)
        // commit writes to disk synchronously on the calling thread and returns a success flag,
        // which is not checked here.
        editor.commit()
    }

    /**
     * Ints are stored as strings, so reading them means parsing text. Any exception falls back to
     * defaultValue. That covers text that is not a number, an empty string, and the
     * ClassCastException SharedPreferences throws when the key holds a non-string value.
     */
    private fun getInt(key: String, defaultValue: Int): Int {
        return try {
            (sharedPrefs.getString(key, defaultValue.toString()) ?: "").toInt()
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * The decimal string written here is what getInt parses back. For example, 1200000 is stored
     * as "1200000".
     */
    private fun setInt(key: String, value: Int) {
        val editor = sharedPrefs.edit()
        editor.putString(key, value.toString())
        editor.commit()
    }

    /**
     * Longs are stored natively, unlike ints. SharedPreferences throws ClassCastException if this
     * key holds another type.
     */
    private fun getLong(key: String, defaultValue: Long): Long {
        return sharedPrefs.getLong(key, defaultValue)
    }

    private fun setLong(key: String, value: Long) {
        val editor = sharedPrefs.edit()
        editor.putLong(key, value)
        editor.commit()
    }

    private fun getString(key: String, defaultValue: String): String {
        // A null result from getString becomes an empty string, so callers never see null even
        // though the default passed in is non-null.
        return sharedPrefs.getString(key, defaultValue) ?: ""
    }

    private fun setString(key: String, value: String) {
        val editor = sharedPrefs.edit()
        editor.putString(key, value)
        editor.commit()
    }
}
