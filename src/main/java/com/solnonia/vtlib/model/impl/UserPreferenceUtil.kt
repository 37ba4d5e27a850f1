/*
 * Keeps a user's settings in memory and writes changes back to a UserPreferenceDataStore. Each
 * preference key is a string resource id, turned into a key string through Resources by the
 * private get/set helpers. The constructor and reinitialize both run initialize. It fills every
 * backing field from the store, and for each value that is absent it falls back to a resource
 * default, an account property from AccountPropertyUtil, or a constant. Most setters update the
 * field and write to the store only when the value changes. Getters read only the cached fields,
 * so an outside change to the store is seen only after reinitialize.
 */
package com.solnonia.vtlib.model.impl

import android.content.res.Resources
import android.text.TextUtils
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.name
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EnumUtils

class UserPreferenceUtil(
    private val acctPropUtils: AccountPropertyUtil,
    private val isUnidentifiedDriver: Boolean,
    val prefsDataStore: UserPreferenceDataStore,
    private val res: Resources
) : IUserPreferenceUtil {

    /**
     * Read once at construction; initialize does not read it, so reinitialize never refreshes it.
     */
    override val userServerId: Long = prefsDataStore.userServerId

    private var _allowCycleChange = true
    /**
     * This account-based value is only a placeholder; initialize overwrites it, using the same
     * account value as the default when nothing is stored.
     */
    private var _aobrdSpeedThreshold = acctPropUtils.getAobrdSpeedThreshold()
    /**
     * On reinitialize, a missing trailer key leaves this list as it was, because initialize
     * assigns it only when the stored string is present.
     */
    private var _attachedTrailerAssetIds: List<Long> = emptyList()
    private var _breakDuration: RDuration = 30.minutes
    private var _driverEditingEnabled = true

    private var _allowCarrierChange = false
    /**
     * Each lateinit field below is assigned in initialize, except _cdlNumber and _cdlIssuingState,
     * which their getters fill on first access.
     */
    private lateinit var _availableCycles: Set<RCycle>
    private lateinit var _availableExceptions: Set<RHosException>
    private var _canSetAobrdSpeedThreshold = false
    private lateinit var _cargo: RCargo
    private var _cargoSecurementEnabled = false
    private var _carrierId = 0L
    private lateinit var _cdlIssuingState: RStateCountry
    private lateinit var _cdlNumber: String
    private lateinit var _cycleCan: RCycle
    private lateinit var _cycleMex: RCycle
    private lateinit var _cycleUsa: RCycle
    private var _debugCommandAlkon = false
    private lateinit var _driverSignature: String
    private var _editDrivingTimeEnabled = false
    private var _emailLogsOnCertify = false
    private var _exceptionLatitude = 0.0
    private var _exceptionLongitude = 0.0
    private lateinit var _exceptionRemarks: String
    private var _exemptDriver = false
    private var _gridViewEditIncrementMin = 0
    private lateinit var _homeTerminalCity: String
    private lateinit var _homeTerminalState: String
    private lateinit var _homeTerminalStreet: String
    private lateinit var _homeTerminalTimeZone: RTimeZone
    private lateinit var _homeTerminalZip: String
    private lateinit var _hosExceptions: Set<RHosException>
    private lateinit var _inspectorType: InspectorType
    private var _keepScreenOn = false
    private var _lastSelectedTrailerFromServerId = 0L
    private var _lastSelectedVehicleFromServerId = 0L
    private var _lockScreenDisabled = false
    private lateinit var _lockScreenStyle: LockScreenStyle
    private var _logUncaughtExceptions = false
    private lateinit var _odometerUnits: OdometerUnits
    private var _offRoad = false
    private lateinit var _operatingZone: ROperatingZone
    private lateinit var _pdfGenerationMode: AbstractPdfCreator.PdfGenerationMode
    private lateinit var _pdfReceiverEmail: String
    private lateinit var _pdfSenderEmail: String
    private lateinit var _pin: String
    private var _isServerPasswordChange = false
    private lateinit var _shipmentDocsManifest: String
    private lateinit var _shippingDocsShipperCommodity: String
    private var _shouldPerformIntrastateCheck = false
    private var _shouldSetBreakAlarm = false
    private var _showAllEvents = false
    private var _showAllTimeData = false
    private var _showCommandAlkonActivity = false
    private var _showDebuggingFeatures = false
    private var _showDriverLogs = false
    private var _showManageEquipment = false
    private var _showPersonalConveyance = false
    private var _showYardMoves = false
    private lateinit var _startTimeOfDay: RLocalTime
    private var _stayAwake = false
    private var _tollRoad = false
    private var _trailerAssetId = 0L
    private var _use34HourRestart = false
    private var _isUse5thLineForException = false
    private var _vbusConnectionTimeout = 0L
    private var _vbusDataSyncEnabled = false
    private var _vbusUpdateInterval = 0
    private var _vehicleAssetId = 0L
    private var _willPairOffSbPeriods = false
    private var _yardMovesEnabled = false
    private lateinit var _yardMovesTerminationType: YardMovesTerminationType

    /**
     * This block must stay after all the property declarations. Kotlin runs initializers and init
     * blocks in text order, so initializers placed after it would overwrite what initialize
     * loaded; for example, _allowCycleChange = true would reset the stored flag.
     */
    init {
        initialize()
    }

    /**
     * Reloads every cached field from the store, then tells the store about it so it can notify
     * whoever needs the new values. The lazily loaded CDL fields keep their cached values.
     */
    override fun reinitialize() {
        initialize()
        prefsDataStore.onUserPreferenceReinitialized()
    }

    /**
     * The order of the steps matters: _cargo and the three cycle fields must be set before the
     * zone is derived, and _operatingZone must be set before _breakDuration, because the cycle
     * getter routes through operatingZone.
     */
    private fun initialize() {
        _allowCarrierChange = getBoolean(R.string.key_prefs_allow_carrier_change, false)
        _aobrdSpeedThreshold = getInt(R.string.key_prefs_aobrd_speed_threshold, acctPropUtils.getAobrdSpeedThreshold())
        // Only tokens made entirely of digits survive. "12,abc,7" gives [12, 7], and an empty
        // stored string gives an empty list, which matches what the setter writes for an empty
        // list.
        getString(R.string.key_prefs_attached_trailer_ids, null)?.split(",")?.filter { it.matches("^[0-9]+$".toRegex()) }?.map { it.toLong() }
                ?.let { _attachedTrailerAssetIds = it }
        // Names for which EnumUtils.getEnum returns null are dropped. If the key is absent, every
        // RCycle constant is available.
        _availableCycles = getString(R.string.key_prefs_available_cycles, null)?.split(",")?.mapNotNull { EnumUtils.getEnum(RCycle::class.java, it, null) }?.toSet() ?: RCycle.values().toSet()
        // If the key is absent, the exceptions come from the account properties instead of the
        // full enum.
        _availableExceptions = getString(R.string.key_prefs_available_exceptions, null)?.split(",")?.mapNotNull { EnumUtils.getEnum(RHosException::class.java, it, null) }?.toSet()
                ?: acctPropUtils.getExceptionsToShowForThisAccount()
        // RCargo.PROPERTY is the fallback EnumUtils receives when the stored name is missing or
        // does not match.
        _cargo = EnumUtils.getEnum(RCargo::class.java, getString(R.string.key_prefs_cargo), RCargo.PROPERTY)
        _cargoSecurementEnabled = getBoolean(R.string.key_prefs_enable_cargo_securement, true)
        _carrierId = getLong(R.string.key_prefs_carrier_id, 0)
        _canSetAobrdSpeedThreshold = getBoolean(R.string.key_prefs_can_set_aobrd_speed_threshold, false)
        _isUse5thLineForException = getBoolean(R.string.key_prefs_settings_use_5th_line_for_exceptions, true)

        // Each country keeps its own cycle, so switching zones does not lose the other countries'
        // choices.
        _cycleCan = EnumUtils.getEnum(RCycle::class.java, getString(R.string.key_prefs_cycle_can), RCycle.Can70hr7daysSouth)
        _cycleMex = EnumUtils.getEnum(RCycle::class.java, getString(R.string.key_prefs_cycle_mex), RCycle.Mexico)
        _cycleUsa = EnumUtils.getEnum(RCycle::class.java, getString(R.string.key_prefs_cycle_usa), RCycle.US70hr8days)
        // The country key is read only to derive a default zone. After this, country is computed
        // from the operating zone.
        val country: RCountry = EnumUtils.getEnum(
                RCountry::class.java, getString(R.string.key_prefs_country, RCountry.USA.name), RCountry.USA
        )
        // Example: a stored country of Canada with a northern Canadian cycle gives CanNorthZone;
        // Canada with any other cycle gives CanSouthZone; anything not Canada or Mexico gives
        // USAZone.
        val zone: ROperatingZone = when {
            country.isCanada && _cycleCan.isCanNorth -> CanNorthZone
            country.isCanada -> CanSouthZone
            country.isMexico -> MexZone
            else -> USAZone
        }
        // A stored operating zone overrides the one derived from the country
        _operatingZone = getString(R.string.key_prefs_operating_zone, zone.name)?.toROperatingZone() ?: zone
        // When no break length is stored, the default is the break length from the drive limits
        // for the current cargo and cycle, in milliseconds.
        _breakDuration = RDuration.millis(getLong(R.string.key_prefs_break_duration, RDriveLimits.getDriveLimits(_cargo, cycle).breakLength.millis))
        // For keys like this one the resource value is only the default, so it applies only until
        // a value has been stored under the key.
        _debugCommandAlkon = getBoolean(R.string.preference_debug_command_alkon_key, res.getBoolean(R.bool.preference_debug_command_alkon))
        _driverEditingEnabled = getBoolean(R.string.key_prefs_driver_editing_enabled, true)
        _driverSignature = getString(R.string.key_prefs_driver_signature, null) ?: ""
        _editDrivingTimeEnabled = getBoolean(
                R.string.preference_enable_edit_driving_time_key,
                res.getBoolean(R.bool.preference_enable_edit_driving_time)
        )
        _emailLogsOnCertify = getBoolean(
                R.string.preference_email_log_after_certify_key,
                res.getBoolean(R.bool.preference_email_log_after_certify)
        )
        // Coordinates are stored as thousandths of a degree
        _exceptionLatitude = getLong(R.string.key_prefs_hos_exception_latitude, 0) / 1000.0
        // Example: a stored 45123 gives 45.123. The setters multiply by 1000 and truncate, so
        // 45.1239 is stored as 45123; memory keeps 45.1239 until the next initialize reads back
        // 45.123.
        _exceptionLongitude = getLong(R.string.key_prefs_hos_exception_longitude, 0) / 1000.0
        _exceptionRemarks = getString(R.string.key_prefs_hos_exception_remarks, null) ?: ""
        _exemptDriver = getBoolean(R.string.key_prefs_exempt_driver, false)
        _gridViewEditIncrementMin = getInt(
                R.string.preference_gridview_edit_increment_min_key,
                res.getInteger(R.integer.preference_gridview_edit_increment_min)
        )
        // When nothing is stored, the literal "None" is passed to parseException.
        _hosExceptions = RHosExceptionExtensions.parseException(getString(R.string.key_prefs_hos_exceptions, "None")!!)
        _homeTerminalCity = getString(R.string.key_prefs_home_terminal_city, null) ?: ""
        _homeTerminalState = getString(R.string.key_prefs_home_terminal_state, null) ?: ""
        _homeTerminalStreet = getString(R.string.key_prefs_home_terminal_street, null) ?: ""
        _homeTerminalZip = getString(R.string.key_prefs_home_terminal_zipcode, null) ?: ""
        // TextUtils.isEmpty also treats null as empty, so a missing or blank value falls back to
        // "CST6CDT" before parsing.
        var timeZoneString = getString(R.string.key_prefs_home_terminal_timezone, "CST6CDT")
        if (TextUtils.isEmpty(timeZoneString)) {
            timeZoneString = "CST6CDT"
        }
        // If RTimeZone.of rejects the stored id with IllegalArgumentException, "CST6CDT" is used
        // instead.
        _homeTerminalTimeZone = try {
            RTimeZone.of(timeZoneString!!)
        } catch (e: IllegalArgumentException) {
            RTimeZone.of("CST6CDT")
        }

        // Changes the process-wide default zone, unless this instance was built for an
        // unidentified driver.
        setDefaultTimezone(_homeTerminalTimeZone.id)

        // Kotlin's enum valueOf throws IllegalArgumentException for a stored name that matches no
        // constant; there is no fallback here like the EnumUtils calls have.
        _inspectorType =
                InspectorType.valueOf(getString(R.string.preference_inspector_type_key, null) ?: InspectorType.DRIVER.name)
        _keepScreenOn =
                getBoolean(R.string.preference_keep_screen_on_key, res.getBoolean(R.bool.preference_keep_screen_on))
        // -1 is returned when no id has ever been stored under this key.
        _lastSelectedTrailerFromServerId = getLong(R.string.key_prefs_trailer_form_server_id, -1)
        _lastSelectedVehicleFromServerId = getLong(R.string.key_prefs_vehicle_form_server_id, -1)
        _lockScreenStyle = EnumUtils.getEnum(
                LockScreenStyle::class.java,
                getString(
                        R.string.preference_lock_screen_style_key,
                        res.getString(R.string.preference_lock_screen_style)
                ),
                LockScreenStyle.CLOCKS
        )
        _logUncaughtExceptions = getBoolean(
                R.string.preference_debug_log_uncaught_exceptions_key,
                res.getBoolean(R.bool.preference_debug_log_uncaught_exceptions)
        )
        _lockScreenDisabled = getBoolean(
                R.string.preference_disable_lock_screen_key,
                res.getBoolean(R.bool.preference_disable_lock_screen)
        )
        _odometerUnits = EnumUtils.getEnum(
                OdometerUnits::class.java,
                getString(
                        R.string.preference_unit_of_distance_key,
                        res.getString(R.string.preference_unit_of_distance)
                ),
                OdometerUnits.MILES
        )
        _offRoad = getBoolean(R.string.key_prefs_off_road, false)
        _pdfGenerationMode =
                EnumUtils.getEnum(
                        AbstractPdfCreator.PdfGenerationMode::class.java,
                        getString(
                                R.string.key_prefs_pdf_generation_mode,
                                AbstractPdfCreator.PdfGenerationMode.OPTIMIZED.name
                        ),
                        AbstractPdfCreator.PdfGenerationMode.OPTIMIZED
                )
        // A null result from the store becomes an empty string, so the field is never null.
        _pdfReceiverEmail =
                getString(R.string.key_prefs_pdf_receiver_email, res.getString(R.string.empty_string)) ?: ""
        _pdfSenderEmail =
                getString(R.string.key_prefs_pdf_sender_email, res.getString(R.string.empty_string)) ?: ""
        _pin = getString(R.string.key_prefs_driver_pin, null) ?: ""
        _shouldSetBreakAlarm = getBoolean(R.string.preferences_should_set_break_alarm_key, false)
        _shipmentDocsManifest = getString(R.string.key_prefs_shipping_docs_manifest, null) ?: ""
        _shippingDocsShipperCommodity = getString(R.string.key_prefs_shipping_docs_shipper_commodity, null) ?: ""
        _showCommandAlkonActivity = getBoolean(
                R.string.preference_show_command_alkon_key,
                res.getBoolean(R.bool.preference_show_command_alkon_activity)
        )
        _showDebuggingFeatures = getBoolean(
                R.string.preference_show_debugging_features_key,
                res.getBoolean(R.bool.preference_show_debugging_features)
        )
        _showDriverLogs =
                getBoolean(R.string.preference_show_driverlogs_key, res.getBoolean(R.bool.preference_show_driverlogs_activity))
        _showAllEvents =
                getBoolean(R.string.preference_show_all_events_key, res.getBoolean(R.bool.preference_show_all_events))
        _showAllTimeData =
                getBoolean(R.string.preference_display_time_with_seconds_key, res.getBoolean(R.bool.preference_display_time_with_seconds))
        _showPersonalConveyance = getBoolean(
                R.string.preference_show_personal_conveyance_key,
                res.getBoolean(R.bool.preference_show_personal_conveyance)
        )
        _shouldPerformIntrastateCheck = getBoolean(
                R.string.preference_should_perform_intrastate_check_key,
                res.getBoolean(R.bool.preference_should_perform_intrastate_check)
        )
        _showYardMoves =
                getBoolean(R.string.preference_show_yard_moves_key, res.getBoolean(R.bool.preference_show_yard_moves))
        // The default comes from the account's equipment-management permission, not from a
        // resource.
        _showManageEquipment =
                getBoolean(R.string.preference_manage_equipment_key, acctPropUtils.getAllowDriverManageEquipment())
        _stayAwake = getBoolean(R.string.preference_stay_awake_key, res.getBoolean(R.bool.preference_stay_awake))
        // The default is midnight's toString form, which is the same form the startTimeOfDay
        // setter writes.
        _startTimeOfDay = RLocalTime.parse(getString(R.string.key_prefs_start_time_of_day, RLocalTime.MIDNIGHT.toString())!!)
        _tollRoad = getBoolean(R.string.key_prefs_toll_road, false)
        _trailerAssetId = getLong(R.string.key_prefs_trailer_asset_id, -1)
        _use34HourRestart = getBoolean(R.string.preference_use_34hour_restart_key, res.getBoolean(R.bool.preference_use_34hour_restart))
        // The interval is stored as a string and parsed with toInt. 300 applies only when
        // getString returns null; text that is not numeric makes toInt throw
        // NumberFormatException.
        _vbusUpdateInterval = getString(
                R.string.preference_vbus_save_interval_key,
                res.getString(R.string.preference_vbus_save_interval)
        )?.toInt() ?: 300
        _vbusDataSyncEnabled = getBoolean(
                R.string.preference_vbus_data_sync_enabled_key,
                res.getBoolean(R.bool.preference_vbus_data_sync_enabled)
        )
        // When nothing is stored, the timeout defaults to the account's connection timeout in
        // milliseconds.
        _vbusConnectionTimeout = getLong(
                R.string.preference_vbus_reconnection_timeout_key,
                acctPropUtils.getVbusConnectionTimeout().millis
        )
        _vehicleAssetId = getLong(R.string.key_prefs_vehicle_asset_id, -1)
        _willPairOffSbPeriods = getBoolean(R.string.key_prefs_will_pair_off_sb_periods, false)
        // "NONE" is the name passed to valueOf when nothing is stored. valueOf throws on an
        // unknown stored name.
        _yardMovesTerminationType = YardMovesTerminationType.valueOf(getString(R.string.key_prefs_yard_moves_termination, null) ?: "NONE")
        _yardMovesEnabled = getBoolean(R.string.key_prefs_yard_moves, false)
        // This assigns through the property setter, not the field. The setter writes only when the
        // value differs from _allowCycleChange, so a fresh install reading the default true writes
        // nothing.
        allowCycleChange = getBoolean(R.string.key_prefs_allow_cycle_change, true)
    }

    override val allowCarrierChange: Boolean
        get() = _allowCarrierChange

    /**
     * The usual pattern here: compare with the cached field, and only on a change update it and
     * write to the store.
     */
    override var allowCycleChange: Boolean
        get() = _allowCycleChange
        set(value) {
            if (value != _allowCycleChange) {
                _allowCycleChange = value
                setBoolean(R.string.key_prefs_allow_cycle_change, value)
            }
        }

    override var aobrdSpeedThreshold: Int
        get() = _aobrdSpeedThreshold
        set(value) {
            if (_aobrdSpeedThreshold != value) {
                _aobrdSpeedThreshold = value
                setInt(R.string.key_prefs_aobrd_speed_threshold, value)
            }
        }

    /**
     * Unlike most setters, this always writes, even for an unchanged list. [3, 9] is stored as
     * "3,9".
     */
    override var attachedTrailerIds: List<Long>
        get() = _attachedTrailerAssetIds
        set(trailerAssetIds) {
            _attachedTrailerAssetIds = trailerAssetIds
            setString(R.string.key_prefs_attached_trailer_ids, trailerAssetIds.joinToString(","))
        }

    override val availableCycles: Set<RCycle>
        get() = _availableCycles

    override val availableExceptions: Set<RHosException>
        get() = _availableExceptions

    /**
     * Stored as milliseconds, matching how initialize rebuilds it with RDuration.millis.
     */
    override var breakDuration: RDuration
        get() = _breakDuration
        set(value) {
            if (_breakDuration != value) {
                _breakDuration = value
                setLong(R.string.key_prefs_break_duration, value.millis)
            }
        }

    override var cargo: RCargo
        get() = _cargo
        set(value) {
            if (_cargo != value) {
                _cargo = value
                setString(R.string.key_prefs_cargo, value.name)
            }
        }

    override var carrierId: Long
        get() = _carrierId
        set(value) {
            if (_carrierId != value) {
                _carrierId = value
                setLong(R.string.key_prefs_carrier_id, value)
            }
        }

    // Loaded from the preferences on first access
    override val cdlNumber: String
        get() {
            // initialize never assigns this field, so after the first read the value stays cached
            // even across reinitialize.
            if (!::_cdlNumber.isInitialized) {
                _cdlNumber = getString(R.string.key_prefs_cdl_number, res.getString(R.string.empty_string)) ?: ""
            }
            return _cdlNumber
        }

    // Loaded from the preferences on first access
    override val cdlIssuingState: RStateCountry
        get() {
            // If no RStateCountry matches, the getter throws and the field stays uninitialized, so
            // the next access tries the lookup again.
            if (!::_cdlIssuingState.isInitialized) {
                _cdlIssuingState = EnumUtils.getEnum(
                        RStateCountry::class.java,
                        getString(R.string.key_prefs_cdl_issuing_state, res.getString(R.string.empty_string)),
                        null
                ) ?: throw RuntimeException("cdlIssuingState missing")
            }
            return _cdlIssuingState
        }

    /**
     * Derived only from the operating zone; both Canadian zones map to Canada.
     */
    override val country: RCountry
        get() = when (operatingZone) {
            CanNorthZone -> RCountry.Canada
            CanSouthZone -> RCountry.Canada
            USAZone -> RCountry.USA
            MexZone -> RCountry.Mexico
        }

    /**
     * Reads and writes the cycle of the country the current zone belongs to; both Canadian zones
     * share cycleCan, and the setter persists through that country's setter.
     */
    override var cycle: RCycle
        get() = when (operatingZone) {
            USAZone -> cycleUsa
            CanSouthZone -> cycleCan
            CanNorthZone -> cycleCan
            MexZone -> cycleMex
        }
        set(value) {
            when (operatingZone) {
                USAZone -> cycleUsa = value
                CanSouthZone -> cycleCan = value
                CanNorthZone -> cycleCan = value
                MexZone -> cycleMex = value
            }
        }

    /**
     * Changing cycleCan does not move the zone between north and south; that choice is made only
     * in initialize, and only when no zone is stored.
     */
    override var cycleCan: RCycle
        get() = _cycleCan
        set(value) {
            if (_cycleCan != value) {
                _cycleCan = value
                setString(R.string.key_prefs_cycle_can, value.name)
            }
        }

    override var cycleUsa: RCycle
        get() = _cycleUsa
        set(value) {
            if (_cycleUsa != value) {
                _cycleUsa = value
                setString(R.string.key_prefs_cycle_usa, value.name)
            }
        }

    override var cycleMex: RCycle
        get() = _cycleMex
        set(value) {
            if (_cycleMex != value) {
                _cycleMex = value
                setString(R.string.key_prefs_cycle_mex, value.name)
            }
        }

    override val canSetAobrdSpeedThreshold: Boolean
        get() = _canSetAobrdSpeedThreshold

    override var emailLogsOnCertify: Boolean
        get() = _emailLogsOnCertify
        set(value) {
            if (_emailLogsOnCertify != value) {
                _emailLogsOnCertify = value
                setBoolean(R.string.preference_email_log_after_certify_key, value)
            }
        }

    override var isDebugCommandAlkon: Boolean
        get() = _debugCommandAlkon
        set(value) {
            if (_debugCommandAlkon != value) {
                _debugCommandAlkon = value
                setBoolean(R.string.preference_debug_command_alkon_key, value)
            }
        }

    override val isDriverEditingEnabled: Boolean
        get() = _driverEditingEnabled

    override var driverSignature: String
        get() = _driverSignature
        set(value) {
            if (_driverSignature != value) {
                _driverSignature = value
                setString(R.string.key_prefs_driver_signature, value)
            }
        }

    override var isEditDrivingTimeEnabled: Boolean
        get() = _editDrivingTimeEnabled
        set(value) {
            if (_editDrivingTimeEnabled != value) {
                _editDrivingTimeEnabled = value
                setBoolean(R.string.preference_enable_edit_driving_time_key, value)
            }
        }

    override var exceptionLatitude: Double
        get() = _exceptionLatitude
        set(value) {
            if (_exceptionLatitude != value) {
                _exceptionLatitude = value
                // Truncates to thousandths of a degree; see how initialize divides by 1000.
                setLong(R.string.key_prefs_hos_exception_latitude, (value * 1000.0).toLong())
            }
        }

    override var exceptionLongitude: Double
        get() = _exceptionLongitude
        set(value) {
            if (_exceptionLongitude != value) {
                _exceptionLongitude = value
                setLong(R.string.key_prefs_hos_exception_longitude, (value * 1000.0).toLong())
            }
        }

    override val isExemptDriver: Boolean
        get() = _exemptDriver

    override var gridViewEditIncrementMin: Int
        get() = _gridViewEditIncrementMin
        set(value) {
            if (_gridViewEditIncrementMin != value) {
                _gridViewEditIncrementMin = value
                setInt(R.string.preference_gridview_edit_increment_min_key, value)
            }
        }

    /**
     * Joins the parts with single spaces and trims only the ends. With an empty street and zip, "
     * Austin TX " becomes "Austin TX", but an empty middle part leaves a double space.
     */
    override val homeTerminalFullAddress: String
        get() {
            return "$homeTerminalStreet $homeTerminalCity $homeTerminalState $homeTerminalZip".trim()
        }

    override var homeTerminalCity: String
        get() = _homeTerminalCity
        set(value) {
            if (_homeTerminalCity != value) {
                _homeTerminalCity = value
                setString(R.string.key_prefs_home_terminal_city, value)
            }
        }

    override var homeTerminalState: String
        get() = _homeTerminalState
        set(value) {
            if (_homeTerminalState != value) {
                _homeTerminalState = value
                setString(R.string.key_prefs_home_terminal_state, value)
            }
        }

    override var homeTerminalStreet: String
        get() = _homeTerminalStreet
        set(value) {
            if (_homeTerminalStreet != value) {
                _homeTerminalStreet = value
                setString(R.string.key_prefs_home_terminal_street, value)
            }
        }

    /**
     * Besides persisting, a change also updates the process default zone through
     * setDefaultTimezone.
     */
    override var homeTerminalTimeZone: RTimeZone
        get() = _homeTerminalTimeZone
        set(value) {
            if (_homeTerminalTimeZone != value) {
                _homeTerminalTimeZone = value
                setString(R.string.key_prefs_home_terminal_timezone, value.toString())
                setDefaultTimezone(value.id)
            }
        }

    override var homeTerminalZip: String
        get() = _homeTerminalZip
        set(value) {
            if (_homeTerminalZip != value) {
                _homeTerminalZip = value
                setString(R.string.key_prefs_home_terminal_zipcode, value)
            }
        }

    /**
     * Always writes, even when the set is unchanged. The value is stored in the form made by
     * writeException and read back by parseException.
     */
    override var hosExceptions: Set<RHosException>
        get() = _hosExceptions
        set(value) {
            _hosExceptions = value
            setString(R.string.key_prefs_hos_exceptions, RHosExceptionExtensions.writeException(value))
        }

    /**
     * Always writes; the stored name must match an InspectorType constant, because initialize
     * reads it with valueOf.
     */
    override var inspectorType: InspectorType
        get() = _inspectorType
        set(value) {
            _inspectorType = value
            setString(R.string.preference_inspector_type_key, value.name)
        }

    override var keepScreenOn: Boolean
        get() = _keepScreenOn
        set(value) {
            if (_keepScreenOn != value) {
                _keepScreenOn = value
                setBoolean(R.string.preference_keep_screen_on_key, value)
            }
        }

    override var logUncaughtExceptions: Boolean
        get() = _logUncaughtExceptions
        set(value) {
            if (_logUncaughtExceptions != value) {
                _logUncaughtExceptions = value
                setBoolean(R.string.preference_debug_log_uncaught_exceptions_key, value)
            }
        }

    override var lockScreenStyle: LockScreenStyle
        get() = _lockScreenStyle
        set(value) {
            if (_lockScreenStyle != value) {
                _lockScreenStyle = value
                setString(R.string.preference_lock_screen_style_key, value.name)
            }
        }

    override var isLockScreenDisabled: Boolean
        get() = _lockScreenDisabled
        set(value) {
            if (_lockScreenDisabled != value) {
                _lockScreenDisabled = value
                setBoolean(R.string.preference_disable_lock_screen_key, value)
            }
        }

    override var isDisplayTimeWithSeconds: Boolean
        get() = _showAllTimeData
        set(value) {
            if (_showAllTimeData != value) {
                _showAllTimeData = value
                setBoolean(R.string.preference_display_time_with_seconds_key, value)
            }
        }

    override var isOffRoad: Boolean
        get() = _offRoad
        set(value) {
            if (_offRoad != value) {
                _offRoad = value
                setBoolean(R.string.key_prefs_off_road, value)
            }
        }

    /**
     * Also stores the matching country, so the country key stays consistent with the zone for the
     * next initialize.
     */
    override var operatingZone: ROperatingZone
        get() = _operatingZone
        set(value) {
            if (_operatingZone != value) {
                _operatingZone = value
                setString(R.string.key_prefs_operating_zone, _operatingZone.name)
                setString(R.string.key_prefs_country, _operatingZone.toRCountry().name)
            }
        }

    override var pin: String
        get() = _pin
        set(value) {
            if (_pin != value) {
                _pin = value
                setString(R.string.key_prefs_driver_pin, value)
            }
        }

    override var pdfGenerationMode: AbstractPdfCreator.PdfGenerationMode
        get() = _pdfGenerationMode
        set(value) {
            if (_pdfGenerationMode != value) {
                _pdfGenerationMode = value
                setString(R.string.key_prefs_pdf_generation_mode, value.name)
            }
        }

    override var pdfReceiverEmail: String
        get() = _pdfReceiverEmail
        set(value) {
            if (_pdfReceiverEmail != value) {
                _pdfReceiverEmail = value
                setString(R.string.key_prefs_pdf_receiver_email, value)
            }
        }

    override var pdfSenderEmail: String
        get() = _pdfSenderEmail
        set(value) {
            if (_pdfSenderEmail != value) {
                _pdfSenderEmail = value
                setString(R.string.key_prefs_pdf_sender_email, value)
            }
        }

    /**
     * This flag is written to the store but initialize never reads it, so the field starts false
     * in each new instance.
     */
    override fun setServerPasswordChange(isServerPasswordChange: Boolean) {
        if (_isServerPasswordChange != isServerPasswordChange) {
            _isServerPasswordChange = isServerPasswordChange
            _isServerPasswordChange = isServerPasswordChange
            setBoolean(R.string.preference_server_password_changed_key, isServerPasswordChange)
        }
    }

    override var shouldSetBreakAlarm: Boolean
        get() = _shouldSetBreakAlarm
        set(value) {
            if (_shouldSetBreakAlarm != value) {
                _shouldSetBreakAlarm = value
                setBoolean(R.string.preferences_should_set_break_alarm_key, value)
            }
        }

    override var shipmentDocsManifest: String
        get() = _shipmentDocsManifest
        set(value) {
            if (_shipmentDocsManifest != value) {
                _shipmentDocsManifest = value
                setString(R.string.key_prefs_shipping_docs_manifest, value)
            }
        }

    override var shippingDocsShipperCommodity: String
        get() = _shippingDocsShipperCommodity
        set(value) {
            if (_shippingDocsShipperCommodity != value) {
                _shippingDocsShipperCommodity = value
                setString(R.string.key_prefs_shipping_docs_shipper_commodity, value)
            }
        }

    override val showDebuggingFeatures: Boolean
        get() = _showDebuggingFeatures

    override val showDriverLogs: Boolean
        get() = _showDriverLogs

    override var isShowAllEvents: Boolean
        get() = _showAllEvents
        set(value) {
            if (_showAllEvents != value) {
                _showAllEvents = value
                setBoolean(R.string.preference_show_all_events_key, value)
            }
        }

    override val showPersonalConveyance: Boolean
        get() = _showPersonalConveyance

    override var shouldPerformIntrastateCheck: Boolean
        get() = _shouldPerformIntrastateCheck
        set(value) {
            if (_shouldPerformIntrastateCheck != value) {
                _shouldPerformIntrastateCheck = value
                setBoolean(R.string.preference_should_perform_intrastate_check_key, value)
            }
        }

    override val showYardMoves: Boolean
        get() = _showYardMoves

    override val isStayAwake: Boolean
        get() = _stayAwake

    override var startTimeOfDay: RLocalTime
        get() = _startTimeOfDay
        set(value) {
            if (_startTimeOfDay != value) {
                _startTimeOfDay = value
                setString(R.string.key_prefs_start_time_of_day, value.toString())
            }
        }

    override var tollRoad: Boolean
        get() = _tollRoad
        set(value) {
            if (_tollRoad != value) {
                _tollRoad = value
                setBoolean(R.string.key_prefs_toll_road, value)
            }
        }

    override var odometerUnits: OdometerUnits
        get() = _odometerUnits
        set(value) {
            if (_odometerUnits != value) {
                _odometerUnits = value
                setString(R.string.preference_unit_of_distance_key, value.name)
            }
        }

    override val use34HourRestart: Boolean
        get() = _use34HourRestart

    override var vbusUpdateInterval: Int
        get() = _vbusUpdateInterval
        set(value) {
            if (_vbusUpdateInterval != value) {
                _vbusUpdateInterval = value
                // Stored as a string because initialize reads this key with getString and toInt.
                setString(R.string.preference_vbus_save_interval_key, value.toString())
            }
        }

    override val vbusDataSyncEnabled: Boolean
        get() = _vbusDataSyncEnabled

    /**
     * The getter returns true in any Canadian zone, whatever the stored flag. For example, a
     * stored false in CanSouthZone still reads as true. The setter stores only the flag itself.
     */
    override var willPairOffSbPeriods: Boolean
        get() = _willPairOffSbPeriods || operatingZone.isCanada
        set(value) {
            if (_willPairOffSbPeriods != value) {
                _willPairOffSbPeriods = value
                setBoolean(R.string.key_prefs_will_pair_off_sb_periods, value)
            }
        }

    override val yardMovesTerminationType: YardMovesTerminationType
        get() = _yardMovesTerminationType

    override var vehicleAssetId: Long
        get() = _vehicleAssetId
        set(value) {
            if (_vehicleAssetId != value) {
                _vehicleAssetId = value
                setLong(R.string.key_prefs_vehicle_asset_id, value)
            }
        }

    /**
     * This writes only to the store. _vbusConnectionTimeout picks up the new value the next time
     * initialize runs.
     */
    override fun setVbusConnectionTimeout(timeout: Long) {
        setLong(R.string.preference_vbus_reconnection_timeout_key, timeout)
    }

    override var isCargoSecurementEnabled: Boolean
        get() = _cargoSecurementEnabled
        set(value) {
            if (_cargoSecurementEnabled != value) {
                _cargoSecurementEnabled = value
                setBoolean(R.string.key_prefs_enable_cargo_securement, value)
            }
        }

    override var isUse5thLineForException: Boolean
        get() = _isUse5thLineForException
        set(value) {
            if (_isUse5thLineForException != value) {
                _isUse5thLineForException = value
                setBoolean(R.string.key_prefs_settings_use_5th_line_for_exceptions, value)
            }
        }

    /**
     * Each helper resolves the resource id to its key string before calling the store, so a key is
     * always the localized resource text, not the id.
     */
    private fun getBoolean(id: Int, default: Boolean): Boolean {
        return prefsDataStore.getBoolean(res.getString(id), default)
    }

    private fun setBoolean(id: Int, value: Boolean) {
        prefsDataStore.putBoolean(res.getString(id), value)
    }

    private fun getInt(id: Int, default: Int): Int {
        return prefsDataStore.getInt(res.getString(id), default)
    }

    private fun setInt(id: Int, value: Int) {
        prefsDataStore.putInt(res.getString(id), value)
    }

    private fun getLong(id: Int, default: Long): Long {
        return prefsDataStore.getLong(res.getString(id), default)
    }

    private fun setLong(id: Int, value: Long) {
        prefsDataStore.putLong(res.getString(id), value)
    }

    /**
     * The default is null, so callers that need a non-null value add their own fallback with ?: or
     * pass a non-null default.
     */
    private fun getString(id: Int, default: String? = null): String? {
        return prefsDataStore.getString(res.getString(id), default)
    }

    private fun setString(id: Int, value: String?) {
        prefsDataStore.putString(res.getString(id), value)
    }

    /**
     * For an unidentified driver the process-wide default zone is left unchanged, even though the
     * home terminal zone is still stored.
     */
    private fun setDefaultTimezone(timezoneId: String) {
        if (isUnidentifiedDriver)
            return
        RTimeZone.setDefault(timezoneId)
    }

    /**
     * Listeners are held by the data store, not by this class, so it decides when they are called.
     */
    override fun registerUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefsDataStore.registerUserPreferenceChangeListener(userPrefChangeListener)
    }

    override fun unregisterUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefsDataStore.unregisterUserPreferenceChangeListener(userPrefChangeListener)
    }
}
