/*
 * Exposes one constant flag, always true, through a static getter.
 */
package com.solnonia.hosrules.algorithm;

public final class RHosAlgUsaKt {
   private static final boolean SSB_USE_NEW_IMPLEMENTATION = true;

   public static final boolean getSSB_USE_NEW_IMPLEMENTATION() {
      return SSB_USE_NEW_IMPLEMENTATION;
   }
}
