/*
 * Declares printing of date-times and dates, parsing text into RDateTime, and reconfigured
 * formatter variants.
 */
package com.solnonia.hosrules.time;

public interface RDateTimeFormatter {
   String print(RDateTime dateTime);

   String print(RLocalDate localDate);

   RDateTime parseDateTime(String text);

   RDateTimeFormatter withOffsetParsed();

   RDateTimeFormatter withZone(RTimeZone timeZone);
}
