/*
 * Lets a user change the vehicle and trailers recorded on one day's driver daily, then writes the
 * change to the daily, device preferences and remark events. onCreateDialog builds the view and
 * starts retrieveEquipments, which pages assets off the main thread and fills the spinner lists
 * and attached-trailer lists that back the adapters. The OK button runs handleOkBtnClick, then
 * doAutoCompleteModeVehicleSwitching to resolve the typed names, then forwardToSaveChanges for any
 * needed confirmation, and finally saveChanges, which runs the vehicle, trailer and
 * unlisted-trailer save steps before persisting the daily and syncing. A content observer,
 * registered between onResume and onPause, reloads assets or the daily when their tables change.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentSpinnerAdapter
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract.DbAsset
import com.solnonia.vtlib.provider.VtContract.DbDriverDaily
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NestedListView
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.closeKeyboard

import dagger.android.support.AndroidSupportInjection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch

class SwitchEquipmentDialog : VtDialogFragment() {

    /**
     * Pairs the title and positive-button string resources for each mode; onCreateDialog applies
     * only the title from the chosen constant.
     */
    enum class ActionType(val dialogTilteResId: Int, val dialogPositiveBtnResId: Int) {
        SWITCH(R.string.st_dialog_switch_title, R.string.st_dialog_switch_button),
        SELECT(R.string.st_dialog_select_title, R.string.st_dialog_select_button)
    }

    @Inject internal lateinit var assetStatusUtil: AssetStatusUtil
    @Inject internal lateinit var syncHelper: SyncHelper
    @Inject internal lateinit var contentResolver: ContentResolver
    @Inject internal lateinit var driverDailyUtil: DriverDailyUtil
    @Inject internal lateinit var eventFactory: EventFactory
    @Inject internal lateinit var vbusEvents: VbusEvents
    @Inject internal lateinit var equipmentUtil: EquipmentUtil
    @Inject internal lateinit var appUtils: AppUtils
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var userUtils: UserUtils

    /**
     * Vehicle the dialog will save; seeded from the daily's vehicle on first creation and replaced
     * by the name lookup when OK is pressed.
     */
    private var selectedVehicle: IAsset? = null
    /**
     * The daily for editDate, read from the session cache; the observer re-reads it whenever the
     * driver daily table changes.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var editDate: RLocalDate
    /**
     * Count of assets in the session's visibility sets, used as the loop bound and the denominator
     * of the progress text in retrieveEquipments.
     */
    private var totalEquipmentCount = 0
    /**
     * Working list of listed trailers being edited; it backs attachedTrailersAdapter, so it is
     * changed in place and the adapter notified.
     */
    private val attachedTrailers = ArrayList<IAsset>()
    /**
     * Working list of typed-in trailers, backing unlistedAttachedTrailersAdapter the same way as
     * attachedTrailers.
     */
    private val unlistedAttachedTrailers = ArrayList<UnlistedTrailer>()
    private var selectedTrailer: IAsset? = null
    /**
     * True while the trailer field holds the unlisted entry; it routes the add and OK paths to
     * name and plate validation instead of an asset lookup.
     */
    private var isUnlistedTrailerSelected = false

    private var vehicleSpinnerAdapter: EquipmentSpinnerAdapter? = null
    private var trailerSpinnerAdapter: EquipmentSpinnerAdapter? = null
    /**
     * Shared with vehicleSpinnerAdapter, so retrieveEquipments refills this same list instead of
     * assigning a new one.
     */
    private var vehicleSpinnerItems: MutableList<EquipmentUtil.AssetDisplayWrapper> = ArrayList()
    private var trailerSpinnerItems: MutableList<EquipmentUtil.AssetDisplayWrapper> = ArrayList()
    /**
     * Vehicle id to show in the vehicle field on open; -1 means none was given and
     * selectedVehicle's name is used instead.
     */
    private var spinnerStartingVehicleId = -1L
    /**
     * Handle for the asset load; retrieveEquipments starts a load only when this is null or
     * disposed, and onDestroy disposes it.
     */
    private var disposableEquipmentSubscriber: Disposable? = null
    private lateinit var loadingLegend: TextView
    private lateinit var trailerNameACT: AutoCompleteTextView
    private lateinit var licensePlateACT: AutoCompleteTextView
    private lateinit var licensePlateTIL: TextInputLayout
    private lateinit var attachedTrailersAdapter: TrailerListAdapter
    private lateinit var unlistedAttachedTrailersAdapter: UnlistedTrailerListAdapter
    private lateinit var emptyTextView: TextView
    private lateinit var cancelBtn: Button
    private lateinit var manageBtn: Button
    private lateinit var enabledVtFeatures: Set<VtFeature>
    private lateinit var vehicleNameACT: AutoCompleteTextView

    /**
     * True when this device's current duty status event is Driving or another logged-in user is
     * recorded as driving; either case blocks saving.
     */
    private val isSomeoneDriving: Boolean
        get() {
            val logNow = rHosAlg.currentDutyStatusEvent
            val isDrivingLocal = logNow.eventType == Driving
            val primaryIsDriving = appState.otherLoggedInUserDriving != null
            return isDrivingLocal || primaryIsDriving
        }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected utilities exist before any later
        // lifecycle callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_switch_equipment, null)
        // With the instance retained, the working lists, adapters and subscription below survive
        // dialog recreation, which is why they are created only when still null.
        retainInstance = true
        val args = arguments ?: throw IllegalArgumentException("Arguments are required")

        enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
        val actionTypeName = args.getString(ARG_ACTION_TYPE)
        // Bundle.getString returns the default when the stored value is null, so a null edit date
        // passed to newInstance becomes today's date here.
        val editDateStr = args.getString(ARG_EDIT_DATE, rHosAlg.toRLocalDate(RDateTime.now()).toString())
        val msg = args.getString(ARG_MSG, null)
        spinnerStartingVehicleId = args.getLong(ARG_SPINNER_STARTING_VEHICLE_NAME)
        val showManageButton = args.getBoolean(ARG_SHOW_MANAGE_BUTTON)
        // The name written by newInstance picks the mode; SWITCH is passed as the default.
        val actionType = EnumUtils.getEnum(ActionType::class.java, actionTypeName, ActionType.SWITCH)

        // An empty string also falls back to today's date; any other text must parse as an
        // RLocalDate.
        editDate = if (TextUtils.isEmpty(editDateStr)) rHosAlg.toRLocalDate(RDateTime.now()) else RLocalDate.parse(editDateStr)
        daily = userSession.driverDailyCache.getDaily(editDate)
        totalEquipmentCount = equipmentUtil.getEquipmentCountWithVisibilitySet(userSession.visibilitySetIds)

        val title = view.findViewById<TextView>(R.id.switchEquipTitle)
        title.setText(actionType.dialogTilteResId)
        loadingLegend = view.findViewById(R.id.switchTruckLoading)
        val messageTv = view.findViewById<TextView>(R.id.msg)
        val okBtn = view.findViewById<View>(R.id.changeVehicleSaveBtn)
        okBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                handleOkBtnClick()
            }
        })
        cancelBtn = view.findViewById(R.id.changeVehicleCancelBtn)
        // Cancel notifies the closed listener before dismissing, so the caller hears of the close
        // in the same order as the save paths.
        cancelBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this@SwitchEquipmentDialog)
            dialog?.dismiss()
        }
        manageBtn = view.findViewById(R.id.changeVehicleManageBtn)
        manageBtn.setOnClickListener { handleManageBtnClick() }
        attachedTrailersAdapter = TrailerListAdapter(requireContext(), attachedTrailers)
        emptyTextView = view.findViewById(android.R.id.empty)
        val trailerList = view.findViewById<NestedListView>(R.id.trailerList)
        trailerList.showAll(true)
        trailerList.adapter = attachedTrailersAdapter

        unlistedAttachedTrailersAdapter = UnlistedTrailerListAdapter(requireContext(), unlistedAttachedTrailers)
        val unlistedTrailerList = view.findViewById<NestedListView>(R.id.unlistedTrailerList)
        unlistedTrailerList.showAll(true)
        unlistedTrailerList.adapter = unlistedAttachedTrailersAdapter
        val addTrailerBtn = view.findViewById<Button>(R.id.addTrailerButton)
        // Adds the typed trailer to the working list without saving. A listed trailer is found by
        // an exact name match in the spinner items, then by id; the none entry (matched ignoring
        // case) and duplicates are skipped. An unlisted trailer is validated and then added by
        // switchUnlistedTrailer.
        addTrailerBtn.setOnClickListener {
            if (!isUnlistedTrailerSelected) {
                val displayWrapper = trailerSpinnerItems.find { it.name == trailerNameACT.text.toString() }
                selectedTrailer = equipmentUtil.getEquipmentById(displayWrapper?.id)

                // A typed name with no exact spinner match leaves selectedTrailer null, so the
                // field is marked and an error shown.
                if (selectedTrailer == null) {
                    trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                    val msg = appContext.getString(R.string.error_equipment_name_not_found)
                    ErrorDialog.newInstance(msg).show(parentFragmentManager, "ErrorSelectVehicle")
                    return@setOnClickListener
                } else if (!(selectedTrailer!!.name.equals(EquipmentUtil.DUMMY_TRAILER_NONE.name, true) ||
                            attachedTrailers.contains(selectedTrailer!!))) {
                    attachedTrailers.add(selectedTrailer!!)
                    attachedTrailersAdapter.notifyDataSetChanged()
                    updateTrailerListEmptyTv()
                }
            } else {
                val unlistedTrailerName = trailerNameACT.text.toString().trim()
                val unlistedTrailerLicensePlate = licensePlateACT.text.toString().trim().uppercase(Locale.getDefault())
                if (!areUnlistedTrailerFieldsCorrect(unlistedTrailerName, unlistedTrailerLicensePlate)) {
                    return@setOnClickListener
                }
                switchUnlistedTrailer(unlistedTrailerName, unlistedTrailerLicensePlate)
            }
        }

        // Adapters are built once and wrap the spinner lists, so items added later by
        // retrieveEquipments show after notifyDataSetChanged.
        if (trailerSpinnerAdapter == null) {
            trailerSpinnerAdapter = EquipmentSpinnerAdapter(
                    requireContext(),
                    R.layout.switchtruck_spinner_item,
                    trailerSpinnerItems
            )
            trailerSpinnerAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        if (vehicleSpinnerAdapter == null) {
            vehicleSpinnerAdapter = EquipmentSpinnerAdapter(
                    requireContext(),
                    R.layout.switchtruck_spinner_item,
                    vehicleSpinnerItems
            )
            vehicleSpinnerAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)

        // The manage button needs the caller's flag, the user's permission and the account
        // property all at once.
        if (showManageButton && userUtils.isAuthorizedManageEquipment(userServerId) &&
                acctPropUtils.allowDriverManageEquipment) {
            manageBtn.visibility = View.VISIBLE
        }
        if (isCancelable) {
            cancelBtn.visibility = View.VISIBLE
        }
        if (msg != null) {
            messageTv.text = msg
            messageTv.visibility = View.VISIBLE
        }

        // Only the first creation takes the daily's vehicle; a recreated dialog keeps what was
        // already chosen.
        if (selectedVehicle == null) {
            selectedVehicle = daily.vehicle
        }

        licensePlateTIL = view.findViewById(R.id.licensePlateTIL)
        licensePlateACT = view.findViewById(R.id.licensePlateACT)
        trailerNameACT = view.findViewById(R.id.trailerNameACT)
        // Focus opens the suggestion list at once, but only while the dialog is showing, so focus
        // during setup does not open it.
        trailerNameACT.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && dialog?.isShowing == true) {
                (v as AutoCompleteTextView).showDropDown()
            }
        }
        trailerNameACT.setAdapter(trailerSpinnerAdapter)
        // The unlisted entry is found by its dummy name, since it exists only when HOS3
        // integration added it. Picking it clears the field so a new name can be typed and shows
        // the plate field; any other pick hides and clears the plate field.
        trailerNameACT.setOnItemClickListener { _, _, position, _ ->
            val unlistedTrailerIndex = trailerSpinnerItems.indexOfFirst { it.name == EquipmentUtil.DUMMY_TRAILER_UNLISTED.name }
            if (position == unlistedTrailerIndex) {
                isUnlistedTrailerSelected = true
                trailerNameACT.text.clear()
                licensePlateTIL.visibility = View.VISIBLE
                licensePlateACT.text.clear()
            } else {
                isUnlistedTrailerSelected = false
                licensePlateTIL.visibility = View.GONE
                licensePlateACT.text.clear()
                closeKeyboard()
            }
        }

        // With vehicle switching disabled for the account, only the vehicle input is hidden; the
        // trailer controls stay.
        if (!acctPropUtils.switchVehicleEnabled) {
            val vehicleInputWrapper = view.findViewById<TextInputLayout>(R.id.vehicleInputWrapper)
            vehicleInputWrapper.visibility = View.GONE
        }

        vehicleNameACT = view.findViewById(R.id.vehicleNameACT)
        vehicleNameACT.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && dialog?.isShowing == true) {
                (v as AutoCompleteTextView).showDropDown()
            }
        }
        vehicleNameACT.setAdapter(vehicleSpinnerAdapter)
        vehicleNameACT.setOnItemClickListener { _, _, _, _ -> closeKeyboard() }

        // Called here to show the starting values at once, and again after loading, because a
        // starting vehicle id can only be matched once the spinner items exist.
        setAutoCompleteSelectedAssets()

        // Only the first creation starts a load; a retained instance already holds its
        // subscription.
        if (disposableEquipmentSubscriber == null) {
            retrieveEquipments()
        }

        return builder.create()
    }

    /**
     * Checks run in order: anyone driving closes the dialog with an error, a certified daily first
     * asks to uncertify, and only otherwise are the fields resolved and saved.
     */
    private fun handleOkBtnClick() {
        if (isSomeoneDriving) {
            val msg = appContext.getString(R.string.st_dialog_currently_driving_msg)
            ErrorDialog.newInstance(msg).show(parentFragmentManager, "MessageDialog")
            dialogClosedListener?.onFinish(this@SwitchEquipmentDialog)
            dismiss()
        } else if (daily.certified) {
            ConfirmUncertifyDialog.newInstance(editDate).show(parentFragmentManager, "ConfirmUncertifyDialog")
        } else {
            doAutoCompleteModeVehicleSwitching()
        }
    }

    /**
     * Routes the manage request to the target fragment if one is set, else to the activity, when
     * it implements ManageClickListener; a target that does not implement it gets onActivityResult
     * with the fixed code -3. The dialog closes in every case.
     */
    private fun handleManageBtnClick() {
        if (targetFragment == null) {
            if (activity is ManageClickListener) {
                (activity as ManageClickListener).onManageClick(this@SwitchEquipmentDialog)
            }
        } else {
            if (targetFragment is ManageClickListener) {
                (targetFragment as ManageClickListener).onManageClick(this@SwitchEquipmentDialog)
            } else {
                targetFragment?.onActivityResult(targetRequestCode, -3, null)
            }
        }
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Registered with notifyForDescendants false, so only changes notified on exactly these
        // two URIs reach the observer.
        contentResolver.registerContentObserver(DbAsset.ASSET_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
    }

    override fun onPause() {
        super.onPause()
        // One observer serves both URIs, so a single unregister removes both registrations.
        contentResolver.unregisterContentObserver(observer)
    }

    override fun onDestroyView() {
        // Clearing the dismiss message stops tearing down the view of a retained dialog from also
        // dismissing the fragment.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposableEquipmentSubscriber?.dispose()
    }

    /**
     * Loads assets in pages of 250 on an io thread, using the current count as the offset. With
     * totalEquipmentCount 600 it emits 0, 250, 500 and 600 as progress, and it stops early on an
     * empty page. Results go to temporary lists first, so the UI lists change only on the main
     * thread in doOnComplete.
     */
    private fun retrieveEquipments() {
        if (disposableEquipmentSubscriber == null ||
                disposableEquipmentSubscriber?.isDisposed == true) {
            startRetrievalProgress()
            val tempEquipments = ArrayList<EquipmentUtil.AssetDisplayWrapper>()
            val tempAttachedTrailers = ArrayList<IAsset>()
            val tempUnlistedAttachedTrailers = ArrayList<UnlistedTrailer>()
            disposableEquipmentSubscriber = Observable.create { emitter: ObservableEmitter<Int> ->
                emitter.onNext(0)
                while (tempEquipments.size < totalEquipmentCount) {
                    val batch = equipmentUtil.getBatchAssetDisplayWrapperWithVisibilitySets(
                            250,
                            tempEquipments.size,
                            userSession.visibilitySetIds
                    )
                    if (batch.isEmpty()) break
                    tempEquipments.addAll(batch)
                    emitter.onNext(tempEquipments.size)
                }
                // Attached trailers are read from the daily on the background thread too and
                // swapped in with the asset lists.
                tempAttachedTrailers.addAll(daily.trailersAttached)
                tempUnlistedAttachedTrailers.addAll(daily.unlistedTrailersAttached)
                emitter.onComplete()
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn { t ->
                        Log.e(TAG, "Unknown Error Occurred", t)
                        totalEquipmentCount
                    }
                    .doOnNext { updateRetrievalProgress(it) }
                    .doOnComplete {
                        stopRetrievalProgress()
                        // Skips the UI rebuild when the fragment has no activity, such as after it
                        // was closed during the load.
                        if (activity != null) {
                            vehicleSpinnerItems.clear()
                            // The none vehicle is always first in the vehicle list and the none
                            // trailer first in the trailer list; the unlisted entry follows only
                            // with HOS3 integration.
                            vehicleSpinnerItems.add(EquipmentUtil.DUMMY_VEHICLE_NONE.let {
                                EquipmentUtil.AssetDisplayWrapper(it.name, it.id, it.assetType, it.isActive())
                            })
                            trailerSpinnerItems.clear()
                            trailerSpinnerItems.add(EquipmentUtil.DUMMY_TRAILER_NONE.let {
                                EquipmentUtil.AssetDisplayWrapper(it.name, it.id, it.assetType, it.isActive())
                            })
                            if (isHos3(devicePrefs.getAppTypeIntegration())) {
                                trailerSpinnerItems.add(EquipmentUtil.DUMMY_TRAILER_UNLISTED.let {
                                    EquipmentUtil.AssetDisplayWrapper(it.name, it.id, it.assetType, it.isActive())
                                })
                            }

                            // Inactive assets and types other than Trailer and Vehicle are left
                            // out of both lists.
                            for (displayWrapper in tempEquipments.filter { it.isActive }) {
                                when (displayWrapper.assetType) {
                                    AssetType.Trailer -> trailerSpinnerItems.add(displayWrapper)
                                    AssetType.Vehicle -> vehicleSpinnerItems.add(displayWrapper)
                                    else -> {
                                        // Do nothing
                                    }
                                }
                            }

                            vehicleSpinnerAdapter?.notifyDataSetChanged()
                            trailerSpinnerAdapter?.notifyDataSetChanged()

                            // Reloading replaces any unsaved trailer edits with the daily's stored
                            // trailers.
                            attachedTrailers.clear()
                            attachedTrailers.addAll(tempAttachedTrailers)
                            attachedTrailersAdapter.notifyDataSetChanged()

                            unlistedAttachedTrailers.clear()
                            unlistedAttachedTrailers.addAll(tempUnlistedAttachedTrailers)
                            unlistedAttachedTrailersAdapter.notifyDataSetChanged()

                            updateTrailerListEmptyTv()

                            // As the dataset has been updated reset the temp data
                            trailerSpinnerAdapter?.resetTempData()
                            vehicleSpinnerAdapter?.resetTempData()

                            setAutoCompleteSelectedAssets()
                        }
                    }
                    .subscribe()
        }
    }

    private fun startRetrievalProgress() {
        emptyTextView.visibility = View.GONE
        loadingLegend.text = appContext.getString(R.string.loading_vehicle_list_ellipsis)
        loadingLegend.visibility = View.VISIBLE
    }

    private fun updateRetrievalProgress(retrievedCount: Int) {
        // The loading string gets a positional count suffix, for example "[250/600]" after the
        // first page of 600.
        val progress = appContext.getString(R.string.loading_vehicle_list_ellipsis) +
                " [%1\$d/%2\$d]"
        loadingLegend.text = String.format(progress, retrievedCount, totalEquipmentCount)
        loadingLegend.visibility = View.VISIBLE
    }

    private fun stopRetrievalProgress() {
        loadingLegend.visibility = View.GONE
    }

    private fun updateTrailerListEmptyTv() {
        // The empty view shows only when both the listed and unlisted trailer lists are empty.
        if (attachedTrailers.size <= 0 && unlistedAttachedTrailers.size <= 0) {
            emptyTextView.visibility = View.VISIBLE
        } else {
            emptyTextView.visibility = View.GONE
        }
    }

    /**
     * Writes the dialog's choices into the daily, then persists and syncs it, and dismisses the
     * dialog. Only the background session may save; any other session gets a toast and the dialog
     * closes with nothing written.
     */
    private fun saveChanges() {
        if (userSession != appState.backgroundSession) {
            Toast.makeText(
                    appContext,
                    appContext.getString(R.string.error_not_primary_driver),
                    Toast.LENGTH_LONG
            ).show()
            dialogClosedListener?.onFinish(this)
            dismiss()
            return
        }

        // Id from the latest SwitchVehicle event: its vehicle id, 0 when that event has none, or
        // -1 when there is no such event.
        val originalVehicleId = rHosAlg.hosList
                .findLast { it.eventType == SwitchVehicle }?.let { it.vehicleAssetId ?: 0L } ?: -1L
        // Precedence: the daily's vehicle; else the none vehicle for id 0; else a lookup for a
        // real id, falling back to none; else the not-selected dummy when no switch event exists.
        val originalVehicle =
                if (daily.vehicle != null) {
                    daily.vehicle
                } else if (originalVehicleId == 0L) {
                    EquipmentUtil.DUMMY_VEHICLE_NONE
                } else if (originalVehicleId != -1L) {
                    equipmentUtil.getEquipmentById(originalVehicleId) ?: EquipmentUtil.DUMMY_VEHICLE_NONE
                } else {
                    EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED
                }
        // A copy is taken before the save steps, which replace daily.trailersAttached.
        val originalTrailers = daily.trailersAttached.toMutableList()
        val originalTrailerCount = daily.trailersAttached.size
        // Choosing the none vehicle (name compared ignoring case) counts as removing the vehicle.
        val isRemovingVehicle = EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(
                selectedVehicle?.name,
                ignoreCase = true
        )

        // When the selection is still the not-selected dummy the vehicle step is skipped, but the
        // trailer steps below still run.
        val vehicleSwitched =
                if (selectedVehicle?.id == EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED.id) {
                    false
                } else {
                    saveVehicleSwitch(selectedVehicle!!, originalVehicle!!, isRemovingVehicle)
                }
        val trailerSwitched = saveTrailerSwitch(attachedTrailers, originalTrailers)
        val unlistedTrailerSwitched = saveUnlistedTrailerSwitch()

        // Co-driver vehicles and trailers follow only for today's daily.
        if (daily.isCurrentDay()) {
            equipmentUtil.updateCoDriverVehiclesAndTrailers(userSession)
        }
        // The save steps above changed the daily in memory; this call persists them before the
        // sync request.
        driverDailyUtil.updateDaily(userSession, daily)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // A DVIR prompt follows only for today's daily and only when more listed trailers are
        // attached than before, for example 1 before and 2 after. Replacing one trailer with
        // another does not prompt.
        if (vehicleSwitched || trailerSwitched || unlistedTrailerSwitched) {
            if (daily.isCurrentDay()) {
                if (attachedTrailers.size > originalTrailerCount) {
                    inspectVehicle()
                }
            }
            // In Canada, any switch while personal conveyance is active also records an event that
            // clears it.
            if (isPersonalConveyance() && userPrefs.country == RCountry.Canada) {
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    eventFactory.createDriverClearPersonalConveyanceEvent(
                            userSession,
                            vbusData,
                            RDateTime.now()
                    )
                }
            }
            Toast.makeText(
                    appContext,
                    appContext.resources.getString(R.string.changes_saved),
                    Toast.LENGTH_LONG
            ).show()
        } else {
            val msg = appContext.resources.getString(R.string.no_changes)
            Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show()
        }

        dialogClosedListener?.onFinish(this)
        dismiss()
    }

    /**
     * Returns false with no side effects when the ids match. Otherwise it publishes a null vbus
     * change; for today's daily it sets the device's active vehicle and the none flag, and for a
     * past daily it sets the daily's vehicle or clears it.
     */
    private fun saveVehicleSwitch(
            selectedVehicle: IAsset,
            originalVehicle: IAsset,
            isRemoveingVehicle: Boolean
    ): Boolean =
            if (selectedVehicle.id == originalVehicle.id) {
                false
            } else {
                vbusEvents.publishVbusChangedEvent(null)
                // The device's active vehicle and the "none selected" flag change only when
                // today's log is edited; a past day's log takes the vehicle itself (none as null).
                if (daily.isCurrentDay()) {
                    appState.applySelectedVehicle(selectedVehicle.id)
                    devicePrefs.setVehicleNoneSelected(userServerId, isRemoveingVehicle)
                } else if (isRemoveingVehicle) {
                    daily.vehicle = null
                } else {
                    driverDailyUtil.setEquipmentHistoryForDaily(selectedVehicle, daily)
                }
                true
            }

    /**
     * Compares the working list with the original; list equality depends on order, so the same
     * trailers in a new order still count as a change. On a change it stores the ids in user
     * preferences for today's daily only, records history for each trailer, replaces the daily's
     * list and launches remark events.
     */
    private fun saveTrailerSwitch(
            selectedTrailers: List<IAsset>,
            originalTrailers: List<IAsset>
    ): Boolean {
        val vbusData = vbusChangedEvents.value.vbusData

        val switchedTrailers =
                if (selectedTrailers == originalTrailers && originalTrailers.containsAll(
                                selectedTrailers
                        )
                ) {
                    false
                } else {
                    if (daily.isCurrentDay()) {
                        userPrefs.attachedTrailerIds = selectedTrailers.map { it.id }
                    }
                    for (equipment in selectedTrailers) {
                        driverDailyUtil.setEquipmentHistoryForDaily(equipment, daily)
                    }
                    daily.trailersAttached = selectedTrailers.toMutableList()
                    // removedTrailers holds the original trailers no longer selected; their remark
                    // event is launched only when that list is not empty.
                    val removedTrailers = originalTrailers.toMutableList()
                    removedTrailers.removeAll(selectedTrailers)
                    val addedTrailers = selectedTrailers.toMutableList()
                    addedTrailers.removeAll(removedTrailers)

                    if (removedTrailers.isNotEmpty()) {
                        applicationScope.launch {
                            eventFactory.createSwitchTrailerRemarkEvent(
                                    userSession,
                                    vbusData,
                                    removedTrailers,
                                    false
                            )
                        }
                    }
                    applicationScope.launch {
                        eventFactory.createSwitchTrailerRemarkEvent(
                                userSession,
                                vbusData,
                                addedTrailers,
                                true
                        )
                    }
                    true
                }
        return switchedTrailers
    }

    /**
     * Same flow as saveTrailerSwitch for typed-in trailers, without the preference write. Added
     * and removed sets are each found by containment against the other list, and each remark event
     * is launched only when its set is not empty, with one shared timestamp.
     */
    private fun saveUnlistedTrailerSwitch(): Boolean {
        val originalTrailers = daily.unlistedTrailersAttached

        val switchedTrailers =
                if (originalTrailers == unlistedAttachedTrailers && originalTrailers.containsAll(
                                unlistedAttachedTrailers
                        )
                ) {
                    false
                } else {
                    for (unlistedTrailer in unlistedAttachedTrailers) {
                        driverDailyUtil.setUnlistedTrailerHistoryForDaily(unlistedTrailer, daily)
                    }
                    daily.unlistedTrailersAttached = unlistedAttachedTrailers

                    val addedTrailers =
                            unlistedAttachedTrailers.filter { !originalTrailers.contains(it) }
                    val removedTrailers =
                            originalTrailers.filter { !unlistedAttachedTrailers.contains(it) }

                    val vbusData = vbusChangedEvents.value.vbusData
                    val now = RDateTime.now()
                    if (addedTrailers.isNotEmpty()) {
                        applicationScope.launch {
                            eventFactory.createSwitchUnlistedTrailerRemarkEvent(
                                    userSession,
                                    vbusData,
                                    now,
                                    addedTrailers,
                                    true
                            )
                        }
                    }
                    if (removedTrailers.isNotEmpty()) {
                        applicationScope.launch {
                            eventFactory.createSwitchUnlistedTrailerRemarkEvent(
                                    userSession,
                                    vbusData,
                                    now,
                                    removedTrailers,
                                    false
                            )
                        }
                    }
                    true
                }
        return switchedTrailers
    }

    /**
     * Resets the stored DVIR choices, then asks whether to inspect; the question shows only when
     * an activity is attached, DVIR is enabled, the caller asked for the prompt and the current
     * activity is not already the DVIR form screen.
     */
    private fun inspectVehicle() {
        updateDvirSharedPref()
        val listener: ConfirmationDialog.ConfirmationDialogListener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val intent = Intent(appContext, SelectDvirFormActivity::class.java)
                // The activity is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(intent)
            }

        }

        if (activity != null && enabledVtFeatures.isDvirEnabled(devicePrefs) && arguments?.getBoolean(ARG_PROMPT_INSPECT_VEHICLE) == true && activity?.javaClass?.name != SelectDvirFormActivity::class.java.name) {
            val dialogMessage = appContext.getString(R.string.confirm_dvir_after_equipment_switched)
            val dialogTitle = appContext.getString(R.string.do_switch_equipment)
            val confirmDialog = ConfirmationDialog.newInstance(dialogTitle, dialogMessage)
            confirmDialog.setConfirmationDialogListener(listener)
            confirmDialog.show(parentFragmentManager, "ConfirmInspectVehicle")
        } else {
            showSwitchVehicleSuccessMessage()
        }
    }

    /**
     * The success toast shows only when no activity is attached.
     */
    private fun showSwitchVehicleSuccessMessage() {
        val msg = getString(R.string.switch_equip_success_msg)
        if (activity == null) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets the last inspection type to pre-trip and the last selected forms to an empty JSON map,
     * so the DVIR screen starts fresh after a trailer is added.
     */
    private fun updateDvirSharedPref() {
        val prefs = appContext.getSharedPreferences(
                "com.solnonia.drivetraq.dvir.pref", Context.MODE_PRIVATE
        )
        val editor = prefs.edit()
        editor.putString("KEY_PREFS_LAST_INSPECTION_TYPE", InspectionType.PRE_TRIP.name)
        editor.putString(
            "KEY_PREFS_LAST_SELECTED_DVIR_FORMS", Gson().toJson(HashMap<String, Int>())
        )
        editor.apply()
    }

    private fun setAutoCompleteSelectedAssets() {
        // The trailer field is blank when no trailer is selected or it has no name.
        trailerNameACT.setText(if (selectedTrailer?.name != null) selectedTrailer?.name else "")

        val text =
                if (spinnerStartingVehicleId != -1L) {
                    val displayWrapper =
                            vehicleSpinnerItems.find { it.id == spinnerStartingVehicleId }
                    displayWrapper?.name ?: ""
                } else {
                    selectedVehicle?.name ?: ""
                }

        vehicleNameACT.setText(text)
    }

    /**
     * Resolves the typed vehicle and trailer to assets, then hands off to forwardToSaveChanges.
     * The vehicle must be named and found active; "none" (ignoring case) maps to the none dummy.
     * Each failure marks its field, shows an error and stops before anything is saved.
     */
    private fun doAutoCompleteModeVehicleSwitching() {
        // Trimming with it <= ' ' strips spaces and control characters from both ends.
        val vehicleName = vehicleNameACT.text.toString().trim { it <= ' ' }

        val trailerName = trailerNameACT.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(vehicleName)) {

            selectedVehicle = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)
            if (selectedVehicle == null && vehicleName.equals(EquipmentUtil.DUMMY_VEHICLE_NONE.name, ignoreCase = true)) {
                selectedVehicle = EquipmentUtil.DUMMY_VEHICLE_NONE
            }

            if (selectedVehicle == null || !selectedVehicle!!.isActive()) {
                vehicleNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                val msg = appContext.getString(R.string.error_equipment_name_not_found)
                ErrorDialog.newInstance(msg).show(parentFragmentManager, "ErrorSelectVehicle")
                return
            }

            if (!isUnlistedTrailerSelected) {
                val displayWrapper = trailerSpinnerItems.find { it.name == trailerNameACT.text.toString() }
                selectedTrailer = equipmentUtil.getEquipmentById(displayWrapper?.id)

                // A non-empty trailer name is looked up by name, and "none" maps to the none
                // dummy; an empty field means no trailer.
                if (!TextUtils.isEmpty(trailerName)) {
                    selectedTrailer = equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer)
                    if (selectedTrailer == null && trailerName.equals(EquipmentUtil.DUMMY_TRAILER_NONE.name, ignoreCase = true)) {
                        selectedTrailer = EquipmentUtil.DUMMY_TRAILER_NONE
                    }
                } else {
                    selectedTrailer = EquipmentUtil.DUMMY_TRAILER_NONE
                }

                if (selectedTrailer == null || !selectedTrailer!!.isActive()) {
                    trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                    val msg = appContext.getString(R.string.error_equipment_name_not_found)
                    ErrorDialog.newInstance(msg).show(parentFragmentManager, "ErrorSelectVehicle")
                    return
                }

                // The none dummy and trailers already in the list are not added; here the none
                // name is compared with case.
                if (!(selectedTrailer!!.name.equals(EquipmentUtil.DUMMY_TRAILER_NONE.name, ignoreCase = false) || attachedTrailers.contains(selectedTrailer!!))) {
                    attachedTrailers.add(selectedTrailer!!)
                    attachedTrailersAdapter.notifyDataSetChanged()
                    updateTrailerListEmptyTv()
                }
            } else {
                val unlistedTrailerName = trailerNameACT.text.toString().trim()
                val unlistedTrailerLicensePlate = licensePlateACT.text.toString().trim().uppercase(Locale.getDefault())
                if (!areUnlistedTrailerFieldsCorrect(unlistedTrailerName, unlistedTrailerLicensePlate)) {
                    return
                }
                switchUnlistedTrailer(unlistedTrailerName, unlistedTrailerLicensePlate)
            }
            forwardToSaveChanges()
        } else {
            vehicleNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
            val msg = appContext.getString(R.string.error_equipment_not_selected)
            ErrorDialog.newInstance(msg).show(parentFragmentManager, "ErrorSelectVehicle")
        }
    }

    private fun forwardToSaveChanges() {
        val odv = daily.vehicle
        // Goes straight to save unless the vehicle bus has run, ELD is enabled, the user is a
        // driver and today's vehicle differs from the one chosen; only that case first asks to
        // disconnect the old vehicle.
        if (!devicePrefs.isVbusPreviouslyStarted() || !enabledVtFeatures.isEldEnabled(devicePrefs) || !userSession.isDriver || !daily.isCurrentDay() || odv == null || odv.id == selectedVehicle?.id) {
            // In Canada with personal conveyance active, saving waits for a confirmation that
            // switching ends it; declining saves nothing.
            if (userPrefs.country == RCountry.Canada && isPersonalConveyance()) {
                val confirmDialog = ConfirmationDialog
                        .newInstance(
                                "End Personal Conveyance",
                                "If you switch vehicles Personal Conveyance will end. Continue?"
                        )
                confirmDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        super.onPositiveClick(dialog)
                        saveChanges()
                    }
                })
                confirmDialog.show(parentFragmentManager, "ConfirmEndPersonalConveyance")
            } else {
                saveChanges()
            }
        } else {
            showDisconnectConfirmDialog()
        }
    }

    /**
     * Checks the name before the plate, so only the first failing field gets its error text and
     * error style.
     */
    private fun areUnlistedTrailerFieldsCorrect(unlistedTrailerName: String, unlistedTrailerLicensePlate: String): Boolean {
        if (!UnlistedTrailerUtil.isNameValid(unlistedTrailerName)) {
            trailerNameACT.error = resources.getString(R.string.st_equipment_name_trailer_error)
            trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
            return false
        } else if (!UnlistedTrailerUtil.isLicensePlateValid(unlistedTrailerLicensePlate)) {
            licensePlateACT.error = resources.getString(R.string.error_license_plate)
            licensePlateACT.setBackgroundResource(R.drawable.edit_text_error_style)
            return false
        }
        return true
    }

    /**
     * A typed trailer is added only when neither its name nor its plate matches one already
     * listed, ignoring case; a duplicate is dropped with no message.
     */
    private fun switchUnlistedTrailer(unlistedTrailerName: String, unlistedTrailerLicensePlate: String) {
        val isAlreadyAdded = unlistedAttachedTrailers.find { it.name.equals(unlistedTrailerName, true) } != null
        val isLicensePlateAlreadyAdded = unlistedAttachedTrailers.find { it.licensePlate.equals(unlistedTrailerLicensePlate, true) } != null
        if (!isAlreadyAdded && !isLicensePlateAlreadyAdded) {
            val unlistedTrailer = UnlistedTrailer(unlistedTrailerName, unlistedTrailerLicensePlate)
            unlistedAttachedTrailers.add(unlistedTrailer)
            unlistedAttachedTrailersAdapter.notifyDataSetChanged()
            updateTrailerListEmptyTv()
        }
    }

    /**
     * Confirming stops the vbus service before saving; declining leaves both untouched.
     */
    private fun showDisconnectConfirmDialog() {
        val msg = appContext.getString(R.string.confirm_disconnect_previous_vehicle)
        val dialog = ConfirmationDialog.newInstance("Disconnect", msg)
        dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                appUtils.stopVbusService(true, userSession)
                saveChanges()
            }
        })
        dialog.show(parentFragmentManager, "ConfirmInspectVehicle")
    }

    fun setOnDismissListener(listener: (DialogFragment) -> Unit) {
        // No-op
    }

    /**
     * Rows show listed trailer names; the adapter wraps attachedTrailers itself, so the delete
     * button edits that list directly.
     */
    private inner class TrailerListAdapter(
            context: Context,
            trailers: List<IAsset>
    ) : ArrayAdapter<IAsset>(context, R.layout.dialog_switch_equipment_trailer_row, trailers) {

        private val layoutInflater = LayoutInflater.from(context)

        private inner class Holder(row: View) {
            val trailerNameTv = row.findViewById<TextView>(R.id.trailerName)
            val deleteBtn = row.findViewById<Button>(R.id.deleteTrailerButton)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: layoutInflater.inflate(
                    R.layout.dialog_switch_equipment_trailer_row,
                    parent,
                    false
            )
            // The holder is cached in the row's tag so a recycled row skips the view lookups.
            val holder = row.tag as Holder? ?: Holder(row)
            row.tag = holder
            val trailerName = getItem(position)!!.name
            holder.trailerNameTv.text = trailerName
            // Deletes by row position; the size check skips a position that no longer exists, and
            // the notify call redraws the list.
            holder.deleteBtn.setOnClickListener {
                if (attachedTrailers.size > position) {
                    attachedTrailers.removeAt(position)
                }
                notifyDataSetChanged()
                updateTrailerListEmptyTv()
            }

            // Rows alternate even and odd backgrounds by position.
            if (position % 2 == 0) {
                row.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return row
        }

    }

    /**
     * Same row layout as TrailerListAdapter, for typed-in trailers, with "(unlisted)" added to
     * each name.
     */
    private inner class UnlistedTrailerListAdapter(
        context: Context,
        unlistedTrailers: List<UnlistedTrailer>
    ) : ArrayAdapter<UnlistedTrailer>(context, R.layout.dialog_switch_equipment_trailer_row, unlistedTrailers) {

        private val layoutInflater = LayoutInflater.from(context)

        private inner class Holder(row: View) {
            val trailerNameTv = row.findViewById<TextView>(R.id.trailerName)
            val deleteBtn = row.findViewById<Button>(R.id.deleteTrailerButton)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: layoutInflater.inflate(
                    R.layout.dialog_switch_equipment_trailer_row,
                    parent,
                    false
            )
            val holder = row.tag as Holder? ?: Holder(row)
            row.tag = holder
            val unlistedTrailerName = getItem(position)!!.name
            holder.trailerNameTv.text = String.format("%s (unlisted)", unlistedTrailerName)
            holder.deleteBtn.setOnClickListener {
                if (unlistedAttachedTrailers.size > position) {
                    unlistedAttachedTrailers.removeAt(position)
                }
                notifyDataSetChanged()
                updateTrailerListEmptyTv()
            }

            // Parity is offset by the listed trailer count so striping runs on from the list
            // above; with 3 listed trailers, unlisted row 0 gets the odd background.
            if ((position + attachedTrailers.size) % 2 == 0) {
                row.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return row
        }
    }

    /**
     * The Handler is built on the thread that creates the fragment, and onChange runs on its
     * looper.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // A change with no URI is handled as an asset change.
            onChange(selfChange, DbAsset.ASSET_CONTENT_URI)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (DbAsset.ASSET_CONTENT_URI == uri) {
                // An asset change reloads the lists; retrieveEquipments skips it while its current
                // subscription is not disposed.
                retrieveEquipments()
            } else if (DbDriverDaily.DRIVER_DAILY_CONTENT_URI == uri) {
                // A daily change re-reads the cached daily for the same edit date; the working
                // trailer lists are left as they are.
                daily = userSession.driverDailyCache.getDaily(editDate)
            }
        }
    }

    /**
     * Implemented by the activity or target fragment that handles the manage button.
     */
    interface ManageClickListener {
        fun onManageClick(dialogFragment: DialogFragment)
    }

    companion object {

        private const val ARG_MSG = "ARG_MSG"
        private const val ARG_ACTION_TYPE = "ARG_ACTION_TYPE"
        private const val ARG_EDIT_DATE = "ARG_EDIT_DATE"
        private const val ARG_PROMPT_INSPECT_VEHICLE = "ARG_PROMPT_INSPECT_VEHICLE"
        private const val ARG_SHOW_MANAGE_BUTTON = "ARG_SHOW_MANAGE_BUTTON"
        /**
         * Holds a vehicle id as a long, despite its name.
         */
        private const val ARG_SPINNER_STARTING_VEHICLE_NAME = "ARG_SPINNER_STARTING_VEHICLE_NAME"

        /**
         * Builds the dialog with its arguments. A null action type is stored as SWITCH and a null
         * edit date as null, which onCreateDialog turns into today; startingVehicleId -1 means no
         * starting vehicle.
         */
        fun newInstance(
                showManageBtn: Boolean,
                editDate: RLocalDate?,
                promptInspectVehicle: Boolean,
                actionType: ActionType?,
                msg: String? = null,
                startingVehicleId: Long = -1L,
                requestCode: Int = -1
        ): SwitchEquipmentDialog {
            val dialogFragment = SwitchEquipmentDialog()
            val args = Bundle()

            args.putString(ARG_ACTION_TYPE, (actionType ?: ActionType.SWITCH).name)
            args.putString(ARG_EDIT_DATE, editDate?.toString())
            args.putString(ARG_MSG, msg)
            args.putLong(ARG_SPINNER_STARTING_VEHICLE_NAME, startingVehicleId)
            args.putBoolean(ARG_PROMPT_INSPECT_VEHICLE, promptInspectVehicle)
            args.putBoolean(ARG_SHOW_MANAGE_BUTTON, showManageBtn)
            // The request code is stored under a literal key, not one of the constants above.
            args.putInt("REQUEST_CODE", requestCode)

            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
