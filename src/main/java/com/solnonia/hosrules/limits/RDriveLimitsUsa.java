/*
 * Builds a fixed set of driving and duty limit tables for US federal, Alaska and state cycles
 * once, when the class is initialized, and hands them out as two arrays. The static block builds
 * each table with its own RDriveLimits.Builder: it sets a cycle, optionally a cargo kind, then
 * cycle, shift, break and sleeper values, and stores the result of build() in a private static
 * final field. After the last table is built, the block sorts every table into one of two arrays.
 * Tables built with a cargo() call go into the first array, and the rest go into the second.
 * Callers reach the tables only through the two static getters, and nothing is recomputed after
 * initialization.
 */
package com.solnonia.hosrules.limits;

import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction;
import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCycle;

/**
 * The class is final and its constructor is private, so it cannot be subclassed and the only
 * object the code creates is INSTANCE. Every table and both arrays are static, so that object
 * carries no data of its own.
 */
public final class RDriveLimitsUsa {
    /**
     * These are the federal tables, one per cycle and cargo kind. The property and passenger
     * tables of the same cycle differ in reset, shift, break and sleeper values, for example
     * cycleResetLimit 34 against 24 and shiftDriveLimit 11 against 10.
     */
    private static final RDriveLimits US60hr7daysProperty;
    private static final RDriveLimits US60hr7daysPassenger;
    private static final RDriveLimits US70hr8daysProperty;
    private static final RDriveLimits US70hr8daysPassenger;

    /**
     * These are the Alaska 70-hour tables, one for each cargo kind, and both go into
     * usaWithCargoTypeLimits.
     */
    private static final RDriveLimits Alaska70hr7daysProperty;
    private static final RDriveLimits Alaska70hr7daysPassenger;

    /**
     * These are the Alaska 80-hour tables. Unlike the 70-hour pair above, the passenger field is
     * declared and built before the property one.
     */
    private static final RDriveLimits Alaska80hr8daysPassenger;
    private static final RDriveLimits Alaska80hr8daysProperty;

    /**
     * This field is filled at the end of the static block with the 13 tables that make a cargo()
     * call. It is declared before those tables exist, which is legal because a static final field
     * only needs one assignment inside a static initializer.
     */
    private static final RDriveLimits[] usaWithCargoTypeLimits;
    /**
     * This field is filled with the 34 tables that make no cargo() call. Every built table ends up
     * in exactly one of the two arrays.
     */
    private static final RDriveLimits[] usaIntraStateLimits;

    /**
     * Each static final field here must be assigned exactly once in the static block, or the class
     * will not compile. A new table must also be added to one of the arrays, because the fields
     * are private and the getters are the only way out.
     */
    private static final RDriveLimits Alabama60hr7days;
    private static final RDriveLimits Alabama70hr8days;
    private static final RDriveLimits California80hr8days;
    private static final RDriveLimits California112hr8days;
    private static final RDriveLimits Florida70hr7days;
    private static final RDriveLimits Florida80hr8days;
    private static final RDriveLimits Illinois60hr7days;
    private static final RDriveLimits Illinois70hr8days;
    private static final RDriveLimits Maryland70hr7days;
    private static final RDriveLimits Maryland80hr8days;
    private static final RDriveLimits Massachusetts60hr7days;
    private static final RDriveLimits Massachusetts70hr8days;
    private static final RDriveLimits Michigan60hr7days;
    private static final RDriveLimits Michigan70hr8days;
    /**
     * Minnesota is the only state split by cargo kind. Its four tables therefore go into
     * usaWithCargoTypeLimits rather than the intrastate array.
     */
    private static final RDriveLimits Minnesota60hr7daysProperty;
    private static final RDriveLimits Minnesota60hr7daysPassenger;
    private static final RDriveLimits Minnesota70hr8daysProperty;
    private static final RDriveLimits Minnesota70hr8daysPassenger;
    private static final RDriveLimits NewHampshire60hr7days;
    private static final RDriveLimits NewHampshire70hr8days;
    private static final RDriveLimits NewYork60hr7days;
    private static final RDriveLimits NewYork70hr8days;
    /**
     * This table uses the same RCycle.NewYork70hr8days as NewYork70hr8days. The two differ only by
     * the cargo() call and by shift values, and they live in different arrays.
     */
    private static final RDriveLimits NewYork70hr8daysPassenger;
    private static final RDriveLimits NorthCarolina70hr7days;
    private static final RDriveLimits NorthCarolina80hr8days;
    private static final RDriveLimits NorthDakota70hr7days;
    private static final RDriveLimits Pennsylvania60hr7days;
    private static final RDriveLimits Pennsylvania70hr8days;
    private static final RDriveLimits SouthCarolina70hr7days;
    private static final RDriveLimits SouthCarolina80hr8days;
    private static final RDriveLimits Tennessee60hr7days;
    private static final RDriveLimits Tennessee70hr8days;
    private static final RDriveLimits Texas70hr7days;
    private static final RDriveLimits Vermont60hr7days;
    private static final RDriveLimits Vermont70hr8days;
    private static final RDriveLimits Virginia70hr7days;
    private static final RDriveLimits Virginia80hr8days;
    private static final RDriveLimits Wisconsin70hr7days;
    private static final RDriveLimits Wisconsin80hr8days;

    static {
        // One local variable holds the builder for the whole block, but it is pointed at a new
        // Builder before each table. Each table's settings are therefore the calls that follow its
        // own new Builder.
        RDriveLimits.Builder builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.US60hr7days);
        builder.cargo(RCargo.PROPERTY);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        // Property tables set this break limit to 8, while the federal passenger tables use 10.
        // The Alaska tables and most state tables make no call to it at all.
        builder.until30MinBreakLimit(8);
        // The property sleeper pair is short 2 and long 7. The federal passenger tables below use
        // 2 and 2, and the Alaska passenger tables use 2 and 6.
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodLongHours(7);
        US60hr7daysProperty = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.US60hr7days);
        builder.cargo(RCargo.PASSENGER);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        // Federal passenger tables reset the cycle with 24 here, where the federal property tables
        // use 34.
        builder.cycleResetLimit(24);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        // Long and short are set in the reverse order of the property tables; the values set do
        // not depend on which call comes first. Both are 2 here.
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        builder.until30MinBreakLimit(10);
        US60hr7daysPassenger = builder.build();

        // This table matches US60hr7daysProperty in every shift, break and sleeper value. It
        // differs only in cycle, cycleDays 8 and cycleDutyLimit 70.
        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.US70hr8days);
        builder.cargo(RCargo.PROPERTY);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodLongHours(7);
        US70hr8daysProperty = builder.build();

        // This table matches US60hr7daysPassenger except for the cycle, cycleDays 8 and
        // cycleDutyLimit 70. Here cycleDutyLimit is called before cycleDays, which does not change
        // the values set.
        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.US70hr8days);
        builder.cargo(RCargo.PASSENGER);
        builder.cycleDutyLimit(70);
        builder.cycleDays(8);
        builder.cycleResetLimit(24);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        builder.until30MinBreakLimit(10);
        US70hr8daysPassenger = builder.build();

        // The Alaska shift pair is 15 drive and 20 elapsed, against 11 and 14 for federal
        // property. No until30MinBreakLimit call is made for any Alaska table.
        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Alaska70hr7days);
        builder.cargo(RCargo.PROPERTY);
        builder.cycleDays(7);
        builder.cycleResetLimit(34);
        builder.cycleDutyLimit(70);
        builder.shiftDriveLimit(15);
        builder.shiftElapsedLimit(20);
        builder.shiftResetLimit(10);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodLongHours(7);
        Alaska70hr7daysProperty = builder.build();

        // The Alaska passenger table keeps cycleResetLimit at 34, unlike the federal passenger
        // tables at 24. Its long sleeper period is 6, one below the property table's 7.
        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Alaska70hr7days);
        builder.cargo(RCargo.PASSENGER);
        builder.cycleDays(7);
        builder.cycleResetLimit(34);
        builder.cycleDutyLimit(70);
        builder.shiftDriveLimit(15);
        builder.shiftElapsedLimit(20);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(6);
        builder.sleeperPeriodShortHours(2);
        Alaska70hr7daysPassenger = builder.build();

        builder = new RDriveLimits.Builder();
        // The cycle comes with cycleDays 8 and cycleDutyLimit 80. The shift values repeat the
        // Alaska 70-hour passenger table: 15, 20, 8, and sleeper 6 and 2.
        builder.cycle(RCycle.Alaska80hr8days);
        builder.cargo(RCargo.PASSENGER);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(15);
        builder.shiftElapsedLimit(20);
        // Passenger carriers in Alaska start a new shift after 8 hours off and property carriers
        // after 10, as in the Alaska 70 hour tables.
        builder.shiftResetLimit(8);
        // This long sleeper value of 6 is the same as in Alaska70hr7daysPassenger, while the
        // property counterpart below uses 7.
        builder.sleeperPeriodLongHours(6);
        builder.sleeperPeriodShortHours(2);
        Alaska80hr8daysPassenger = builder.build();

        // This table is identical to Alaska70hr7daysProperty apart from the cycle, cycleDays 8 and
        // cycleDutyLimit 80.
        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Alaska80hr8days);
        builder.cargo(RCargo.PROPERTY);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(15);
        builder.shiftElapsedLimit(20);
        builder.shiftResetLimit(10);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodLongHours(7);
        Alaska80hr8daysProperty = builder.build();

        // Alabama makes no cargo() call, yet it uses the federal passenger shift values (10 drive,
        // 15 elapsed, 8 reset) and sleeper values of 2 and 2. It then adds a restriction on the
        // short sleeper period.
        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Alabama60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        // Only the two Alabama tables and the Texas table call sleeperPeriodShortHoursType. Every
        // other table leaves it unset in this block.
        builder.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper);
        Alabama60hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Alabama70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper);
        Alabama70hr8days = builder.build();

        // California sets only the cycle, days, duty, reset and shift values. Like most state
        // tables that follow, it makes no sleeper or break call.
        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.California80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        California80hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.California112hr8days);
        builder.cycleDays(8);
        // At 112, this is the largest cycleDutyLimit in the file, against 80 for the other
        // California table. Its shiftResetLimit is 8 where California80hr8days uses 10.
        builder.cycleDutyLimit(112);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        California112hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // Florida shares the 12 drive and 16 elapsed shift pair with California. Both Florida
        // tables keep shiftResetLimit at 10.
        builder.cycle(RCycle.Florida70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        Florida70hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Florida80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        Florida80hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // Illinois copies the federal property shift values of 11, 14 and 10 but has no break or
        // sleeper calls.
        builder.cycle(RCycle.Illinois60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Illinois60hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Illinois70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Illinois70hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // Maryland uses the 12/16 pair with a shiftResetLimit of 8, the same combination as North
        // Carolina, South Carolina and Virginia.
        builder.cycle(RCycle.Maryland70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        Maryland70hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Maryland80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        Maryland80hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Massachusetts60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Massachusetts60hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Massachusetts70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Massachusetts70hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // The two Michigan tables are the only tables without a cargo() call that set
        // until30MinBreakLimit, using the property value of 8.
        builder.cycle(RCycle.Michigan60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        Michigan60hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Michigan70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        Michigan70hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // Minnesota property carries the federal property shift and break values but makes no
        // sleeper calls.
        builder.cycle(RCycle.Minnesota60hr7days);
        builder.cargo(RCargo.PROPERTY);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        Minnesota60hr7daysProperty = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Minnesota60hr7days);
        builder.cargo(RCargo.PASSENGER);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        // The two Minnesota passenger tables are the only ones in the file with a cycleResetLimit
        // of 0. Every other table uses 24 or 34.
        builder.cycleResetLimit(0);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        Minnesota60hr7daysPassenger = builder.build();

        builder = new RDriveLimits.Builder();
        // This table is the 70-hour, 8-day twin of Minnesota60hr7daysProperty, with all other
        // values the same.
        builder.cycle(RCycle.Minnesota70hr8days);
        builder.cargo(RCargo.PROPERTY);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        builder.until30MinBreakLimit(8);
        Minnesota70hr8daysProperty = builder.build();

        builder = new RDriveLimits.Builder();
        // This table is the 70-hour twin of Minnesota60hr7daysPassenger, including the
        // cycleResetLimit of 0.
        builder.cycle(RCycle.Minnesota70hr8days);
        builder.cargo(RCargo.PASSENGER);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(0);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        Minnesota70hr8daysPassenger = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.NewHampshire60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        NewHampshire60hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.NewHampshire70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        NewHampshire70hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // New York's cargo-free tables use the federal property shift values of 11, 14 and 10.
        builder.cycle(RCycle.NewYork60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        NewYork60hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.NewYork70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        NewYork70hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // The passenger variant switches to 10 drive, 15 elapsed and 8 reset but keeps
        // cycleResetLimit at 34, unlike the federal passenger tables' 24.
        builder.cycle(RCycle.NewYork70hr8days);
        builder.cargo(RCargo.PASSENGER);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(10);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        NewYork70hr8daysPassenger = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.NorthCarolina70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        NorthCarolina70hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.NorthCarolina80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        NorthCarolina80hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // North Dakota has a single table, so it has no 60- or 80-hour counterpart in the
        // intrastate array.
        builder.cycle(RCycle.NorthDakota70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        NorthDakota70hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Pennsylvania60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Pennsylvania60hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Pennsylvania70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Pennsylvania70hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.SouthCarolina70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        SouthCarolina70hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.SouthCarolina80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        SouthCarolina80hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Tennessee60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Tennessee60hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Tennessee70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Tennessee70hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // Texas has a single table and the only shift pair of 12 drive and 15 elapsed. In every
        // table the drive figure stays below the elapsed figure: 11/14, 10/15, 12/16, 12/15 and
        // 15/20.
        builder.cycle(RCycle.Texas70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(15);
        builder.shiftResetLimit(8);
        // Texas shares Alabama's sleeper values of 2 and 2 and its short-period restriction, set
        // by the call that follows.
        builder.sleeperPeriodLongHours(2);
        builder.sleeperPeriodShortHours(2);
        builder.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper);
        Texas70hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Vermont60hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(60);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Vermont60hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Vermont70hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(11);
        builder.shiftElapsedLimit(14);
        builder.shiftResetLimit(10);
        Vermont70hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // Virginia follows the same pattern as the Carolinas: 70 over 7 days or 80 over 8 days,
        // both with a shift pair of 12 and 16 and a reset of 8.
        builder.cycle(RCycle.Virginia70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        Virginia70hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Virginia80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(8);
        Virginia80hr8days = builder.build();

        builder = new RDriveLimits.Builder();
        // Wisconsin matches Virginia except that shiftResetLimit is 10 in both tables.
        builder.cycle(RCycle.Wisconsin70hr7days);
        builder.cycleDays(7);
        builder.cycleDutyLimit(70);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        Wisconsin70hr7days = builder.build();

        builder = new RDriveLimits.Builder();
        builder.cycle(RCycle.Wisconsin80hr8days);
        builder.cycleDays(8);
        builder.cycleDutyLimit(80);
        builder.cycleResetLimit(34);
        builder.shiftDriveLimit(12);
        builder.shiftElapsedLimit(16);
        builder.shiftResetLimit(10);
        Wisconsin80hr8days = builder.build();

        // The array's positions do not follow one passenger/property pattern. The US and Alaska
        // pairs list passenger first, the Minnesota pairs list property first, and New York has a
        // passenger entry only.
        usaWithCargoTypeLimits = new RDriveLimits[]{
                US60hr7daysPassenger,
                US60hr7daysProperty,
                US70hr8daysPassenger,
                US70hr8daysProperty,
                Alaska70hr7daysPassenger,
                Alaska70hr7daysProperty,
                Alaska80hr8daysPassenger,
                Alaska80hr8daysProperty,
                Minnesota60hr7daysProperty,
                Minnesota60hr7daysPassenger,
                Minnesota70hr8daysProperty,
                Minnesota70hr8daysPassenger,
                NewYork70hr8daysPassenger
        };

        // The array lists 34 tables, alphabetical by state with the lower cycle first. None of
        // these tables sets a cargo kind.
        usaIntraStateLimits = new RDriveLimits[]{
                Alabama60hr7days,
                Alabama70hr8days,
                California80hr8days,
                California112hr8days,
                Florida70hr7days,
                Florida80hr8days,
                Illinois60hr7days,
                Illinois70hr8days,
                Maryland70hr7days,
                Maryland80hr8days,
                Massachusetts60hr7days,
                Massachusetts70hr8days,
                Michigan60hr7days,
                Michigan70hr8days,
                NewHampshire60hr7days,
                NewHampshire70hr8days,
                NewYork60hr7days,
                NewYork70hr8days,
                NorthCarolina70hr7days,
                NorthCarolina80hr8days,
                NorthDakota70hr7days,
                Pennsylvania60hr7days,
                Pennsylvania70hr8days,
                SouthCarolina70hr7days,
                SouthCarolina80hr8days,
                Tennessee60hr7days,
                Tennessee70hr8days,
                Texas70hr7days,
                Vermont60hr7days,
                Vermont70hr8days,
                Virginia70hr7days,
                Virginia80hr8days,
                Wisconsin70hr7days,
                Wisconsin80hr8days
        };
    }

    /**
     * This method returns the array filled in the static initializer. Each call gets that same
     * array object rather than a new one.
     */
    public static RDriveLimits[] getUsaWithCargoTypeLimits() {
        return usaWithCargoTypeLimits;
    }

    /**
     * This method returns the intrastate array built once in the static block. Every call receives
     * that same array object.
     */
    public static RDriveLimits[] getUsaIntraStateLimits() {
        return usaIntraStateLimits;
    }

    /**
     * Java runs static initializers in textual order, so every table and both arrays already exist
     * when this instance is created. The constructor does nothing with them either way.
     */
    public static final RDriveLimitsUsa INSTANCE = new RDriveLimitsUsa();

    /**
     * The constructor is private and empty, and the class declares no instance state for it to set
     * up.
     */
    private RDriveLimitsUsa() {}

}
