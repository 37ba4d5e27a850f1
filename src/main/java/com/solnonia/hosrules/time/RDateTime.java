/*
 * Declares a date-time abstraction with a time zone, field getters, and with, plus and minus
 * operations that each return an RDateTime. The constants and now() are delegated to a nested
 * Companion. Its static initializer builds MAX_DATE_TIME from fixed field values and EPOCH from 0,
 * both as KotlinxDateTime. castToKotlinx exposes a kotlinx.datetime Instant.
 */
package com.solnonia.hosrules.time;

import kotlinx.datetime.Instant;

public interface RDateTime extends Comparable<RDateTime> {
   /**
    * Reading $$INSTANCE here runs Companion's static block first, so MAX_DATE_TIME and EPOCH below
    * are already built when their getters are called.
    */
   RDateTime.Companion Companion = RDateTime.Companion.$$INSTANCE;
   RDateTime MAX_DATE_TIME = Companion.getMAX_DATE_TIME();
   RDateTime EPOCH = Companion.getEPOCH();

   /**
    * Returns the KotlinxDateTime type instead of RDateTime, unlike the MAX_DATE_TIME field.
    */
   static KotlinxDateTime getMAX_DATE_TIME() { return Companion.getMAX_DATE_TIME(); }

   /**
    * Delegates through Companion to KotlinxDateTime.Companion.now().
    */
   static RDateTime now() { return Companion.now(); }

   Instant castToKotlinx();

   long getMillis();

   RTimeZone getTimezone();

   int getSecondOfMinute();

   int getMillisOfDay();

   int getYear();

   int getDayOfMonth();

   int getDayOfYear();

   int getMonthOfYear();

   int getMinuteOfDay();

   int getHourOfDay();

   int getMinuteOfHour();

   RDateTime withTime(RLocalTime localTime);

   RDateTime withTime(int hour, int minute, int second, int millis);

   RLocalTime toRLocalTime();

   RLocalDate toRLocalDate();

   RDateTime withDate(int year, int month, int day);

   String toString(String pattern);

   RDateTime withTimeAtStartOfDay();

   RDateTime toRDateTime();

   RDateTime toRDateTime(RTimeZone timeZone);

   boolean isEqual(RDateTime other);

   boolean isAfter(long millis);

   boolean isAfter(RDateTime other);

   boolean isBefore(RDateTime other);

   RDateTime withZone(RTimeZone timeZone);

   RDateTime plus(long millis);

   RDateTime minus(long millis);

   RDateTime minus(RDuration duration);

   RDateTime minusDays(int days);

   RDateTime plusDays(int days);

   RDateTime plus(RDuration duration);

   RDateTime plusHours(int hours);

   RDateTime plusMinutes(int minutes);

   RDateTime plusMillis(int millis);

   RDateTime plusSeconds(int seconds);

   RDateTime minusMillis(int millis);

   RDateTime withSecondOfMinute(int second);

   RDateTime withMillisOfSecond(int millis);

   public static final class Companion {
      private static final KotlinxDateTime MAX_DATE_TIME;
      private static final KotlinxDateTime EPOCH;
      static final RDateTime.Companion $$INSTANCE;

      private Companion() {
      }

      public final KotlinxDateTime getMAX_DATE_TIME() {
         return MAX_DATE_TIME;
      }

      public final KotlinxDateTime getEPOCH() {
         return EPOCH;
      }

      public final RDateTime now() {
         return KotlinxDateTime.Companion.now();
      }

      static {
         // $$INSTANCE is assigned before the two constants are built.
         $$INSTANCE = new RDateTime.Companion();
         MAX_DATE_TIME = KotlinxDateTime.Companion.create(2500, 1, 1, 0, 0, 0, 0, (String) null);
         EPOCH = KotlinxDateTime.Companion.create(0L);
      }
   }
}
