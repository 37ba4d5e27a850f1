/*
 * Lets the driver pick a country and an hours-of-service cycle, with the presenter driving the
 * view through the View callbacks (radio visibility, spinner contents, which country is shown,
 * whether cycles are editable). The layout and per-country cycle lists are set up in
 * onCreateDialog, before the presenter gets the view, and onStart wires the buttons. Saving reads
 * the checked country and that country's spinner, checks recent cycle-change records to decide
 * whether a reset warning is needed, then asks for confirmation through LimitOperatingZoneDialog.
 * Only a positive answer there reaches the presenter's save, after which the dialog notifies its
 * listener and dismisses.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Spinner

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.getCanCycles
import com.solnonia.hosrules.model.getMexCycles
import com.solnonia.hosrules.model.getUsaCycles
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import com.solnonia.vtlib.events.remark.CycleChangedRemarkEvent
import javax.inject.Inject

class ZoneCycleSelectorDialog() :
    VtDialogFragment(),
    ZoneCycleSelectorContract.View
{

    private lateinit var countryRadioGroup: RadioGroup
    private lateinit var spinnerUsaCycleType: Spinner
    private lateinit var spinnerCanCycleType: Spinner
    private lateinit var spinnerMexCycleType: Spinner
    private lateinit var cancelBtn: MaterialButton
    private lateinit var saveBtn: MaterialButton

    // Each list backs its spinner's adapter, so a spinner position is a direct index into the
    // matching list.
    private lateinit var hosUsaCycleValues: List<RCycle>
    private lateinit var hosCanCycleValues: List<RCycle>
    private lateinit var hosMexCycleValues: List<RCycle>

    // Created in onStart and read only in checkZoneCycleRequirements, which runs from the save
    // click wired in the same block.
    private lateinit var gson: Gson

    @Inject
    lateinit var zoneCycleSelectorPresenter: ZoneCycleSelectorContract.Presenter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = dialogActivityLayoutInflater.inflate(R.layout.dialog_country_cycle_selector, null)

        countryRadioGroup = v.findViewById(R.id.countryRadioGroup)
        spinnerUsaCycleType = v.findViewById(R.id.spinnerUsaCycleType)
        spinnerCanCycleType = v.findViewById(R.id.spinnerCanCycleType)
        spinnerMexCycleType = v.findViewById(R.id.spinnerMexCycleType)
        cancelBtn = v.findViewById(R.id.cancelBtn)
        saveBtn = v.findViewById(R.id.saveBtn)

        // The available cycles are split by country once per dialog creation, and the split lists
        // stay fixed afterwards.
        val cycleList = userPrefs.availableCycles
        hosUsaCycleValues = cycleList.getUsaCycles()
        hosCanCycleValues = cycleList.getCanCycles()
        hosMexCycleValues = cycleList.getMexCycles()

        // Called after the views and lists are assigned, so any View callback the presenter makes
        // can use them.
        zoneCycleSelectorPresenter.setView(this)

        userPrefs.country
        // Any id other than the Canada or Mexico button, including the USA button, is reported as
        // USA.
        countryRadioGroup.setOnCheckedChangeListener { _, checkedId ->

            val country = when(checkedId){
                R.id.countryCanRb -> RCountry.Canada
                R.id.countryMexRb -> RCountry.Mexico
                else -> RCountry.USA
            }

            zoneCycleSelectorPresenter.processCountryChanged(country)
        }


        val builder = AlertDialog.Builder(requireContext())
        builder.setView(v);
        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        // Buttons are wired only while the dialog exists, and the listeners are set again on every
        // start.
        val dialog = dialog as AlertDialog?
        if (dialog != null) {

            gson = Gson()

            saveBtn.setOnClickListener {

                // Uses the same id-to-country mapping as the radio listener, so the saved country
                // matches what the presenter was last told.
                val countryCodeOr0 =
                    when(countryRadioGroup.checkedRadioButtonId){
                        R.id.countryCanRb -> RCountry.Canada
                        R.id.countryMexRb -> RCountry.Mexico
                        else -> RCountry.USA
                    }

                // Only the spinner for the checked country is read; the other two keep whatever
                // selection they have.
                val newCycleValue = when (countryCodeOr0) {
                    RCountry.USA -> hosUsaCycleValues[spinnerUsaCycleType.selectedItemPosition]
                    RCountry.Canada -> hosCanCycleValues[spinnerCanCycleType.selectedItemPosition]
                    RCountry.Mexico -> hosMexCycleValues[spinnerMexCycleType.selectedItemPosition]
                }

                checkZoneCycleRequirements(countryCodeOr0, newCycleValue)
            }

            cancelBtn.setOnClickListener {
                zoneCycleSelectorPresenter.cancel()
            }


        }
    }

    // Only hides buttons; a button hidden here is never shown again by this class.
    override fun populateCountryRadio(showUsa: Boolean, showCan: Boolean, showMex: Boolean) {
        if (!showUsa) countryRadioGroup.findViewById<View>(R.id.countryUsaRb).visibility = View.GONE
        if (!showCan) countryRadioGroup.findViewById<View>(R.id.countryCanRb).visibility = View.GONE
        if (!showMex) countryRadioGroup.findViewById<View>(R.id.countryMexRb).visibility = View.GONE
    }

    // Each spinner selects the given cycle by its index in the country list; when the cycle is not
    // in that list (indexOf gives -1), the spinner keeps its current or default selection.
    override fun populateCycleSpinners(
        cycleUsa: RCycle,
        cycleCan: RCycle,
        cycleMex: RCycle
    ) {

        val usaCycleAdapt = CycleListAdapter(requireContext(), hosUsaCycleValues)
        usaCycleAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerUsaCycleType.adapter = usaCycleAdapt
        val cycleUsaPosition =
            hosUsaCycleValues.indexOf(cycleUsa)
        if (cycleUsaPosition != -1) {
            spinnerUsaCycleType.setSelection(cycleUsaPosition)
        }

        val canCycleAdapt = CycleListAdapter(requireContext(), hosCanCycleValues)
        spinnerCanCycleType.adapter = canCycleAdapt
        val cycleCanPosition = hosCanCycleValues.indexOf(cycleCan)
        if (cycleCanPosition != -1) {
            spinnerCanCycleType.setSelection(cycleCanPosition)
        }

        val mexCycleAdapt = CycleListAdapter(requireContext(), hosMexCycleValues)
        mexCycleAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerMexCycleType.adapter = mexCycleAdapt
        val cycleMexPosition = hosMexCycleValues.indexOf(cycleMex)
        if (cycleMexPosition != -1) {
            spinnerMexCycleType.setSelection(cycleMexPosition)
        }

    }

    // Only a positive click goes on to save; dismissing this confirmation leaves the selector open
    // and nothing is stored.
    private fun confirmNewZoneAndCycle(newCountry: RCountry, newCycle: RCycle){
    LimitOperatingZoneDialog.newInstance(newCountry, newCycle)
        .apply {
            setConfirmationDialogListener(
                object : LimitOperatingZoneDialog.LimitOperatingZoneListener{
                    override fun onPositiveClick(fragment: DialogFragment) {
                        changeNewCycleChange(newCountry, newCycle)
                    }
                })
        }
        .show(parentFragmentManager, "javaClass")
}

    // Decides between a reset warning and going straight to zone confirmation.
    private fun checkZoneCycleRequirements(newCountry: RCountry, newCycle: RCycle) {
        val newZone = getOperatingZoneForCycle(newCycle)

        // The window length comes from the currently saved cargo and cycle, not from the newly
        // chosen cycle, and is applied in days.
        val maxLookbackHours = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days

        // Keeps cycle-change records whose time is inside the window, counted back from now.
        val allCycleChangesInLookback =
            rHosAlg.hosList.asReversed()
                .filter {it.eventType.isCycleChanged &&
                        it.eventTime > RDateTime.now().minusDays(maxLookbackHours)
                }

        // Records whose payload parses to null, or carries no cycle, are dropped.
        val allCycleValuesAsParsed = allCycleChangesInLookback
            .map {
                gson.fromJson(it.eventTypeSpecificData, CycleChangedRemarkEvent.CycleChangedEventTypeSpecificData::class.java)?.hosCycle
            }
            .filterNotNull()

        // Zones are derived with the same mapping as newZone, so whenever newCycle is among the
        // parsed cycles its zone is in this list too.
        val allZonesForRemarks = allCycleValuesAsParsed.map {
            getOperatingZoneForCycle(it)
        }

        // determine if change requires a cycle reset
        if (newCycle != userPrefs.cycle &&
            allZonesForRemarks.contains(newZone) &&
            allCycleValuesAsParsed.contains(newCycle)
        ) {
            // Example: the saved cycle is A, and within the window there is a change record for
            // cycle B; picking B now shows the warning, while re-picking A or picking a cycle with
            // no record goes straight to confirmation.
            showCycleResetWarningDialog(newCountry, newCycle)
        } else {
            confirmNewZoneAndCycle(newCountry, newCycle)
        }

    }

// The zone comes from the country; only Canada looks at the cycle, treating any cycle that is not
// Canada-south as the north zone.
private fun changeNewCycleChange(newCountry: RCountry, newCycle: RCycle){
    val newZone = when(newCountry){
        RCountry.USA -> USAZone
        RCountry.Canada -> if(newCycle.isCanSouth) CanSouthZone else  CanNorthZone
        RCountry.Mexico -> MexZone
    }

    proceedToSave(newZone, newCycle)
}

    // The presenter saves before the listener is told and before the dialog is dismissed.
    private fun proceedToSave(newZone: ROperatingZone, newCycle: RCycle){
        zoneCycleSelectorPresenter.saveSelectionsAndRecalcRules(newZone, newCycle)
        dialogClosedListener?.onFinish(this)
        dismiss()
    }

    // RadioGroup.check fires the change listener when the checked button changes, which reports
    // the country to the presenter again.
    override fun setCountryCan() {
        countryRadioGroup.check(R.id.countryCanRb)
        spinnerCanCycleType.visibility = View.VISIBLE
        spinnerMexCycleType.visibility = View.GONE
        spinnerUsaCycleType.visibility = View.GONE
    }

    override fun setCountryMex() {
        countryRadioGroup.check(R.id.countryMexRb)
        spinnerCanCycleType.visibility = View.GONE
        spinnerMexCycleType.visibility = View.VISIBLE
        spinnerUsaCycleType.visibility = View.GONE
    }

    override fun setCountryUsa() {
        countryRadioGroup.check(R.id.countryUsaRb)
        spinnerCanCycleType.visibility = View.GONE
        spinnerMexCycleType.visibility = View.GONE
        spinnerUsaCycleType.visibility = View.VISIBLE
    }

    // Applies to all three spinners at once, whichever one is visible.
    override fun allowCycleChange(allow: Boolean) {
        spinnerCanCycleType.isEnabled = allow
        spinnerMexCycleType.isEnabled = allow
        spinnerUsaCycleType.isEnabled = allow
    }

    // The listener is notified before the dialog is cancelled.
    override fun cancel(){
        dialogClosedListener?.onFinish(this)
        dialog?.cancel()
    }

    // Fills zoneCycleSelectorPresenter, which the other methods use.
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.countryCycleSelectorDialogComponent()
            .fragment(this)
            .build()
            .inject(this)
    }

    // The checks run in order, so a cycle flagged for Canada-south wins over the later flags; a
    // cycle matching none of them maps to USAZone.
    private fun getOperatingZoneForCycle(cycle: RCycle): ROperatingZone{
        return when{
            cycle.isCanSouth -> CanSouthZone
            cycle.isCanNorth -> CanNorthZone
            cycle.isMexico -> MexZone
            cycle.isUSA -> USAZone
            else -> USAZone
        }
    }

    // OK continues to the zone confirmation; Cancel puts every spinner back on the per-country
    // cycles saved in preferences, undoing the driver's picks.
    private fun showCycleResetWarningDialog(newCountry: RCountry, newCycle: RCycle) {

        ConfirmationDialog.newInstance(
                    appContext.getString(R.string.warning),
                    appContext.getString(R.string.warning_change_cycle_without_reset),
                    appContext.getString(R.string.ok),
                    appContext.getString(R.string.cancel),
                )
                .apply {
                    setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                        override fun onPositiveClick(fragment: DialogFragment) {
                            confirmNewZoneAndCycle(newCountry, newCycle)
                            super.onPositiveClick(fragment)
                        }

                        override fun onNegativeClick(dialog: DialogFragment) {
                            populateCycleSpinners(
                                cycleUsa = this@ZoneCycleSelectorDialog.userPrefs.cycleUsa,
                                cycleCan = this@ZoneCycleSelectorDialog.userPrefs.cycleCan,
                                cycleMex = this@ZoneCycleSelectorDialog.userPrefs.cycleMex
                            )
                            super.onNegativeClick(dialog)
                        }
                    })
                }
                .show(parentFragmentManager, null)
    }
}
