/*
 * Shows and edits a driver's hours-of-service settings on one screen: name, CDL and signature,
 * carrier and home terminal details, cargo, time zone, start hour of day, lock screen, grid
 * editing increment, PDF and email options. updateUI fills every field and spinner from the user
 * preferences, the account properties and the user record. It runs when the view is created and
 * again whenever the observed content URIs or user preferences change, and those listeners are
 * active only between onResume and onPause. Edits are written back by proceedToUpdates, which runs
 * on pause, before the exception dialog opens and when the start hour changes; it saves
 * preferences, starts incremental syncs, refreshes dailies and may trigger an HOS recalculation.
 * Most spinners map their selected position back to a value through enum order or a parallel
 * resource array.
 */
package com.solnonia.vtlib.preferences

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TableRow
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import coil.ImageLoader
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.getHours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.changepassword.ChangePasswordDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.loadBitmap
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.model.impl.LockScreenStyle
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Retained across configuration changes (see onCreate) and built through newInstance; clicks on
 * its three buttons arrive through onVtButtonClick.
 */
class HosPreferenceFragment : VtFragment(),
    VtOnClickListener,
    ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener {

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    internal lateinit var imageLoader: ImageLoader

    private lateinit var resolver: ContentResolver
    private lateinit var userUtils: UserUtils
    private lateinit var syncHelper: SyncHelper
    private lateinit var user: User
    private lateinit var spinnerCargoType: Spinner
    private lateinit var spinnerCarrierInformation: Spinner
    private lateinit var spinnerHomeTerminalTimeZone: Spinner
    private lateinit var spinnerStartHourOfDay: Spinner
    private lateinit var spinnerLockScreenStyle: Spinner
    private lateinit var spinnerPdfGenerationMode: Spinner
    private lateinit var spinnerEmailSender: Spinner
    private lateinit var spinnerGridViewEditingIncrement: Spinner
    private lateinit var driverFirstNameET: EditText
    private lateinit var driverLastNameET: EditText
    private lateinit var driverSuffixET: EditText
    private lateinit var driverEmailET: EditText
    private lateinit var performIntrastateSwitch: SwitchMaterial
    private lateinit var displayStreetAddressSwitch: SwitchMaterial
    private lateinit var displayTimeWithSecondsSwitch: SwitchMaterial
    /**
     * Time zone ids from R.array.hos_timezone_values; index i is the zone for spinner position i,
     * so the option labels must be listed in the same order.
     */
    private lateinit var hosTimezoneValues: Array<String>
    private lateinit var use5thLineForException: SwitchMaterial
    private lateinit var useCanCargoSecurementSwitch: SwitchMaterial
    private lateinit var useCargoSecurementRow: TableRow
    private lateinit var gridViewEditingTableRow: TableRow
    /**
     * Numeric strings parallel to the grid increment labels; updateUserPrefs parses the entry at
     * the selected position, so a non-numeric entry would throw NumberFormatException.
     */
    private lateinit var gridViewEditingIncrementValues: Array<String>
    private var hosUsaCargoValues: Array<String>? = null
    private lateinit var signatureIV: ImageView
    private lateinit var daily: IDriverDaily
    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var emailUtil: EmailUtil
    private lateinit var driverStartTimeOfDay: StartTimeOfDay
    private lateinit var cdlIssuingStateET: EditText
    private lateinit var cdlNumberET: EditText
    private lateinit var carrierDotNumberET: EditText
    private lateinit var homeTerminalStreetET: EditText
    private lateinit var homeTerminalCityET: EditText
    private lateinit var homeTerminalStateET: EditText
    private lateinit var homeTerminalZipET: EditText
    private lateinit var mainOfficeStreetET: EditText
    private lateinit var mainOfficeCityET: EditText
    private lateinit var mainOfficeStateET: EditText
    private lateinit var mainOfficeCountryET: EditText
    private lateinit var mainOfficeZipET: EditText
    private lateinit var phoneET: EditText
    private lateinit var pdfReportDefaultEmailAddressET: EditText
    /**
     * Carriers in the order the account properties give them; the spinner shows them sorted by
     * name, so spinner positions do not index this list and updateUserPrefs finds the carrier by
     * name instead.
     */
    private lateinit var carrierInformationList: List<CarrierInformation>
    private var selectedVehicle: IAsset? = null
    /**
     * Together with isAccountAdminUser this decides whether home terminal fields are editable and
     * whether account preferences are written in proceedToUpdates.
     */
    private var canEditCarrierInformation = false
    private var isAccountAdminUser = false
    private var carrierNameMaxLength = 0
    private var carrierNameDotNumMinLength = 0
    private var dotNumberMaxLength = 0
    private lateinit var enabledVtFeatures: Set<VtFeature>

    /**
     * Set by updateUserPrefs when the pending start hour differs from the stored one, and cleared
     * when the driver declines the confirmation dialog.
     */
    var isStartHoursOfDayChanged = false

    /**
     * Base64 signature shown and saved by this screen; blank until a new signature is captured or
     * updateSignatureImageView copies in the stored one, and whatever it holds is written to
     * driverSignature on every save.
     */
    private var signatureBase64 = ""

    /**
     * Reacts to changes under the user and account property URIs; the Handler binds callbacks to
     * the looper of the thread that built the fragment, and the isAdded check skips callbacks
     * arriving once the fragment is no longer attached.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (isAdded) {
                if (uri == VtContract.DbUser.USER_CONTENT_URI) {
                    // A user record change only reevaluates admin rights and field enablement; it
                    // does not repopulate the form.
                    isAccountAdminUser = userUtils.hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN)
                    toggleCarrierInfo()
                } else if (uri == VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI) {
                    // Both cached account values are refreshed before updateUI, because the
                    // carrier spinner is rebuilt from carrierInformationList.
                    canEditCarrierInformation = acctPropUtils.canEditCarrierInformation
                    carrierInformationList = acctPropUtils.carrierInformationList
                    updateUI()
                } else {
                    // Any other URI, including the null passed by the single-argument overload,
                    // falls back to a full refresh.
                    updateUI()
                }
            }
        }

        // Routed through the two-argument version with a null uri, so it takes the full refresh
        // branch.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }
    }

    /**
     * Any change or reinitialization of user preferences rebuilds the whole form, so it shows the
     * stored values again.
     */
    private val userPrefChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            updateUI()
        }

        override fun onUserPreferenceReinitialized() {
            updateUI()
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so eventFactory and imageLoader are set before any
        // later lifecycle step uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance survives configuration changes, so fields such as signatureBase64 and
        // driverStartTimeOfDay are kept and onCreate does not run again for the new activity.
        retainInstance = true
        // Fetched once for the current time and not refetched; its logDate is what the exception
        // dialog receives.
        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        resolver = appContext.contentResolver
        driverDailyUtil = appComponent.driverDailyUtil
        emailUtil = appComponent.emailUtil
        userUtils = appComponent.userUtils
        syncHelper = appComponent.syncHelper
        val appState = VtApplication.getApplicationState(appContext)
        selectedVehicle = appState.selectedVehicle
        // A missing user record for userServerId is fatal; the rest of the screen assumes user is
        // set.
        user = userUtils.getUserByServerId(userServerId) ?: throw RuntimeException(TAG + " HosPreferenceFragment")
        enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hos_preference_fragment, container, false)

        driverFirstNameET = view.findViewById(R.id.settingsDriverFirstNameET)
        driverLastNameET = view.findViewById(R.id.settingsDriverLastNameET)
        driverSuffixET = view.findViewById(R.id.settingsDriverSuffixET)
        driverEmailET = view.findViewById(R.id.settingsDriverEmailET)

        val changePasswordBtn = view.findViewById<Button>(R.id.changePasswordBtn)
        // Hidden when HOS runs as a library or when the forgot-password flag resource is false.
        changePasswordBtn.visibility =
            if (DeveloperAPI.isHosAsLibrary() || !resources.getBoolean(R.bool.activate_forgot_password)) GONE else VISIBLE

        signatureIV = view.findViewById(R.id.settingsSignatureIV)
        val changeSignatureBtn = view.findViewById<Button>(R.id.changeSignatureBtn)

        cdlIssuingStateET = view.findViewById(R.id.settingsCdlIssuingStateET)
        cdlNumberET = view.findViewById(R.id.settingsCdlNumberET)
        carrierDotNumberET = view.findViewById(R.id.settingsCarrierDotNumberET)

        mainOfficeStreetET = view.findViewById(R.id.settingsMainOfficeStreetET)
        mainOfficeCityET = view.findViewById(R.id.settingsMainOfficeCityET)
        mainOfficeStateET = view.findViewById(R.id.settingsMainOfficeStateET)
        mainOfficeCountryET = view.findViewById(R.id.settingsMainOfficeCountryET)
        mainOfficeZipET = view.findViewById(R.id.settingsMainOfficeZipET)
        phoneET = view.findViewById(R.id.settingsPhoneET)

        homeTerminalStreetET = view.findViewById(R.id.settingsHomeTerminalStreetET)
        homeTerminalCityET = view.findViewById(R.id.settingsHomeTerminalCityET)
        homeTerminalStateET = view.findViewById(R.id.settingsHomeTerminalStateET)
        homeTerminalZipET = view.findViewById(R.id.settingsHomeTerminalZipET)

        // Permission and carrier data must be loaded before toggleCarrierInfo, which reads them;
        // the home terminal and carrier fields it touches are already bound above.
        canEditCarrierInformation = acctPropUtils.canEditCarrierInformation
        carrierInformationList = acctPropUtils.carrierInformationList
        isAccountAdminUser = userUtils.hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN)
        carrierNameMaxLength = resources.getInteger(R.integer.settings_carrier_max_length)
        carrierNameDotNumMinLength = resources.getInteger(R.integer.settings_carrier_name_dot_number_min_length)
        dotNumberMaxLength = resources.getInteger(R.integer.carrier_dot_number_max_length)
        toggleCarrierInfo()

        performIntrastateSwitch = view.findViewById(R.id.settingsPerformIntrastateSwitch)
        spinnerCarrierInformation = view.findViewById(R.id.spinnerCarrierInformation)
        spinnerCargoType = view.findViewById(R.id.spinnerCargoType)
        spinnerHomeTerminalTimeZone = view.findViewById(R.id.spinnerTimeZone)
        spinnerStartHourOfDay = view.findViewById(R.id.spinnerStartHourOfDay)
        spinnerLockScreenStyle = view.findViewById(R.id.spinnerLockScreenStyle)
        spinnerPdfGenerationMode = view.findViewById(R.id.spinnerPdfGenerationMode)
        spinnerGridViewEditingIncrement = view.findViewById(R.id.spinnerGridViewEditIncrement)
        useCanCargoSecurementSwitch = view.findViewById(R.id.settingsUseCargoSecurement)
        use5thLineForException = view.findViewById(R.id.settingsUse5thLineForExceptions)
        useCargoSecurementRow = view.findViewById(R.id.useCargoSecurementRow)
        gridViewEditingTableRow = view.findViewById(R.id.gridViewEditingTableRow)
        val btnExceptions = view.findViewById<Button>(R.id.settingsExceptionsBtn)

        pdfReportDefaultEmailAddressET = view.findViewById(R.id.pdfReportDefaultEmailAddressET)

        // Shown unless the selected vehicle is in ELD mode; with no selected vehicle the
        // comparison is against null, so the row is shown.
        view.findViewById<TableRow>(R.id.displayStreetAddressRow).visibility =
            if (selectedVehicle?.regulationMode != RegulationMode.ELD) VISIBLE else GONE
        // The seconds display option is hidden for Mexico.
        view.findViewById<TableRow>(R.id.displayTimeDataRow).visibility =
            if (userPrefs.country != RCountry.Mexico) VISIBLE else GONE
        displayStreetAddressSwitch = view.findViewById(R.id.displayStreetAddressSwitch)
        displayTimeWithSecondsSwitch = view.findViewById(R.id.displayTimeWithSecondsSwitch)

        spinnerEmailSender = view.findViewById(R.id.spinnerEmailSender)
        // The email provider is shown for information only; updateUserPrefs never writes it back.
        spinnerEmailSender.isEnabled = false

        // Evaluated once per view creation; updateUI does not reevaluate whether the start hour
        // may be edited.
        configureSpinnerStartHourOfDay()

        // Without HOS enabled the rules-related rows are hidden, but the spinners behind them are
        // still populated by updateUI and saved by updateUserPrefs.
        if (!enabledVtFeatures.isHosEnabled(appComponent.devicePrefs)) {
            view.findViewById<TableRow>(R.id.driverRulesTitleRow).visibility = GONE
            view.findViewById<TableRow>(R.id.homeTerminalRow).visibility = GONE
            view.findViewById<TableRow>(R.id.hourOfDayRow).visibility = GONE
            view.findViewById<TableRow>(R.id.cargoRow).visibility = GONE
            view.findViewById<TableRow>(R.id.switchInterstateRulesRow).visibility = GONE
            view.findViewById<TableRow>(R.id.use5thLineRow).visibility = GONE
            view.findViewById<TableRow>(R.id.addExceptionRow).visibility = GONE
            view.findViewById<TableRow>(R.id.lockScreenStyleRow).visibility = GONE
            useCargoSecurementRow.visibility = GONE
            gridViewEditingTableRow.visibility = GONE
        }
        changePasswordBtn.setOnClickListener(this)
        changeSignatureBtn.setOnClickListener(this)
        btnExceptions.setOnClickListener(this)

        // Fills all controls from stored values before the view is returned.
        updateUI()

        return view
    }

    private fun configureSpinnerStartHourOfDay() {
        // Consecutive off-duty time from the HOS algorithm is compared against the reset length
        // for the current cycle.
        val consecutiveHoursOfRest = rHosAlg.calcConsecutiveTimeOff()
        // Example: a cycle 1 driver with 40 hours of rest exceeds the 36-hour limit and the
        // spinner is enabled; with 30 hours it stays disabled unless the current duty status event
        // time is epoch zero. For cycles that are neither, MAX_DURATION cannot be exceeded, so
        // only the epoch-zero case enables it.
        val limit = when {
            userPrefs.cycle.isCycle1 -> 36.getHours()
            userPrefs.cycle.isCycle2 -> 72.getHours()
            else -> RDuration.MAX_DURATION
        }

        // The start hour may only be changed after a full cycle reset or when there is no duty status yet
        val canConfigure =
            consecutiveHoursOfRest.isLongerThan(limit) || rHosAlg.currentDutyStatusEvent.eventTime == RDateTime(
                0L
            )

        spinnerStartHourOfDay.isEnabled = canConfigure
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The signature activity returns the Base64 image in an extra; a missing extra becomes
            // an empty string, which updateSignatureImageView replaces with the stored signature,
            // so the old one is kept.
            REQUEST_CODE_SIGNATURE ->
                if (resultCode == Activity.RESULT_OK) {
                    signatureBase64 = data?.getStringExtra("EXTRA_SIGNATURE_RESULT_KEY").orEmpty()
                    updateSignatureImageView()
                }

            REQUEST_CODE_ADD_EXCEPTION ->
                if (resultCode == Activity.RESULT_OK) {
                    // Oil field operations are kept only with the US 70-hour/8-day cycle, so the
                    // cycle is switched here; updateUserPrefs removes the exception whenever the
                    // cycle differs, keeping the two settings consistent.
                    if (userPrefs.hosExceptions.contains(RHosException.OilFieldOperations)) {
                        userPrefs.cycleUsa = RCycle.US70hr8days
                    }
                    Toast.makeText(requireActivity(), "Exception saved", Toast.LENGTH_LONG).show()
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both URIs are watched without descendants; each registration here pairs with an
        // unregistration in onPause.
        resolver.registerContentObserver(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        userPrefs.registerUserPreferenceChangeListener(userPrefChangedListener)
    }

    override fun onPause() {
        super.onPause()

        resolver.unregisterContentObserver(observer)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangedListener)

        // Leaving the screen saves everything. This runs after the listeners are removed, so the
        // writes made here do not trigger updateUI.
        proceedToUpdates()
    }

    override fun onVtButtonClick(v: View) {
        when (v.id) {
            R.id.changePasswordBtn -> launchChangePasswordDialog()
            // The result arrives in onActivityResult under REQUEST_CODE_SIGNATURE.
            R.id.changeSignatureBtn -> startActivityForResult(Intent(activity, SignatureActivity::class.java), REQUEST_CODE_SIGNATURE)
            R.id.settingsExceptionsBtn -> {
                // Pending edits are saved first so preferences are current when the exception
                // dialog opens; the dialog reports back through the target fragment with
                // REQUEST_CODE_ADD_EXCEPTION.
                proceedToUpdates()
                val addExceptionDialog = AddExceptionDialog.newInstance(getString(R.string.add_exception), daily.logDate)
                addExceptionDialog.setTargetFragment(this@HosPreferenceFragment, REQUEST_CODE_ADD_EXCEPTION)
                addExceptionDialog.show(parentFragmentManager, "AddException")
            }
        }
    }

    private fun toggleCarrierInfo() {
        // Home terminal fields are editable for account admins or when the account allows carrier
        // information editing.
        homeTerminalStreetET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        homeTerminalCityET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        homeTerminalStateET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        homeTerminalZipET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        updateCarrierInfoTextColor()
    }

    private fun updateCarrierInfoTextColor() {
        // Text color follows admin rights only: black for admins, gray44 for everyone else
        // regardless of canEditCarrierInformation. The main office and DOT fields are only
        // recolored here, never enabled or disabled.
        val colorId = if (isAccountAdminUser) {
            R.color.Black
        } else {
            R.color.gray44
        }
        val color = ContextCompat.getColor(appContext, colorId)

        carrierDotNumberET.setTextColor(color)
        mainOfficeStreetET.setTextColor(color)
        mainOfficeCityET.setTextColor(color)
        mainOfficeStateET.setTextColor(color)
        mainOfficeCountryET.setTextColor(color)
        mainOfficeZipET.setTextColor(color)
        phoneET.setTextColor(color)
    }

    private fun updateUI() {
        // Each populate call replaces its spinner's adapter and reselects the stored value, so
        // this method can run repeatedly from the observers.
        populateCargoSpinner()
        populateCarrierInformationSpinner()
        populateHomeTerminalTimeZoneSpinner()
        populateStartHourOfDaySpinner()
        populateLockScreenStyleSpinner()
        populateGridViewEditingIncrementSpinner()
        populateEmailSenderSpinner()
        populatePdfGenerationModeSpinner()

        // Text fields are overwritten with stored values, replacing any edit not yet saved.
        driverFirstNameET.setText(user.firstName)
        driverLastNameET.setText(user.lastName)
        driverSuffixET.setText(user.suffix)
        cdlNumberET.setText(userPrefs.cdlNumber)
        cdlIssuingStateET.setText(userPrefs.cdlIssuingState.name)
        driverEmailET.setText(userSession.username)
        homeTerminalStreetET.setText(userPrefs.homeTerminalStreet)
        homeTerminalCityET.setText(userPrefs.homeTerminalCity)
        homeTerminalStateET.setText(userPrefs.homeTerminalState)
        homeTerminalZipET.setText(userPrefs.homeTerminalZip)
        displayStreetAddressSwitch.isChecked = acctPropUtils.displayStreetAddress
        // The checked state comes from the account properties, but the switch can be changed only
        // in internal debug mode.
        displayStreetAddressSwitch.isEnabled = appComponent.devicePrefs.isDebugModeInternal
        displayTimeWithSecondsSwitch.isChecked = userPrefs.isDisplayTimeWithSeconds
        performIntrastateSwitch.isChecked = userPrefs.shouldPerformIntrastateCheck
        useCanCargoSecurementSwitch.isChecked = userPrefs.isCargoSecurementEnabled
        use5thLineForException.isChecked = userPrefs.isUse5thLineForException
        pdfReportDefaultEmailAddressET.setText(userPrefs.pdfReceiverEmail)

        updateSignatureImageView()
    }

    private fun launchChangePasswordDialog() {
        ChangePasswordDialog.newInstance().show(parentFragmentManager, "ChangePasswordDialog")
    }

    private fun populateCarrierInformationSpinner() {
        // Names and carriers are built as parallel arrays in name order, so spinner position i
        // maps to carrierInfoValues[i]. Example: carriers named B and A put A at position 0 and B
        // at position 1.
        val carrierInfoNames = arrayOfNulls<String>(carrierInformationList.size)
        val carrierInfoValues = arrayOfNulls<CarrierInformation>(carrierInformationList.size)
        for ((index, item) in carrierInformationList.sortedBy { it.carrierName }.withIndex()) {
            carrierInfoNames[index] = item.carrierName
            carrierInfoValues[index] = item
        }

        val dataAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, carrierInfoNames)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Changing the carrier needs both the user preference allowing it and the account
        // permission.
        spinnerCarrierInformation.isEnabled = userPrefs.allowCarrierChange && acctPropUtils.canEditCarrierInformation
        spinnerCarrierInformation.adapter = dataAdapter

        // Selecting a carrier only fills the main office fields; the carrier id is saved later in
        // updateUserPrefs from the selected name.
        spinnerCarrierInformation.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                setCarrierInformation(carrierInfoValues[position]!!)
            }
        }
        // The stored carrier id picks the initial selection and fills the fields directly; if no
        // carrier has that id nothing is selected here, and with duplicate ids the last match
        // wins.
        val carrierId = userPrefs.carrierId
        for (iterator in carrierInfoValues.indices) {
            val carrierInfo = carrierInfoValues[iterator]
            if (carrierId == carrierInfo!!.id) {
                setCarrierInformation(carrierInfo)
                spinnerCarrierInformation.setSelection(iterator)
            }
        }
    }

    private fun populateCargoSpinner() {
        val cargoOptions =
            RCargo.values()

        // Labels come from R.array.hos_cargo_options while the value at a position is
        // RCargo.values()[position], so the resource must list cargo labels in enum declaration
        // order; updateUserPrefs reads the selection back through the same mapping.
        val dataAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.hos_cargo_options, android.R.layout.simple_spinner_item
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerCargoType.adapter = dataAdapter
        val cargo = userPrefs.cargo
        for (index in cargoOptions.indices) {
            val cargoOption = cargoOptions[index]

            if (cargo == cargoOption) {
                spinnerCargoType.setSelection(index)
            }
        }
    }

    private fun populateLockScreenStyleSpinner() {
        val context = requireContext()
        val dataAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, LockScreenStyle.getLabels(requireContext()))
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerLockScreenStyle.adapter = dataAdapter
        val lockScreenStyle = userPrefs.lockScreenStyle
        // Position i corresponds to LockScreenStyle.values()[i], the same index updateUserPrefs
        // uses to read the selection back.
        for (index in LockScreenStyle.values().indices) {
            val lockScreenStyleValue = LockScreenStyle.values()[index]

            if (lockScreenStyle == lockScreenStyleValue) {
                spinnerLockScreenStyle.setSelection(index)
            }
        }
    }

    private fun populateGridViewEditingIncrementSpinner() {
        val dataAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.gridview_edit_increment_options,
            android.R.layout.simple_spinner_item
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerGridViewEditingIncrement.adapter = dataAdapter

        // Kept in a field because updateUserPrefs maps the selected position back through it.
        // Example: with values 1, 5 and 15 and a stored increment of 5, position 1 is selected.
        gridViewEditingIncrementValues = resources.getStringArray(R.array.gridview_edit_increment_values)

        val gridViewEditIncrementMin = userPrefs.gridViewEditIncrementMin
        val gridViewEditingIncrementOptions = gridViewEditingIncrementValues
        for (index in gridViewEditingIncrementOptions.indices) {
            val gridViewEditingIncrementOption = Integer.parseInt(gridViewEditingIncrementValues[index])

            if (gridViewEditIncrementMin == gridViewEditingIncrementOption) {
                spinnerGridViewEditingIncrement.setSelection(index)
            }
        }
    }

    private fun populateEmailSenderSpinner() {
        // The adapter items are the enum constants themselves, so each label shown is the
        // constant's toString.
        val emailSenderOptions = EmailServiceProvider.values()
        val dataAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, emailSenderOptions)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerEmailSender.adapter = dataAdapter

        // The selection follows the account property, not a user preference.
        val emailServiceProvider = acctPropUtils.emailServiceProvider
        for (index in emailSenderOptions.indices) {
            val emailSenderOption = emailSenderOptions[index]
            if (emailServiceProvider == emailSenderOption) {
                spinnerEmailSender.setSelection(index)
            }
        }
    }

    private fun populatePdfGenerationModeSpinner() {
        // Labels from getLabels and constants from values() are matched by index, as in
        // updateUserPrefs.
        val pdfGenerationModes = AbstractPdfCreator.PdfGenerationMode.values()
        val dataAdapter =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                AbstractPdfCreator.PdfGenerationMode.getLabels(requireContext())
            )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerPdfGenerationMode.adapter = dataAdapter

        val pdfGenerationMode = userPrefs.pdfGenerationMode
        for (index in pdfGenerationModes.indices) {
            if (pdfGenerationMode == pdfGenerationModes[index]) {
                spinnerPdfGenerationMode.setSelection(index)
            }
        }
    }

    private fun setCarrierInformation(carrierInformation: CarrierInformation) {
        carrierDotNumberET.setText(carrierInformation.carrierDotNumber)
        mainOfficeStreetET.setText(carrierInformation.street)
        mainOfficeCityET.setText(carrierInformation.city)
        mainOfficeStateET.setText(carrierInformation.state.stateName)
        // A carrier without a country throws NullPointerException here, which aborts the rest of
        // the spinner population.
        mainOfficeCountryET.setText(carrierInformation.country!!.name)
        mainOfficeZipET.setText(carrierInformation.zip)
        phoneET.setText(carrierInformation.phoneNumber)
    }

    private fun populateHomeTerminalTimeZoneSpinner() {
        val dataAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.hos_timezone_options, android.R.layout.simple_spinner_item)

        // Parallel to the option labels; the stored zone is matched by converting each id with
        // RTimeZone.of.
        hosTimezoneValues = resources.getStringArray(R.array.hos_timezone_values)

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerHomeTerminalTimeZone.adapter = dataAdapter

        // The selection follows the stored home terminal zone.
        // Only the first matching entry is selected, because several option ids can map to the
        // same zone.
        val timeZone = userPrefs.homeTerminalTimeZone

        // If no entry matches, the spinner keeps whatever selection the new adapter starts with,
        // and updateUserPrefs saves the zone at that position.
        for (index in hosTimezoneValues.indices) {
            val timeZoneId = RTimeZone.of(hosTimezoneValues[index])

            if (timeZone == timeZoneId) {
                spinnerHomeTerminalTimeZone.setSelection(index)
                return
            }
        }
    }

    private fun populateStartHourOfDaySpinner() {
        // The 24-hour or 12-hour label set follows the device clock setting; both arrays are
        // indexed by hour, so position p means hour p.
        val is24HourFormat = DateFormat.is24HourFormat(appContext)

        val dataAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerStartHourOfDay.adapter = dataAdapter
        spinnerStartHourOfDay.setSelection(userPrefs.startTimeOfDay.hourOfDay)

        val startHourOptions = if (is24HourFormat) {
            resources.getStringArray(R.array.hos_start_hour_options_24hours_format)
        } else {
            resources.getStringArray(R.array.hos_start_hour_options)
        }

        dataAdapter.addAll(startHourOptions.toList())

        val startOfDayText = spinnerStartHourOfDay.selectedItem as String
        val startOfDayHour = spinnerStartHourOfDay.selectedItemPosition
        // Snapshot of the shown start hour as label and position; the listener compares against it
        // to tell a real change from a repeated callback for the same item.
        driverStartTimeOfDay = StartTimeOfDay(startOfDayText, startOfDayHour)

        spinnerStartHourOfDay.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, p: Int, id: Long) {
                val selectedStartTimeOfDay = parent.getItemAtPosition(p) as String

                // Example: changing from position 6 to 8 stores hour 8 here and saves at once,
                // which opens the confirmation dialog in updateUserPrefs because 8 differs from
                // the stored 6.
                if (driverStartTimeOfDay.timeString != selectedStartTimeOfDay) {
                    driverStartTimeOfDay.timeString = selectedStartTimeOfDay
                    driverStartTimeOfDay.hourOfDay = p
                    proceedToUpdates()
                }
            }
        }
    }

    private fun proceedToUpdates() {
        // Account properties are written only in internal debug mode, for account admins or when
        // the account allows carrier edits; user preferences are written every time.
        if (appComponent.devicePrefs.isDebugModeInternal || isAccountAdminUser || canEditCarrierInformation) {
            updateAccountPrefs()
        }
        updateUserPrefs()
        // Runs after the preferences are saved so today's daily and the co-driver dailies are
        // rebuilt with the new settings.
        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        driverDailyUtil.updateCoDriverDailies(appState.allUserSessions)
    }

    private fun updateAccountPrefs() {
        // The street address flag is the only account-level setting written from this screen; an
        // incremental sync follows right away.
        acctPropUtils.displayStreetAddress = displayStreetAddressSwitch.isChecked
        syncHelper.syncAccountProperties(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    private fun updateUserPrefs() {
        // The property is read once into a local for the many writes below.
        val userPrefs = userPrefs

        // Holds the new signature if one was captured, otherwise the stored one copied in by
        // updateSignatureImageView.
        userPrefs.driverSignature = signatureBase64
        // Requires a selection; a position of -1 would be out of range for the values array.
        userPrefs.gridViewEditIncrementMin =
            gridViewEditingIncrementValues[spinnerGridViewEditingIncrement.selectedItemPosition].toInt()
        userPrefs.homeTerminalStreet = homeTerminalStreetET.text.toString()
        userPrefs.homeTerminalCity = homeTerminalCityET.text.toString()
        userPrefs.homeTerminalState = homeTerminalStateET.text.toString()
        userPrefs.homeTerminalZip = homeTerminalZipET.text.toString()
        userPrefs.homeTerminalTimeZone =
            RTimeZone.of(hosTimezoneValues[spinnerHomeTerminalTimeZone.selectedItemPosition])

        // Cargo is not saved for Canada or when no item is selected. It is set before the
        // exception check below because that check filters exceptions by cargo.
        if (userPrefs.country != RCountry.Canada && spinnerCargoType.selectedItemPosition != -1) {
            userPrefs.cargo = RCargo.values()[spinnerCargoType.selectedItemPosition]
        }

        // May drop exceptions not allowed for the current cargo; see processHOS3ExceptionChanges.
        userPrefs.hosExceptions =
            processHOS3ExceptionChanges(userPrefs.hosExceptions, userPrefs.cycle, userPrefs.cargo)

        userPrefs.lockScreenStyle = LockScreenStyle.values()[spinnerLockScreenStyle.selectedItemPosition]

        userPrefs.pdfGenerationMode =
            AbstractPdfCreator.PdfGenerationMode.values()[spinnerPdfGenerationMode.selectedItemPosition]
        userPrefs.shouldPerformIntrastateCheck = performIntrastateSwitch.isChecked
        userPrefs.isDisplayTimeWithSeconds = displayTimeWithSecondsSwitch.isChecked

        // The carrier is found by the selected name in the unsorted list; no selection or no match
        // gives id 0.
        val carrierInfo = carrierInformationList.firstOrNull { it.carrierName == spinnerCarrierInformation.selectedItem }
        val carrierId = carrierInfo?.id ?: 0L

        // A carrier change records a remark event asynchronously; the vehicle bus data is captured
        // before launching, so the event carries the values at the moment of change.
        if (carrierId != userPrefs.carrierId) {
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.createCarrierInformationChangedRemarkEvent(
                    userSession,
                    vbusData,
                    RDateTime.now()
                )
            }
            userPrefs.carrierId = carrierId
        }

        // Pairs with onActivityResult: oil field operations survive only with the US 70-hour/8-day
        // cycle.
        if (userPrefs.cycleUsa != RCycle.US70hr8days) {
            userPrefs.hosExceptions =
                userPrefs.hosExceptions.toMutableSet() - RHosException.OilFieldOperations
        }

        val receiverEmailText = pdfReportDefaultEmailAddressET.text.toString().trim()
        val receiverEmail = receiverEmailText.split(",").dropLastWhile { it.isEmpty() }
        val invalidEmails = mutableListOf<String>()

        receiverEmail.forEach {
            if (it.trim().isNotEmpty() && !emailUtil.isEmailValid(it)) {
                invalidEmails.add(it)
            }
        }

        // Invalid addresses only produce a toast, worded singular or plural by count; the text is
        // saved as typed either way.
        if (invalidEmails.isNotEmpty()) {
            val invalidEmailsText = invalidEmails.joinToString(",")
            val stringId = if (invalidEmails.size > 1) {
                R.string.invalid_emails_format
            } else {
                R.string.invalid_email_format
            }
            val formattedHint = String.format(getString(stringId), invalidEmailsText)
            Toast.makeText(appContext, formattedHint, Toast.LENGTH_LONG).show()
        }

        userPrefs.pdfReceiverEmail = receiverEmailText

        // Recalculation is skipped only when neither the start hour nor the fifth-line setting
        // changed.
        var calcStateChanged = true

        // Compares the pending hour from the spinner snapshot with the stored one; the stored
        // value changes only if the driver confirms.
        isStartHoursOfDayChanged = driverStartTimeOfDay.hourOfDay != userPrefs.startTimeOfDay.hourOfDay

        // The dialog is shown without waiting, so this method finishes first. With the flag still
        // true, the recalculation below runs at once; confirming later saves the hour, records a
        // remark and recalculates again.
        if (isStartHoursOfDayChanged) {
            val confirmationMsg =
                String.format(
                    getString(R.string.start_of_day_dialog_msg),
                    spinnerStartHourOfDay.selectedItem as String,
                    driverStartTimeOfDay.timeString
                )
            val dialog = ConfirmationDialog.newInstance(getString(R.string.start_of_day_confirmation_title), confirmationMsg)
            dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    val newStartOfDayTime = RLocalTime(driverStartTimeOfDay.hourOfDay, 0, 0, 0)
                    userPrefs.startTimeOfDay = newStartOfDayTime
                    createRemarkForStartHourOfDayChange(newStartOfDayTime)
                    // Recalculation starts at the beginning of today's daily, fetched fresh rather
                    // than taken from the daily cached in onCreate.
                    val recalcStartTime = userSession.driverDailyCache.getDaily(RDateTime.now()).toStartOfDay()
                    hosAlgUpdateManager.recalcAfterPreferenceChanges(recalcStartTime)
                }

                // Declining clears the flag and moves the spinner back to the stored hour. If the
                // listener then reports that item, its text differs from the pending one, so it
                // resyncs the snapshot and saves again, this time without a dialog.
                override fun onNegativeClick(dialog: DialogFragment) {
                    isStartHoursOfDayChanged = false
                    spinnerStartHourOfDay.setSelection(userPrefs.startTimeOfDay.hourOfDay)
                }
            })
            dialog.show(parentFragmentManager, null)
        }

        // This comparison must run before the switch value is written below, or the fifth-line
        // setting would always look unchanged.
        if (!isStartHoursOfDayChanged && use5thLineForException.isChecked == userPrefs.isUse5thLineForException) {
            calcStateChanged = false
        }

        userPrefs.isCargoSecurementEnabled = useCanCargoSecurementSwitch.isChecked
        userPrefs.isUse5thLineForException = use5thLineForException.isChecked

        // User preferences are synced only after all writes, including the cargo securement and
        // fifth-line settings.
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        if (calcStateChanged) {
            val startTime = userSession.driverDailyCache.getDaily(RDateTime.now()).toStartOfDay()
            hosAlgUpdateManager.recalcAfterPreferenceChanges(startTime)
        }
    }

    /**
     * Returns the exceptions unchanged except under HOS3 integration with a US 60-hour/7-day or
     * 70-hour/8-day cycle, where only exceptions allowed for the cargo are kept. Example:
     * exceptions A and B with a cargo allowing only A give A, and a remark event lists B as
     * removed.
     */
    private fun processHOS3ExceptionChanges(currHosExceptions: Set<RHosException>, currCycle: RCycle, currCargo: RCargo): Set<RHosException> {
        val isHOS3 = appComponent
            .devicePrefs.getAppTypeIntegration().isHos3()

        var newExceptions = currHosExceptions.toMutableList()

        if (isHOS3) {
            if (currCycle == RCycle.US60hr7days ||
                currCycle == RCycle.US70hr8days) {
                if (newExceptions.any()) {
                    val restrictedExceptions = newExceptions
                    // Copying before retainAll leaves restrictedExceptions with the original
                    // entries, so the difference below yields exactly what was dropped.
                    newExceptions = newExceptions.toMutableList()
                    newExceptions.retainAll(RHosException.getExceptionsForCargo(currCargo))
                    val removedExceptions = restrictedExceptions.toSet() - newExceptions

                    if (removedExceptions.any()) {
                        // The remark is created asynchronously, with the vehicle bus data captured
                        // beforehand.
                        val vbusData = vbusChangedEvents.value.vbusData
                        applicationScope.launch {
                            eventFactory.createRemovedExceptionRemarkEvent(
                                userSession,
                                vbusData,
                                RDateTime.now(),
                                removedExceptions
                            )
                        }
                    }
                }
            }
        }

        newExceptions = newExceptions.toMutableList()
        return newExceptions.toSet()
    }

    /**
     * Records the new start time as a remark event launched in applicationScope, with the vehicle
     * bus data captured at call time.
     */
    private fun createRemarkForStartHourOfDayChange(startTime: RLocalTime) {
        val vbusData = vbusChangedEvents.value.vbusData

        applicationScope.launch {
            eventFactory.createStartTimeOfDayRemarkEvent(
                userSession,
                vbusData,
                RDateTime.now(),
                startTime
            )
        }
    }

    private fun updateSignatureImageView() {
        // A blank field falls back to the stored signature; afterwards the field holds that value,
        // so later saves write it back unchanged.
        if (signatureBase64.isBlank()) {
            signatureBase64 = userPrefs.driverSignature
        }
        // If decoding yields no bitmap, the image view keeps whatever it showed before.
        val bitmap = AppUtils.base64StringToBitmap(signatureBase64)
        bitmap?.let {
            signatureIV.loadBitmap(imageLoader, it)
        }
    }

    /**
     * Mutable pair of the shown start hour label and its spinner position, which equals the hour
     * of day.
     */
    private inner class StartTimeOfDay constructor(var timeString: String, var hourOfDay: Int)

    companion object {
        /**
         * Request codes that onActivityResult uses to tell the exception dialog result from the
         * signature result.
         */
        private const val REQUEST_CODE_ADD_EXCEPTION = 0
        private const val REQUEST_CODE_SIGNATURE = 1

        /**
         * Takes no arguments; the fragment reads what it needs from the session and preferences in
         * onCreate.
         */
        fun newInstance(): HosPreferenceFragment {
            return HosPreferenceFragment()
        }
    }
}
