/*
 * Describes a span from a start instant to an end instant: queries for overlap and containment,
 * copies with a new start or end, and the span's length as an RDuration.
 */
package com.solnonia.hosrules.time;

/**
 * A span of time from a start instant to an end instant, made by the RInterval(...) functions.
 */
public interface RInterval {
   RDateTime getStart();

   RDateTime getEnd();

   /**
    * The shared part of both intervals, or null when they only touch or do not meet.
    */
   RInterval overlap(RInterval interval);

   boolean overlaps(RInterval interval);

   boolean contains(RInterval interval);

   boolean contains(RDateTime dateTime);

   RInterval withStart(RDateTime dateTime);

   RInterval withEnd(RDateTime dateTime);

   RDuration toRDuration();

   /**
    * True when the interval ends at or before the given time.
    */
   boolean isBefore(RDateTime dateTime);
}
