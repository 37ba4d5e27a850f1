/*
 * Builds two Mexico RDriveLimits sets, one for property cargo and one for passenger cargo, once in
 * the static initializer, and returns them from getMexicoLimits in that order. Unlike the Canadian
 * sets, each one starts from a plain new Builder with no split-sleeper presets.
 */
package com.solnonia.hosrules.limits;

import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCycle;

public final class RDriveLimitsMex {
   public static final RDriveLimitsMex INSTANCE = new RDriveLimitsMex();
   private static final RDriveLimits MexicoProperty;
   private static final RDriveLimits MexicoPassenger;
   private static final RDriveLimits[] mexicoLimits;

   private RDriveLimitsMex() {
   }

   public static RDriveLimits[] getMexicoLimits() {
      return mexicoLimits;
   }

   static {
      RDriveLimits.Builder builder = new RDriveLimits.Builder();
      builder.cycle(RCycle.Mexico);
      builder.cargo(RCargo.PROPERTY);
      builder.cycleDays(7);
      builder.cycleDutyLimit(168);
      builder.cycleResetLimit(0);
      builder.shiftDriveLimit(14);
      builder.shiftElapsedLimit(24);
      builder.shiftResetLimit(8);
      builder.until30MinBreakLimit(5);
      MexicoProperty = builder.build();
      builder = new RDriveLimits.Builder();
      builder.cycle(RCycle.Mexico);
      builder.cargo(RCargo.PASSENGER);
      builder.cycleDays(7);
      builder.cycleDutyLimit(168);
      builder.cycleResetLimit(0);
      // The passenger shift drive limit is 7, half the property value of 14, and no
      // until30MinBreakLimit is set for passengers.
      builder.shiftDriveLimit(7);
      builder.shiftElapsedLimit(24);
      builder.shiftResetLimit(8);
      MexicoPassenger = builder.build();
      mexicoLimits = new RDriveLimits[]{MexicoProperty, MexicoPassenger};
   }
}
