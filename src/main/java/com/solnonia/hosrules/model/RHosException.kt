/*
 * Defines the catalogue of hours-of-service exemptions and groups them into sets by jurisdiction
 * and by cargo type. Each entry has a short summary, a regulation citation and a longer
 * description. getExceptionsForCycle maps each RCycle to the set of exemptions that can be claimed
 * under it, and getExceptionsForCargo does the same for RCargo. Both return the shared sets built
 * once in the companion, not fresh copies. parseException turns a comma-separated string of
 * constant names back into a list of entries. Several sets are derived from usaExceptions, so it
 * must stay declared before them in the companion.
 */
package com.solnonia.hosrules.model

/**
 * The regulation text is not filled in for every entry, so code that displays or matches on it has
 * to tolerate a blank citation.
 */
enum class RHosException(val summary: String, val regulation: String, val description: String) {
    AdverseDrivingConditions("Adverse Driving Conditions", "395.1(b)(1)", "2 Hour Driving Extension for Adverse Driving Conditions"),
    Agricultural("Agricultural Operations", "395.1(k)", "No logs for Agricultural Operations"),
    Asphalt30MinOnDutyBreak("30 Minute OnDuty Break", "FR Vol83No18", "30 Minute OnDuty break for Asphalt drivers"),
    DriverSalesPerson("Driver-Salesperson", "395.1(c)", "Driver-salesperson whose total driving time does not exceed 40 hours in any period of 7 consecutive days"),
    DrivingWindow16Hour("16 Hour Work Shift", "395.1(o)", "16 Hour Work Shift Once Per Week"),
    EmergencyConditions("Emergency Conditions", "395.1(b)(2)", "Relief from All Driving Rules for Emergency Conditions"),
    HazMatInAttendanceBreak("HazMat In-attendance Break", "395.1(q)", "30 Minute in-attendance break for HazMat drivers"),
    HiRail("Hi-rail Vehicle", "395.1(w)", "Hi-rail 2 hour travel exclusion"),
    NotCmv("Not-CMV", "", "No Logs for Non Commercial Motor Vehicle"),
    OilFieldOperations("Oilfield Operations", "395.1(d)", "Oilfield Operations with 24 hour restart"),
    OversizeLoads("Oversize/Overweight Loads", "395.3(a)(3)(ii)", "30 Minute Break Exemption for Oversize/Overweight Loads"),
    PetroleumNoBreak("Petroleum Haulers No Break", "FR Vol83No68", "30 Minute Break Exemption for Petroleum Tank Drivers"),
    ShortHaulNoBreak("Short-haul No Break", "395.1(e)(1)", "30 Minute Break Exemption for Short-haul Drivers (14 hour shift)"),
    ShortHaul12HourNoBreak("Short-haul No Break (12 hour shift)", "395.1(e)(1)", "30 Minute Break Exemption for Short-haul Drivers (12 hour shift)"),
    ShortHaulNoLog("Short-haul CDL No Logs", "395.1(e)(1)", "No Logs for CDL Short-haul Drivers operating within 100 air miles (12 hour shift)"),
    ShortHaulReadyMixed("Short-haul Non CDL/Ready-Mixed Concrete", "395.1(e)(2)", "No Logs for Short-haul Asphalt, Ready-Mixed Concrete Drivers, or Non-CDL-Drivers operating within 150 air miles (14 hour shift)"),
    StateOfEmergency("State of Emergency", "390.23", "Relief from Driving rules for State of Emergency"),
    TransportOfBeesOrLivestock("Transport of Commercial Bees, Livestock", "395.1(u,v)", "30 Minute Break Exemption for Commercial Bees and Livestock haulers"),
    TwentyFourHourRestart("24 Hour Restart", "395.1(l,m)", "24 Hour Restart for Construction, Groundwater well-drilling"),
    UtilityServiceVehicle("Utility Service Vehicle", "395.1(n)", "Relief from All Driving Rules for Utility Service Vehicles"),

    /**
     * State-specific entries; each is added on top of the US set only in the matching state's set
     * below.
     */
    CaliforniaTankDriver("California Tank Drivers", "13 CCR 1212.5(a)", "California flammable tank drivers may drive 10 hours within a work shift"),
    MichiganSeasonalConstruction("Michigan Seasonal Construction", "", "Michigan seasonal construction 70/80 and may drive 12 hours within a 16 hour shift"),
    MinnesotaConstruction("Minnesota Construction Equipment", "221.025 (8)", "No Logs for Construction Equipment operating within 50-mile radius"),

    /**
     * Canadian entries; none of these are in usaExceptions, so US, state and Mexico cycles never
     * offer them.
     */
    Can14DayFertilizer("Canadian Fertilizer Exemption", "", "Canadian Fertilizer Exemption Declared"),
    CanAdverseDrivingConditions("Adverse Conditions", "76(2,3)", "2 Hour Driving Extension for Adverse Driving Conditions"),
    CanEmergencyConditions("Emergency Conditions", "76(1)", "Relief from All Driving Rules for Emergency Conditions"),
    CanFerry("Ferry Crossing More than 5 hours", "17", "Ferry Crossing More than 5 hours"),
    CanLocalNoLog("No Logs", "81", "No logs for drivers operating within 160km of home terminal"),
    CanSpecialPermit("2 Hour Driving Extension Permit", "62", "2 Hour Driving Extension Special Permit"),
    CanOilWellServicePermit("Oil Well Service Permit", "63", "Oil Well Service Permit"),

    /**
     * Alberta-only entry; canAlbertaExceptions is the only set that holds it.
     */
    AbReducedRestOption("Reduced Rest Option", "5(4)", "Reduce the required 8 hours of rest to no less than 4 hours once a week");

    companion object {
        /**
         * Holds all twenty US federal entries, from AdverseDrivingConditions through
         * UtilityServiceVehicle, and is the base for the state and Mexico sets.
         */
        val usaExceptions = setOf(
            Asphalt30MinOnDutyBreak,
            AdverseDrivingConditions,
            Agricultural,
            DriverSalesPerson,
            DrivingWindow16Hour,
            EmergencyConditions,
            HazMatInAttendanceBreak,
            HiRail,
            NotCmv,
            OilFieldOperations,
            OversizeLoads,
            PetroleumNoBreak,
            StateOfEmergency,
            ShortHaulNoBreak,
            ShortHaul12HourNoBreak,
            ShortHaulNoLog,
            ShortHaulReadyMixed,
            TransportOfBeesOrLivestock,
            TwentyFourHourRestart,
            UtilityServiceVehicle
        )

        /**
         * Set plus an element yields a new set, so this has 21 entries and usaExceptions itself
         * keeps 20.
         */
        val californiaExceptions = usaExceptions + CaliforniaTankDriver

        val michiganExceptions = usaExceptions + MichiganSeasonalConstruction

        val minnesotaExceptions = usaExceptions + MinnesotaConstruction

        val canSouthExceptions = setOf(
            CanAdverseDrivingConditions,
            CanEmergencyConditions,
            Can14DayFertilizer,
            CanFerry,
            CanLocalNoLog,
            CanOilWellServicePermit,
            CanSpecialPermit
        )

        /**
         * Set minus an element yields a new set, leaving six of the seven southern entries; the
         * northern cycles cannot claim the fertilizer exemption.
         */
        val canNorthExceptions = canSouthExceptions - Can14DayFertilizer

        val canAlbertaExceptions = setOf(
            AbReducedRestOption,
            CanAdverseDrivingConditions,
            CanEmergencyConditions,
            CanLocalNoLog
        )

        /**
         * This mixes US, Canadian and Michigan entries, so on its own it is not tied to any
         * jurisdiction. Intersecting it with a cycle's set would, for example, keep
         * AdverseDrivingConditions but drop CanAdverseDrivingConditions for a US cycle.
         */
        val hos3CargoPropertyExceptions = setOf(
            CanAdverseDrivingConditions,
            AdverseDrivingConditions,
            OilFieldOperations,
            DrivingWindow16Hour,
            MichiganSeasonalConstruction,
            ShortHaulNoLog,
            OversizeLoads,
            TransportOfBeesOrLivestock
        )

        val hos3CargoPassengerExceptions = setOf(
            AdverseDrivingConditions
        )

        /**
         * Mexico reuses the very same set object as the US rather than a copy.
         */
        val mexicoExceptions = usaExceptions

        /**
         * The when has no else branch and is used as a value, so it compiles only while its
         * branches cover every RCargo value. A new cargo type must get a branch here.
         */
        fun getExceptionsForCargo(cargo: RCargo) = when (cargo) {
            RCargo.PROPERTY -> hos3CargoPropertyExceptions
            RCargo.PASSENGER -> hos3CargoPassengerExceptions
        }

        /**
         * State cycles without their own entry, such as Texas or New York, fall back to the plain
         * US set. Only California, Michigan and Minnesota get an extra entry.
         */
        fun getExceptionsForCycle(cycle: RCycle) = when (cycle) {
            RCycle.US60hr7days,
            RCycle.US70hr8days,
            RCycle.Alaska70hr7days,
            RCycle.Alaska80hr8days,
            RCycle.Alabama60hr7days,
            RCycle.Alabama70hr8days,
            RCycle.Florida70hr7days,
            RCycle.Florida80hr8days,
            RCycle.Illinois60hr7days,
            RCycle.Illinois70hr8days,
            RCycle.Maryland70hr7days,
            RCycle.Maryland80hr8days,
            RCycle.Massachusetts60hr7days,
            RCycle.Massachusetts70hr8days,
            RCycle.NewHampshire60hr7days,
            RCycle.NewHampshire70hr8days,
            RCycle.NewYork60hr7days,
            RCycle.NewYork70hr8days,
            RCycle.NorthCarolina70hr7days,
            RCycle.NorthCarolina80hr8days,
            RCycle.NorthDakota70hr7days,
            RCycle.Pennsylvania60hr7days,
            RCycle.Pennsylvania70hr8days,
            RCycle.SouthCarolina70hr7days,
            RCycle.SouthCarolina80hr8days,
            RCycle.Tennessee60hr7days,
            RCycle.Tennessee70hr8days,
            RCycle.Texas70hr7days,
            RCycle.Vermont60hr7days,
            RCycle.Vermont70hr8days,
            RCycle.Virginia70hr7days,
            RCycle.Virginia80hr8days,
            RCycle.Wisconsin70hr7days,
            RCycle.Wisconsin80hr8days -> usaExceptions

            RCycle.California80hr8days,
            RCycle.California112hr8days -> californiaExceptions

            RCycle.Michigan60hr7days,
            RCycle.Michigan70hr8days -> michiganExceptions

            RCycle.Minnesota60hr7days,
            RCycle.Minnesota70hr8days -> minnesotaExceptions

            // British Columbia shares the southern Canadian set, including the fertilizer
            // exemption.
            RCycle.Can70hr7daysSouth,
            RCycle.Can120hr14daysSouth,
            RCycle.BritishColumbia -> canSouthExceptions

            // Unlike the southern cycles, the northern 80 hour and 120 hour cycles get the set
            // without the fertilizer exemption.
            RCycle.Can80hr7daysNorth,
            RCycle.Can120hr14daysNorth -> canNorthExceptions

            RCycle.Alberta -> canAlbertaExceptions

            RCycle.Mexico -> mexicoExceptions
        }

        /**
         * Names are matched against the constant names, not the summary text, and valueOf is
         * case-sensitive. For example, "HiRail, NotCmv,hirail" gives [HiRail, NotCmv]. Input order
         * is kept and repeated names are not removed. Null or empty input returns an empty list.
         */
        fun parseException(s: String?): List<RHosException> {
            return if (s.isNullOrEmpty()) emptyList() else {
                // Unknown names are skipped
                s.split(",").mapNotNull {
                    try {
                        // Trimming lets spaces follow the commas. An empty piece, as from ",," or
                        // a trailing comma, throws in valueOf and is dropped.
                        RHosException.valueOf(it.trim())
                    } catch (ex: Exception) {
                        null
                    }
                }
            }
        }
    }
}
