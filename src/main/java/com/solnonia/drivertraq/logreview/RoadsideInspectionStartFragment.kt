/*
 * Builds the roadside inspection start screen. Here a driver picks a screen language, starts a
 * regular or unidentified-driver inspection, transfers or emails logs, and opens DVIR history.
 * Dailies for the current cycle are loaded once in onCreate into logsToSend, which later supplies
 * both the dates for PDF generation and the logs attached to the email. Two comment prompts share
 * one ConfirmationDialogWithTextInput listener, and onPositiveClick routes on their resultCode.
 * Emailing goes through PdfCertifiedLogViewModel, whose creation state is collected from onCreate,
 * and onPdfComplete sends the mail by PDF result type. Labels and section visibility that depend
 * on regulation mode and operating zone are refreshed on each resume.
 */
package com.solnonia.drivertraq.logreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.drivertraq.dvir.DvirHistoryActivity
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.drivertraq.user_help.UserHelpFragment
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.SelectLanguageAdapter
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Implements the text-input dialog listener, so comment prompts opened here report their confirmed
 * text through onPositiveClick.
 */
class RoadsideInspectionStartFragment : VtFragment(), ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener {
    private lateinit var startUnidentifiedInspectionBtn: MaterialButton
    /**
     * Filled once in onCreate and not refreshed on resume, so the PDF dates and emailed logs
     * reflect the cycle as computed when the fragment was created.
     */
    private lateinit var logsToSend: List<IDriverDaily>
    /**
     * Log-day count from calcLogDays, reset on every updateUI; the labels display one less than
     * this value.
     */
    private var cycleLimit = 0
    private lateinit var dataTransferWrapper: FlexboxLayout
    private lateinit var dvirReportWrapper: FlexboxLayout
    private lateinit var regulationModeTv: TextView
    private lateinit var reviewLogsLabel: TextView
    private lateinit var emailLogsLabel: TextView

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Resolved lazily on first access, so viewModelFactory must already be injected; onAttach
     * injects before onCreate first reads this property.
     */
    private val pdfCertifiedLogViewModel by viewModels<PdfCertifiedLogViewModel> { viewModelFactory }

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    companion object {
        fun newInstance(): RoadsideInspectionStartFragment {
            return RoadsideInspectionStartFragment()
        }
    }

    internal var progressDialog: ProgressDialogFragment? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before any later
        // lifecycle step reads them, including the view model lookup in onCreate.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collection pauses whenever the fragment drops below STARTED and resumes when it is
        // started again; the collector is handed this fragment.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(PdfCreationStateCollector(this@RoadsideInspectionStartFragment))
        }
        // The session's HOS algorithm and the preferred country decide which dailies count as part
        // of the current cycle.
        logsToSend = DriverDailyUtil.getDailiesInCycle(userSession, userSession.rHosAlg, userPrefs.country)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Let the view model know the fragment was recreated from saved state
        if (savedInstanceState != null) {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.roadside_inspection_start_fragment, container, false)

        val languageSpinner = view.findViewById<Spinner>(R.id.langSpinner)

        val languages = VtLanguage.getAvailableLanguages(requireContext())

        val languageSpinnerAdapter = SelectLanguageAdapter(requireContext(), R.layout.language_spinner_item, languages.toTypedArray())
        languageSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        languageSpinner.adapter = languageSpinnerAdapter
        // The initial row is the saved roadside language's position within the list of available
        // languages.
        languageSpinner.setSelection(languages.indexOf(appComponent.devicePrefs.getRoadsideScreenVtLanguage()))
        languageSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedLanguage = parent.selectedItem as VtLanguage
                // Recreating the activity reruns this screen, and the spinner reports its
                // selection again. This check stops a change-recreate loop when the selection
                // already matches the saved language, which is kept here too: outside roadside
                // inspection mode VtLocale keeps the app language only.
                if (appComponent.devicePrefs.getRoadsideScreenVtLanguage() != selectedLanguage) {
                    // Order matters: apply the locale, save the preference, then recreate, so the
                    // recreated screen shows the new language and the check above then sees a
                    // match.
                    VtLocale.getInstance().setLanguage(requireContext(), selectedLanguage)
                    appComponent.devicePrefs.setRoadsideScreenVtLanguage(selectedLanguage)
                    ActivityCompat.recreate(requireActivity())
                }
            }
        }

        val startInspection = view.findViewById<MaterialButton>(R.id.startInspectionBtn)
        startUnidentifiedInspectionBtn = view.findViewById(R.id.startUnidentifiedInspectionBtn)
        val dataTransfer = view.findViewById<MaterialButton>(R.id.dataTransferBtn)
        val emailLogs = view.findViewById<MaterialButton>(R.id.emailLogsBtn)
        val showDvir = view.findViewById<MaterialButton>(R.id.dvirReportBtn)

        // Number of cycle days in the drive limits for the user's cargo and cycle, inserted into
        // the DVIR description text.
        val ccMudDvirDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days
        val showDvirDesc = view.findViewById<TextView>(R.id.dvirReportTextDesc)
        showDvirDesc.text = String.format(appContext.getString(R.string.menu_show_dvir_roadside), ccMudDvirDays)

        val enabledFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)

        dataTransferWrapper = view.findViewById(R.id.dataTransferWrapper)
        dvirReportWrapper = view.findViewById(R.id.DvirReportWrapper)
        // The DVIR section is shown only when the user's enabled features, together with the
        // device prefs, report DVIR as enabled.
        dvirReportWrapper.visibility = if (enabledFeatures.isDvirEnabled(appComponent.devicePrefs)) {
            View.VISIBLE
        } else {
             View.GONE
        }
        regulationModeTv = view.findViewById(R.id.regulationModeTv)

        startInspection.setOnClickListener {
            // In Canada the driver first enters a comment of up to 60 characters, and resultCode 1
            // makes onPositiveClick start the inspection with that comment. In other zones the
            // inspection starts at once without a comment.
            if (isCanada(userPrefs.operatingZone)) {
                val dialog = ConfirmationDialogWithTextInput.newInstance(
                    getString(R.string.add_comment),
                    "",
                    getString(R.string.ri_comment),
                    getString(R.string.next),
                    maxStringLength = 60,
                    resultCode = 1,
                )
                dialog.show(childFragmentManager, "CommentDialog")
            } else {
                startActivity(Intent(activity, RoadsideInspectionActivity::class.java))
            }
        }

        startUnidentifiedInspectionBtn.setOnClickListener {
            // The extra marks the inspection as unidentified, and no comment prompt is shown on
            // this path.
            startActivity(Intent(activity, RoadsideInspectionActivity::class.java).putExtra("ARG_IS_UNIDENTIFIED", true))
        }

        dataTransfer.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // Connection status is read once per click from the latest vbus connection event
                // value.
                val isConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
                // In Canada, a connected vbus opens the transfer dialog with the link flagged as
                // established, while a missing link first shows a warning. Other zones pick a
                // vehicle through SelectVehicleToTransferDialog, whose result goes to a
                // DataTransferResultListener holding this fragment and the root view.
                if (isCanada(userPrefs.operatingZone) && isConnected) {
                    showCanadaTransferDialog(true)
                } else if (isCanada(userPrefs.operatingZone) && !isConnected) {
                    showMissingVbusConnectionNotification()
                } else {
                    val dataTransferFragment = SelectVehicleToTransferDialog.newInstance()
                    dataTransferFragment.show(parentFragmentManager, "SelectVehicleToTransferDialog")
                    dataTransferFragment.setDataTransferResultListener(DataTransferResultListener(this@RoadsideInspectionStartFragment, view))
                }
            }
        })

        emailLogs.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // The warning message's day count comes from today's daily and the preferred
                // country. resultCode 0 makes onPositiveClick generate and email the logs.
                val daily = userSession.driverDailyCache.getDaily(RDateTime.now().toRLocalDate())
                val logDays = DriverDailyUtil.calcLogDays(daily, userPrefs.country)
                val dialog =
                    ConfirmationDialogWithTextInput.newInstance(getString(R.string.warning_email_driver_logs_title), String.format(getString(R.string.warning_email_driver_logs_message), logDays), getString(R.string.add_comment), maxStringLength = 60, resultCode = 0)
                dialog.show(childFragmentManager, "CommentDialog")
            }
        })

        showDvir.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val dvirHistoryIntent =
                    Intent(activity, DvirHistoryActivity::class.java)
                // Tells the DVIR history screen it was opened from a roadside inspection.
                dvirHistoryIntent.putExtra("EXTRA_IS_ROADSIDE_INSPECTION", true)
                startActivity(dvirHistoryIntent)
            }
        })

        view.findViewById<View>(R.id.viewEmailInstructionsTv).setOnClickListener {
            val url = getString(R.string.aobrd_on_board_url)
            showHelpPage(url)
        }

        view.findViewById<View>(R.id.viewDataTransferInstructionsTv).setOnClickListener {
            val url = getString(R.string.eld_data_transfer_url)
            showHelpPage(url)
        }

        reviewLogsLabel = view.findViewById(R.id.reviewLogsLabel)
        emailLogsLabel = view.findViewById(R.id.emailLogsLabel)

        return view
    }

    private fun showMissingVbusConnectionNotification() {
        val builder = AlertDialog.Builder(this.requireContext())
        builder.setTitle(R.string.warning)
        builder.setMessage(R.string.eld_unable_to_establish_link_warning_message)

        // Proceed still opens the Canadian transfer dialog, passing false as the link state.
        builder.setPositiveButton(R.string.proceed) { _,_ -> showCanadaTransferDialog(false) }
        builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    private fun showCanadaTransferDialog(isVtBusEstablished: Boolean) {
        // Shown on the activity's fragment manager, unlike the vehicle picker, which is shown on
        // parentFragmentManager.
        CanEmailTransferDialog.newInstance(isVtBusEstablished).show(requireActivity().supportFragmentManager, CanEmailTransferDialog.TAG)
    }

    /**
     * param is the resultCode of the confirmed dialog: 0 is the email prompt and 1 is the Canadian
     * start-inspection prompt. Null or any other value does nothing. These codes are separate from
     * the PDF result codes 1 and 2 used in generateAndEmailLogs.
     */
    override fun onPositiveClick(dialog: ConfirmationDialogWithTextInput, text: String, param: Int?) {
        if (param == 0) {
            generateAndEmailLogs(text)
        } else if (param == 1) {
            startActivity(Intent(activity, RoadsideInspectionActivity::class.java)
                .putExtra("ARG_COMMENT", text))
        }
    }

    private fun generateAndEmailLogs(comment: String) {
        // Both branches pass the same cycle dates, HOS list, session and comment, differing only
        // in generation type and resultCode, which match the type values onPdfComplete checks. The
        // Canadian branch runs on applicationScope with the io dispatcher, while the other branch
        // calls the view model directly on the calling thread.
        if (isCanada(userPrefs.operatingZone)) {
            applicationScope.launch(dispatcherProvider.io) {
                pdfCertifiedLogViewModel.forwardToPdfGeneration(
                    ArrayList(logsToSend.map { it.logDate }),
                    PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION,
                    userSession.rHosAlg.hosList,
                    userSession,
                    comment,
                    resultCode = 1
                )
            }
        } else {
            pdfCertifiedLogViewModel.forwardToPdfGeneration(
                ArrayList(logsToSend.map { it.logDate }),
                PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                userSession.rHosAlg.hosList,
                userSession,
                comment,
                resultCode = 2
            )
        }
    }

    private fun showHelpPage(url: String) {
        // The intent is built on appContext and carries the help page URL under the help
        // fragment's argument key, with the new-task flag set.
        startActivity(Intent(appContext, UserHelpActivity::class.java).apply {
            putExtra(UserHelpFragment.ARG_HELP_PAGE_URL, url)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    private fun updateUI() {
        // This count also uses the account's hosLogDays and takes the country from the HOS
        // algorithm's operating zone, unlike the two-argument call behind the email prompt.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val country = this.rHosAlg.operatingZone.toRCountry()
        cycleLimit = DriverDailyUtil.calcLogDays(daily, country, acctPropUtils.hosLogDays)

        if (!isCanada(userPrefs.operatingZone)) {
            // The button is only ever hidden here; its visible state comes from the layout
            // inflated in onCreateView.
            startUnidentifiedInspectionBtn.visibility = View.GONE
        }

        // Both labels show cycleLimit - 1, so a limit of 15 displays 14 in each text.
        reviewLogsLabel.text = String.format(getString(R.string.ri_review_logs_description), cycleLimit - 1)
        emailLogsLabel.text = String.format(getString(R.string.ri_email_logs_description), cycleLimit - 1)

        // With no selected vehicle the mode defaults to ELD. AOBRD and logbook modes hide data
        // transfer, while ELD shows it with Canadian or general regulation wording.
        val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) {
            dataTransferWrapper.visibility = View.GONE
            regulationModeTv.text = getString(R.string.ri_regulation_mode_aobrd)
        } else {
            dataTransferWrapper.visibility = View.VISIBLE
            regulationModeTv.text = if (isCanada(userPrefs.operatingZone)) getString(R.string.ri_regulation_mode_eld_can) else getString(R.string.ri_regulation_mode_eld)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so labels and visibility are recomputed from the current vehicle,
        // zone and daily each time the fragment returns to the foreground.
        updateUI()
    }

    /**
     * type is the PDF result code given to forwardToPdfGeneration: 1 sends the Canadian inspection
     * email and 2 sends the general roadside-inspection email. Each uses the cached logsToSend and
     * the driver's comment, and other values are ignored.
     */
    fun onPdfComplete(type: Int, comment: String) {
        if (type == 1) {
            driverDailyUtil.sendCcmtaInspectionEmail(userSession, logsToSend, comment)
        } else if (type == 2) {
            driverDailyUtil.sendEmail(
                userSession,
                logsToSend,
                SendEmailActivityDialog.SendType.RoadsideInspection,
                comment
            )
        }
    }
}
