package com.solnonia.hosrules.time

/**
 * Thrown for a local date-time that does not exist in a zone, such as a time skipped by a
 * daylight-saving change.
 */
class IllegalInstantException(message: String? = null) : IllegalArgumentException(message)
