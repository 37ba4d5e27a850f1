package com.solnonia.hosrules.model

/**
 * A co-driver known to the rules engine; only how many there are matters to the rules.
 */
interface RUser
