/*
 * Builds a fixed set of RDriveLimits objects once, in the static initializer, and hands them out
 * through two array getters: four Canadian cycle sets and two provincial sets. Each set starts
 * from the builder() defaults and then overrides its own cycle values. The static block calls
 * INSTANCE.builder(), so INSTANCE must already be assigned when the block runs. Static
 * initializers run in textual order, and INSTANCE is declared above the block, so this holds.
 */
package com.solnonia.hosrules.limits;

import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction;
import com.solnonia.hosrules.model.RCycle;

public final class RDriveLimitsCan {
   public static final RDriveLimitsCan INSTANCE = new RDriveLimitsCan();
   private static final RDriveLimits Can70hr7daysSouth;
   private static final RDriveLimits Can80hr7daysNorth;
   private static final RDriveLimits Can120hr14daysSouth;
   private static final RDriveLimits Can120hr14daysNorth;
   private static final RDriveLimits[] canadaLimits;
   private static final RDriveLimits Alberta;
   private static final RDriveLimits BritishColumbia;
   private static final RDriveLimits[] canadaProvinceLimits;

   private RDriveLimitsCan() {
   }

   /**
    * Returns a fresh builder with the split-sleeper settings preset: a cumulative limit of 10, and
    * both sleeper periods at 2 with the ContinuousSleeper type. Each limit set gets a new builder,
    * so one set's overrides do not carry into the next.
    */
   private final RDriveLimits.Builder builder() {
      RDriveLimits.Builder builder = new RDriveLimits.Builder();
      builder.splitSleeperCumulativeLimitHours(10);
      builder.sleeperPeriodLongHours(2);
      builder.sleeperPeriodShortHours(2);
      builder.sleeperPeriodLongHoursType(SplitSleeperTypeRestriction.ContinuousSleeper);
      builder.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper);
      return builder;
   }

   /**
    * Returns the static array directly, in the order 70hr south, 120hr south, 80hr north, 120hr
    * north.
    */
   public static RDriveLimits[] getCanadaLimits() {
      return canadaLimits;
   }

   /**
    * Returns the static array directly, holding Alberta and then BritishColumbia.
    */
   public static RDriveLimits[] getCanadaProvinceLimits() {
      return canadaProvinceLimits;
   }

   static {
      // Used by the two northern sets and Alberta to replace the default cumulative limit of 10
      // with 8. The southern sets and BritishColumbia keep 10.
      int splitSleeperHours = 8;
      RDriveLimits.Builder builder = INSTANCE.builder();
      builder.cycle(RCycle.Can70hr7daysSouth);
      builder.canCoreHours(8);
      builder.canDailyDriveLimit(13);
      builder.canDailyOffDutyLimit(10);
      builder.canDailyDutyLimit(14);
      builder.shiftDriveLimit(13);
      builder.shiftElapsedLimit(16);
      builder.canShiftDutyLimit(14);
      builder.shiftResetLimit(8);
      builder.cycleDutyLimit(70);
      builder.cycleDays(7);
      builder.cycleResetLimit(36);
      Can70hr7daysSouth = builder.build();
      // A new builder starts this set again from the builder() defaults rather than from the
      // 70-hour values.
      builder = INSTANCE.builder();
      builder.cycle(RCycle.Can120hr14daysSouth);
      builder.canCoreHours(8);
      builder.canDailyDriveLimit(13);
      builder.canDailyOffDutyLimit(10);
      builder.canDailyDutyLimit(14);
      builder.shiftDriveLimit(13);
      builder.shiftElapsedLimit(16);
      builder.canShiftDutyLimit(14);
      builder.shiftResetLimit(8);
      builder.cycleDutyLimit(120);
      builder.cycleDays(14);
      builder.cycleResetLimit(72);
      // Only the 14-day sets and BritishColumbia set this value: 70 here, 80 for the northern
      // 120-hour set and 24 for BritishColumbia.
      builder.canCycle2OnDutyHoursWithout24Off(70);
      Can120hr14daysSouth = builder.build();
      builder = INSTANCE.builder();
      builder.cycle(RCycle.Can80hr7daysNorth);
      builder.canCoreHours(8);
      // Compared with the southern 70-hour set, the northern values rise from 13 to 15 for daily
      // drive, fall from 10 to 8 for off-duty, rise from 14 to 18 for duty and from 16 to 20 for
      // elapsed.
      builder.canDailyDriveLimit(15);
      builder.canDailyOffDutyLimit(8);
      builder.canDailyDutyLimit(18);
      builder.shiftDriveLimit(15);
      builder.shiftElapsedLimit(20);
      builder.canShiftDutyLimit(18);
      builder.shiftResetLimit(8);
      builder.splitSleeperCumulativeLimitHours(splitSleeperHours);
      builder.cycleDutyLimit(80);
      builder.cycleDays(7);
      builder.cycleResetLimit(36);
      Can80hr7daysNorth = builder.build();
      builder = INSTANCE.builder();
      builder.cycle(RCycle.Can120hr14daysNorth);
      builder.canCoreHours(8);
      builder.canDailyDriveLimit(15);
      builder.canDailyOffDutyLimit(8);
      builder.canDailyDutyLimit(18);
      builder.shiftDriveLimit(15);
      builder.shiftElapsedLimit(20);
      builder.canShiftDutyLimit(18);
      builder.shiftResetLimit(8);
      builder.splitSleeperCumulativeLimitHours(splitSleeperHours);
      builder.cycleDutyLimit(120);
      builder.cycleDays(14);
      builder.cycleResetLimit(72);
      builder.canCycle2OnDutyHoursWithout24Off(80);
      Can120hr14daysNorth = builder.build();
      // The array lists both southern sets first, which differs from the order of the field
      // declarations.
      canadaLimits = new RDriveLimits[]{Can70hr7daysSouth, Can120hr14daysSouth, Can80hr7daysNorth, Can120hr14daysNorth};
      builder = INSTANCE.builder();
      builder.cycle(RCycle.Alberta);
      builder.canCoreHours(8);
      builder.canDailyDriveLimit(24);
      builder.canDailyOffDutyLimit(10);
      builder.canDailyDutyLimit(24);
      builder.shiftDriveLimit(13);
      builder.shiftElapsedLimit(24);
      builder.canShiftDutyLimit(15);
      builder.shiftResetLimit(8);
      builder.splitSleeperCumulativeLimitHours(splitSleeperHours);
      builder.cycleDutyLimit(168);
      builder.cycleResetLimit(0);
      builder.cycleDays(3);
      // Alberta is the only Canadian set with until30MinBreakLimit, and it sets cycleResetLimit to
      // 0.
      builder.until30MinBreakLimit(6);
      Alberta = builder.build();
      builder = INSTANCE.builder();
      builder.cycle(RCycle.BritishColumbia);
      builder.canCoreHours(8);
      builder.cycleDays(7);
      builder.cycleDutyLimit(80);
      builder.cycleResetLimit(9);
      builder.shiftDriveLimit(13);
      builder.shiftElapsedLimit(15);
      builder.shiftResetLimit(9);
      builder.canDailyDriveLimit(13);
      // BritishColumbia alone sets canDailyOffDutyLimit to 0, canCycleDriveLimit to 65 and
      // isAbleToDeferOffDutyTime to false. It also uses 9 for both cycleResetLimit and
      // shiftResetLimit.
      builder.canDailyOffDutyLimit(0);
      builder.canDailyDutyLimit(15);
      builder.canShiftDutyLimit(15);
      builder.canCycle2OnDutyHoursWithout24Off(24);
      builder.canCycleDriveLimit(65);
      builder.isAbleToDeferOffDutyTime(false);
      BritishColumbia = builder.build();
      canadaProvinceLimits = new RDriveLimits[]{Alberta, BritishColumbia};
   }
}
