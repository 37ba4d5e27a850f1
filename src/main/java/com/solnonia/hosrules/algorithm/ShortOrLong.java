/*
 * Enumerates two values, Short and Long, with no behaviour attached.
 */
package com.solnonia.hosrules.algorithm;

public enum ShortOrLong {
   Short,
   Long;
}
