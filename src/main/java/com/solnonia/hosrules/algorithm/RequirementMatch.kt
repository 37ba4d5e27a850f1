/*
 * Declared from worst to best, so compareTo ranks AlmostMatches below Matches.
 */
package com.solnonia.hosrules.algorithm

/**
 * How well an event meets a rest-period requirement: not at all (wrong type), of the right type
 * but too short so far, or fully.
 */
enum class RequirementMatch {
    NoMatch,
    AlmostMatches,
    Matches
}
