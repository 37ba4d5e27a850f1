/*
 * The presenter receives its view through setView, is then driven by country changes, save and
 * cancel, and answers through the view's populate, country selection and cycle-permission calls.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone

/**
 * The operating zone and cycle dialog (ZoneCycleSelectorDialog) and what saves the choice
 * (ZoneCycleSelectorPresenter).
 */
interface ZoneCycleSelectorContract {

    interface View {
        /** Hides the countries the account does not allow. */
        fun populateCountryRadio(showUsa: Boolean, showCan: Boolean, showMex: Boolean)

        /** Fills the three cycle spinners, each set to the driver's cycle of that country. */
        fun populateCycleSpinners(cycleUsa: RCycle, cycleCan: RCycle, cycleMex: RCycle)

        fun setCountryUsa()

        fun setCountryCan()

        fun setCountryMex()

        fun allowCycleChange(allow: Boolean)

        fun cancel()
    }

    interface Presenter {
        fun setView(view: View)

        fun processCountryChanged(country: RCountry)

        /**
         * Saves the zone and the cycle together and recalculates the rules;
         * ZoneChangeConfirmationActivityDialog calls it directly, without calling setView first.
         */
        fun saveSelectionsAndRecalcRules(operatingZone: ROperatingZone, cycle: RCycle)

        fun cancel()
    }
}
