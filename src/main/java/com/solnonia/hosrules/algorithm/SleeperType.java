/*
 * Two sleeper kinds, Hour2 and Hour8, each with its own check method.
 */
package com.solnonia.hosrules.algorithm;

enum SleeperType {
   Hour2,
   Hour8;

   public final boolean is8hrSleeper() {
      return this == Hour8;
   }

   public final boolean is2hrSleeper() {
      return this == Hour2;
   }
}
