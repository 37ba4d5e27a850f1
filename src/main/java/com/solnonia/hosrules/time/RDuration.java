/*
 * Declares the duration type of the time package with its shared constants and factories: the
 * static methods forward to the single Companion instance, which builds KotlinxDuration values
 * from milliseconds or from whole seconds, minutes, hours or days, so Java callers get the same
 * results whichever way they call. Only the Companion builds durations from units; the
 * conversions, arithmetic and comparisons declared here belong to KotlinxDuration.
 */
package com.solnonia.hosrules.time;

/**
 * A length of time, held as whole seconds plus a nanosecond part by {@link KotlinxDuration}.
 * Values are never changed in place; plus and minus return new durations.
 */
public interface RDuration extends Comparable<RDuration> {
   /**
    * Handle for Java callers, which reach the factories as RDuration.Companion.standardSeconds(15).
    */
   RDuration.Companion Companion = new RDuration.Companion();

   RDuration ZERO = new KotlinxDuration(0L, 0L);

   /**
    * Stands for "no limit"; whole seconds are capped so that the millisecond count still fits a
    * long.
    */
   RDuration MAX_DURATION = new KotlinxDuration(Long.MAX_VALUE / 1000L, 0L);

   long getMillis();

   long getStandardSeconds();

   long getStandardMinutes();

   long getStandardHours();

   long getStandardDays();

   RDuration plus(RDuration duration);

   RDuration minus(RDuration duration);

   RDays toStandardDays();

   boolean isEqual(RDuration duration);

   boolean isShorterThan(RDuration duration);

   boolean isLongerThan(RDuration duration);

   RPeriod toPeriod();

   /**
    * ISO-8601 text such as "PT90.000S", read back by KotlinxDuration.parse.
    */
   String serialize();

   KotlinxDuration castToKotlinx();

   static RDuration getZERO() {
      return ZERO;
   }

   static RDuration getMAX_DURATION() {
      return MAX_DURATION;
   }

   static RDuration millis(long millis) {
      return Companion.millis(millis);
   }

   static RDuration standardSeconds(long seconds) {
      return Companion.standardSeconds(seconds);
   }

   static RDuration standardMinutes(long minutes) {
      return Companion.standardMinutes(minutes);
   }

   static RDuration standardHours(long hours) {
      return Companion.standardHours(hours);
   }

   static RDuration standardDays(long days) {
      return Companion.standardDays(days);
   }

   final class Companion {
      /**
       * The private constructor leaves the Companion field as the only instance.
       */
      private Companion() {
      }

      /**
       * The remainder below one second becomes the nanosecond part, with the sign of the whole
       * value; e.g. -1500 gives -1 second and -500,000,000 nanos.
       */
      public RDuration millis(long millis) {
         // Java's division and remainder both truncate toward zero, so the two parts share a sign:
         // 2750 gives 2 seconds and 750,000,000 nanos.
         return new KotlinxDuration(millis / 1000L, (millis % 1000L) * 1_000_000L);
      }

      public RDuration standardSeconds(long seconds) {
         return new KotlinxDuration(seconds, 0L);
      }

      public RDuration standardMinutes(long minutes) {
         // Converted to seconds, e.g. 90 minutes gives 5,400 seconds.
         return new KotlinxDuration(minutes * 60L, 0L);
      }

      public RDuration standardHours(long hours) {
         // e.g. 8 hours gives 28,800 seconds.
         return new KotlinxDuration(hours * 3600L, 0L);
      }

      public RDuration standardDays(long days) {
         // A day is always 86,400 seconds here, e.g. 2 days gives 172,800 seconds whatever the
         // calendar.
         return new KotlinxDuration(days * 86_400L, 0L);
      }
   }
}
