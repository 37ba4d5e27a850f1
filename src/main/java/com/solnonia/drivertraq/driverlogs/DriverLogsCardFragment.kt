/*
 * Shows the driver's daily logs for the current cycle as an expandable list, lets the user select
 * logs and email them as certified logs, and lets the user delete a DVIR attached to a day.
 * onAttach builds the row list once, and onCreateView wraps it in a DriverLogAdapter; after that
 * every refresh works on the adapter's items. Three paths refresh the rows: onResume, each new
 * RHosAlg emitted by hosAlgUpdateManager, and a Handler tick realigned to each minute boundary.
 * Each refresh reloads dailies, violations and DVIRs. Confirmation dialogs report back through
 * onActivityResult by request code, and PDF generation runs in a view model whose state flow ends
 * in an email send.
 */
package com.solnonia.drivertraq.driverlogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfCreationState
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.util.extensions.toast
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.abs

/**
 * Acts as the adapter's listener for selection changes and DVIR deletion, and as the
 * Handler.Callback that runs the periodic refresh.
 */
class DriverLogsCardFragment : VtFragment(), DriverLogAdapter.DriverLogAdapterListener, Handler.Callback {

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var dvirUtil: DvirUtil

    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var userUtils: UserUtils

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    /**
     * Created lazily, on first use, from the injected factory, so it must not be touched before
     * onAttach has run injection.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }


    private lateinit var recyclerView: RecyclerView
    private lateinit var driverLogAdapter: DriverLogAdapter

    private lateinit var selectedLogCountTV: TextView
    private lateinit var selectedLogClearBT: Button
    private lateinit var sendMultipleLogEmailBT: Button

    /**
     * Set once in onAttach and kept across view recreation because the instance is retained, so
     * the selection and expansion flags on these rows survive.
     */
    private lateinit var driverLogList: List<DriverLogAdapter.DriverLogViewModel>
    /**
     * With no Looper given, the Handler uses the looper of the thread that constructs the
     * fragment; all ticks are posted to it.
     */
    private val handler = Handler(this)
    private var isInitialized = false
    /**
     * Kept so that starting a new DVIR lookup can dispose the previous one.
     */
    private var disposableDvirSubscriber: Disposable? = null

    /**
     * Each read queries the cycle again and wraps every daily in a new row view model, so callers
     * get fresh rows with no selection or expansion.
     */
    private val driverDailyLogs: List<DriverLogAdapter.DriverLogViewModel>
        get() = DriverDailyUtil.getDailiesInCycle(userSession, rHosAlg, userPrefs.country, acctPropUtils.hosLogDays)
            .map { driverDaily -> DriverLogAdapter.DriverLogViewModel(driverDaily) }

    lateinit var progressDialog: ProgressDialogFragment

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that the injected fields exist before
        // driverDailyLogs is read below.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true

        // With a retained instance, onAttach can run again on the same object; the flag keeps the
        // first list and its row state instead of rebuilding it.
        if (!isInitialized) {
            isInitialized = true
            driverLogList = driverDailyLogs
            // Index 0 holds the newest day (handleDateChanged inserts today there), so the most
            // recent log opens expanded; the list must not be empty here.
            driverLogList[0].isExpanded = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Collection is paused while the fragment is below STARTED, so an email send is not
        // started while the fragment is stopped.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect { state ->
                when (state) {
                    is PdfCreationState.Idle -> {}
                    is PdfCreationState.Success -> {
                        // Success carries its own list of dailies, and only those are emailed.
                        driverDailyUtil.sendEmail(
                            userSession, state.driverDailyList, SendEmailActivityDialog.SendType.Certification
                        )
                    }
                    // The view model reports the PDFs it made as GenerationSuccess: every selected log has one now.
                    is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> {
                        // Reads the current selection from the adapter rather than the generated
                        // list. For example, with three logs selected and one lacking a PDF, only
                        // one date is generated but all three are emailed.
                        driverDailyUtil.sendEmail(userSession, selectedLogs, SendEmailActivityDialog.SendType.Certification)
                    }
                    is PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure -> toast(getString(R.string.error_operation_failed))
                    is PdfCreationState.Progress -> {}
                    is PdfCreationState.Failure -> {
                        // Logs under the fragment's tag with an empty message, then tells the
                        // user.
                        Log.e(this@DriverLogsCardFragment.getTAG(), "", state.error)
                        toast(getString(R.string.error_operation_failed))
                    }
                    else -> {}
                }
            }
        }

        // whenResumed holds each emitted algorithm until the fragment is resumed, so adapter
        // updates only run while the view exists.
        hosAlgUpdateManager.rHosAlgSharedFlow.onEach {
            whenResumed {
                onHosAlgChanged(it)
            }
        }.launchIn(lifecycleScope)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The view model is told only when the fragment comes back from saved state, not on first
        // creation.
        if (savedInstanceState != null) {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.drivertraq_driver_logs_card_fragment, container, false)

        layout.findViewById<View>(R.id.checkAllCertifiedLogsBT).setOnClickListener { selectAllCertifiedLogs() }
        selectedLogClearBT = layout.findViewById<View>(R.id.selectedLogClearBT) as Button
        selectedLogClearBT.setOnClickListener { unCheckAllLogs() }
        sendMultipleLogEmailBT = layout.findViewById<View>(R.id.multipleLogEmailBTN) as Button
        sendMultipleLogEmailBT.setOnClickListener { multipleEmailLog() }

        val layoutManager = LinearLayoutManager(activity)
        // The DVIR feature flag is read again each time the view is created.
        val dvirEnabled = userUtils.getEnabledFeatures(userServerId).isDvirEnabled(devicePrefs)
        // The adapter receives the retained list, so rows keep their earlier state. If no vehicle
        // is selected, the regulation mode falls back to ELD.
        driverLogAdapter = DriverLogAdapter(
            driverLogList,
            requireActivity(),
            parentFragmentManager,
            userSession,
            this,
            devicePrefs,
            dvirUtil,
            equipmentUtil,
            dvirEnabled,
            appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD,
            vbusChangedEvents
        )
        recyclerView = layout.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = driverLogAdapter

        driverLogAdapter.setRecyclerView(recyclerView)
        selectedLogCountTV = layout.findViewById<View>(R.id.selectedLogTV) as TextView
        // Selections kept in the retained rows show up at once in the counter of a recreated view.
        updateCounterHeader()
        return layout
    }

    override fun onResume() {
        super.onResume()
        // The list length is fixed first so that the violation, daily and DVIR passes below cover
        // the right rows.
        handleCycleRuleChanged()
        populateDriverViolationList(rHosAlg.hosList)
        updateDriverLogAdapter()
        // The DVIR lookup runs on the io thread and redraws when it finishes.
        setDvirListToDriverLogVM()
        // Runs handleMessage on the next loop pass; that call then schedules itself every minute.
        handler.sendEmptyMessage(0)
    }

    override fun onPause() {
        super.onPause()
        // Drops every pending tick so nothing refreshes while paused; onResume starts the chain
        // again.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The confirmation dialog returns the Dvir that deleteDvir put in its arguments under
            // this same key; after deleting, the DVIR lists are reloaded.
            REQUEST_CODE_DELETE -> if (resultCode == Activity.RESULT_OK) {
                val dvirToDelete = data?.getSerializableExtra("ARG_DVIR_TO_DELETE") as Dvir?
                if (dvirToDelete != null) {
                    dvirUtil.deleteDvir(dvirToDelete, userSession)
                    setDvirListToDriverLogVM()
                }
            }

            REQUEST_SELECT_ALL_CERTIFIED_LOGS -> if (resultCode == Activity.RESULT_OK) {
                // Reached only after the user confirms the dialog shown by selectAllCertifiedLogs.
                checkAllCertifiedLogs()
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun checkAllCertifiedLogs() {
        driverLogAdapter.checkAllCertifiedLog()
        driverLogAdapter.notifyDataSetChanged()
        updateCounterHeader()
    }

    private fun countCertifiedLogs(): Int {
        // Counts certified rows among all rows, whether selected or not.
        return driverLogAdapter.items.filter { it.driverDaily.certified }.size
    }

    private fun handleCycleRuleChanged() {
        // Works out how many days the cycle should show now, for the current country and log-day
        // setting. If that differs from the row count, for example 15 against 8 rows, all rows are
        // replaced with a fresh cycle list.
        val currentDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val country = userPrefs.country
        val logDays = DriverDailyUtil.calcLogDays(currentDaily, country, acctPropUtils.hosLogDays)

        if (logDays != driverLogAdapter.itemCount) {
            driverLogAdapter.setDriverDailyLogs(driverDailyLogs)
            driverLogAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns true when the rows were replaced or shifted, so that handleMessage can skip a full
     * redraw.
     */
    private fun handleDateChanged(): Boolean {
        if (driverLogAdapter.itemCount > 0) {
            val firstDriverDaily = driverLogAdapter.items[0]

            val logDate = rHosAlg.toRLocalDate(RDateTime.now())
            // Days from the newest row to today. For example, a newest row dated Monday and today
            // Tuesday gives 1.
            val dayDiff = RDays.daysBetween(firstDriverDaily.getDate(), logDate).days

            // One day ahead: drop the oldest row and put today's row on top, so the row count
            // stays the same.
            if (dayDiff == 1) {
                // Uses the same lock as the DVIR lookup on the io thread, so rows are not shifted
                // while that pass iterates them.
                synchronized(driverLogAdapter.items) {
                    val lastIdx = driverLogAdapter.itemCount - 1
                    // Removing before inserting keeps each notify index valid for the adapter's
                    // state at that moment.
                    driverLogAdapter.items.removeAt(lastIdx)
                    driverLogAdapter.notifyItemRemoved(lastIdx)

                    driverLogAdapter.items.add(0, getDriverLogForDate(logDate))
                    driverLogAdapter.notifyItemInserted(0)

                    return true
                }
            } else if (abs(dayDiff) >= 1) {
                driverLogList = driverDailyLogs
                val dvirEnabled = userUtils.getEnabledFeatures(userServerId).isDvirEnabled(devicePrefs)
                driverLogAdapter = DriverLogAdapter(
                    driverLogList,
                    requireActivity(),
                    parentFragmentManager,
                    userSession,
                    this,
                    devicePrefs,
                    dvirUtil,
                    equipmentUtil,
                    dvirEnabled,
                    appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD,
                    vbusChangedEvents
                )
                recyclerView.adapter = driverLogAdapter
                driverLogAdapter.setRecyclerView(recyclerView)
                return true
            }
        }
        return false
    }

    private fun getDriverLogForDate(date: RLocalDate): DriverLogAdapter.DriverLogViewModel {
        val driverDaily = userSession.driverDailyCache.getDaily(date)
        return DriverLogAdapter.DriverLogViewModel(driverDaily)
    }

    /**
     * Computed on each read from the rows' isSelected flags, in row order.
     */
    private val selectedLogs: List<IDriverDaily>
        get() {
            return driverLogAdapter.items
                .asSequence()
                .filter { log -> log.isSelected }
                .map { log -> log.driverDaily }
                .toList()
        }


    private fun multipleEmailLog() {
        // Reads the property once into a local so the whole send uses one snapshot.
        val selectedLogs = selectedLogs

        if (selectedLogs.isNotEmpty()) {
            generateDailyLogPdfIfMissing(selectedLogs)
        } else {
            MessageDialog.newInstance(
                getString(R.string.error_no_logs_selected_title),
                getString(R.string.error_no_logs_selected_to_send),
                getString(R.string.ok),
                null
            ).show(parentFragmentManager, "NoSelectedLogs")
        }
    }

    private fun generateDailyLogPdfIfMissing(selectedLogs: List<IDriverDaily>) {
        // Only dailies with no stored PDF need to be generated.
        val missingPdfs = selectedLogs.asSequence().filter { !DriverDailyUtil.isDailyLogPdfExists(it) }.toList()

        if (missingPdfs.isEmpty()) {
            // Every selected log already has a PDF, so the email goes out with no generation step.
            driverDailyUtil.sendEmail(userSession, selectedLogs, SendEmailActivityDialog.SendType.Certification)
        } else {
            // Generation is requested by log date. The email follows later, once the flow
            // collected in onCreate reports a result.
            pdfCertifiedLogViewModel.forwardToPdfGeneration(
                missingPdfs.map { it.logDate },
                PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                rHosAlg.hosList,
                userSession,
            )
        }
    }

    private fun populateDriverViolationList(hosList: List<IDriverHistory>) {
        val allDaily = userSession.driverDailyCache
        // The window starts at the start of the oldest row's day, which is the last item, and runs
        // to now. The adapter must have at least one row.
        val startOfLog = allDaily.getDaily(driverLogAdapter.getItem(driverLogAdapter.itemCount - 1)!!.getDate()).toStartOfDay()
        val now = RDateTime.now()
        val allViolations = hosList.getAllViolations(userPrefs.willPairOffSbPeriods, RInterval(startOfLog, now))

        val violationMap = HashMap<RLocalDate, MutableList<RDriverViolation>>()
        for (v in allViolations) {
            // Violations are grouped by the HOS day that contains them, as defined by rHosAlg's
            // start of day. Two violations on the same HOS day land in one list.
            val date = rHosAlg.toStartOfDayDateTime(v.timestamp)!!.toRLocalDate()
            if (!violationMap.containsKey(date)) {
                violationMap[date] = ArrayList()
            }
            violationMap[date]!!.add(v)
        }

        for (log in driverLogAdapter.items) {
            // Rows with no violations get an empty list, which clears values left over from an
            // earlier pass.
            val violations: List<RDriverViolation?>? = violationMap[log.getDate()] ?: ArrayList<RDriverViolation?>()
            log.violations = violations.orEmpty().filterNotNull()
        }
        driverLogAdapter.notifyDataSetChanged()
    }

    /**
     *  Setup the DVIRs list to each driver daily log view model. The lookup runs on the io thread
     *  and the changes are notified from the main thread.
     */
    private fun setDvirListToDriverLogVM() {
        // Disposing the previous lookup means only the latest one notifies the adapter.
        disposableDvirSubscriber?.dispose()
        disposableDvirSubscriber = Observable.fromCallable {
            // The lock is held for the whole pass, and handleDateChanged waits on the same lock
            // before changing the rows.
            synchronized(driverLogAdapter.items) {
                driverLogAdapter.items.forEach { driverDailyVM ->
                    val currentDaily = userSession.driverDailyCache.getDaily(driverDailyVM.getDate())
                    // Vehicle and trailer ids are merged, so DVIRs for any equipment used that day
                    // are found.
                    val vehicleIds = currentDaily.vehicleHistory.map { it.id }.toMutableList()
                    val trailerIds = currentDaily.trailerHistory.map { it.id }
                    vehicleIds.addAll(trailerIds)

                    // The lookup range covers exactly this daily's day.
                    val formattedStartLogTime = currentDaily.toStartOfDay()
                    val formattedEndLogTime = currentDaily.toEndOfDay()

                    driverDailyVM.dvirList = dvirUtil.getAllDvirByEquipmentsWithinRange(
                        vehicleIds,
                        userServerId,
                        formattedStartLogTime,
                        formattedEndLogTime,
                    )
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Runs on the main thread, as observeOn requires, after every row has its
                    // list.
                    driverLogAdapter.notifyDataSetChanged()
                },
                {
                    Log.e(getTAG(), "Error setting DVIRs to driver logs", it)
                    // Rows set before the failure are still redrawn.
                    driverLogAdapter.notifyDataSetChanged()
                },
            )
    }

    private fun selectAllCertifiedLogs() {
        // With no certified logs, only an information dialog is shown. Otherwise a confirmation
        // dialog opens, and its result comes back in onActivityResult.
        if (countCertifiedLogs() == 0) {
            MessageDialog.newInstance(
                getString(R.string.error_no_certified_logs_title),
                getString(R.string.error_no_certified_logs_message),
                getString(R.string.ok),
                null
            ).show(parentFragmentManager, "NoSelectedLogs")
        } else {
            val title = getString(R.string.confirm_select_certified_logs_title)
            val dialog = ConfirmationDialog.newInstance(title, getString(R.string.confirm_select_certified_logs_message))
            dialog.setTargetFragment(this, REQUEST_SELECT_ALL_CERTIFIED_LOGS)
            dialog.show(parentFragmentManager, TAG_SELECT_ALL_CERTIFIED_LOG)
        }
    }

    private fun unCheckAllLogs() {
        driverLogAdapter.unCheckSelectedDriverLog()
        driverLogAdapter.notifyDataSetChanged()
        updateCounterHeader()
    }

    private fun updateCounterHeader() {
        val selectedLogCount = selectedLogs.size
        selectedLogCountTV.text = selectedLogCount.toString()
        // Clearing and emailing are enabled only while at least one log is selected, and the top
        // icons switch between the normal and blurred drawables to match.
        if (selectedLogCount > 0) {
            selectedLogClearBT.isEnabled = true
            sendMultipleLogEmailBT.isEnabled = true

            selectedLogClearBT.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reset_icon, 0, 0)
            sendMultipleLogEmailBT.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.driver_log_email, 0, 0)
        } else {
            selectedLogClearBT.isEnabled = false
            sendMultipleLogEmailBT.isEnabled = false

            selectedLogClearBT.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reset_icon_blur, 0, 0)
            sendMultipleLogEmailBT.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.driver_log_email_blur, 0, 0)
        }
    }

    private fun updateDriverLogAdapter() {
        // Replaces each row's daily with the cache's current copy for the same date. Nothing is
        // redrawn here; the callers notify the adapter afterwards.
        for (log in driverLogAdapter.items) {
            log.driverDaily = userSession.driverDailyCache.getDaily(log.getDate())
        }
    }

    fun refreshDriverLogsDisplay() {
        // Runs a refresh at once through handleMessage.
        handler.sendEmptyMessage(0)
    }

    /**
     * Delete the DVIR
     *
     * @param dvir the DVIR to be deleted.
     */
    override fun deleteDvir(dvir: Dvir) {
        // The Dvir travels in the dialog's arguments so that onActivityResult can read it back
        // once the deletion is confirmed.
        val args = Bundle()
        args.putSerializable("ARG_DVIR_TO_DELETE", dvir)

        val title = resources.getString(R.string.delete_dvir)
        val confirmationDialog = ConfirmationDialog.newInstance(
            title,
            resources.getString(R.string.warning_confirm_delete_dvir),
            args
        )
        confirmationDialog.setTargetFragment(this@DriverLogsCardFragment, REQUEST_CODE_DELETE)
        confirmationDialog.show(parentFragmentManager, TAG_CONFIRM_DELETE_DVIR)
    }

    override fun handleMessage(msg: Message): Boolean {
        // A shifted or rebuilt list has already been announced to the adapter; otherwise all rows
        // are redrawn, which picks up time-based changes.
        val dateChanged = handleDateChanged()
        if (!dateChanged) {
            driverLogAdapter.notifyDataSetChanged()
        }

        populateDriverViolationList(rHosAlg.hosList)

        // Aligns the next tick with the start of the next minute. REFRESH_DELAY_MS is 60 seconds,
        // so at second 42 the tick waits 60 − 42 = 18 seconds, or 18000 ms.
        val seconds = REFRESH_DELAY_MS.standardSeconds - RDateTime.now().secondOfMinute
        val millis = seconds * 1000
        handler.sendEmptyMessageDelayed(0, millis)

        return true
    }

    private fun onHosAlgChanged(rHosAlg: RHosAlg<IDriverHistory>) {
        // Violations are taken from the newly emitted algorithm's history before the rows are
        // checked and reloaded.
        populateDriverViolationList(rHosAlg.hosList)
        handleCycleRuleChanged()
        updateDriverLogAdapter()
        setDvirListToDriverLogVM()
        driverLogAdapter.notifyDataSetChanged()
    }

    /**
     * Called by the adapter whenever a row's selection changes; only the counter header needs
     * updating.
     */
    override fun selectedLog(driverLogVM: DriverLogAdapter.DriverLogViewModel) {
        updateCounterHeader()
    }

    companion object {
        private val REFRESH_DELAY_MS = 60.seconds
        private const val TAG_CONFIRM_DELETE_DVIR = "ConfirmDeleteInspectionDialog"
        private const val TAG_SELECT_ALL_CERTIFIED_LOG = "SelectAllCertifiedLogs"
        /**
         * Request codes tell onActivityResult which confirmation dialog has returned.
         */
        private const val REQUEST_CODE_DELETE = 1
        private const val REQUEST_SELECT_ALL_CERTIFIED_LOGS = 2

        /**
         * Creates a new instance of the fragment
         *
         * @return the new instance
         */
        fun newInstance(): DriverLogsCardFragment {
            val fragment = DriverLogsCardFragment()
            // onAttach also sets this; either way the instance and its row list outlive
            // configuration changes.
            fragment.retainInstance = true
            return fragment
        }
    }
}
