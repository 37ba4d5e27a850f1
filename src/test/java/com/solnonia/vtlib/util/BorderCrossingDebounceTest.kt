/*
 * Steps a BorderCrossingDebounce, built with its threshold, through RStateCountry fixes and reads
 * hasExceededDebounce and borderCrossingTimestamp between steps.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.RStateCountry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A border crossing is confirmed only after enough fixes in a row fall in the same new state; a
 * fix elsewhere starts the count again, and the crossing time is that of the first of the run.
 */
class BorderCrossingDebounceTest {

    @Test
    fun confirmsAfterTheCountOfFixesInTheSameState() {
        val debounce = BorderCrossingDebounce(3)
        debounce.processValue(RStateCountry.ON)
        debounce.processValue(RStateCountry.ON)
        // Two fixes against a threshold of three, so the crossing is not yet confirmed.
        assertFalse(debounce.hasExceededDebounce)
        debounce.processValue(RStateCountry.ON)
        assertTrue(debounce.hasExceededDebounce)
    }

    @Test
    fun aFixInAnotherStateStartsTheCountAgain() {
        val debounce = BorderCrossingDebounce(2)
        debounce.processValue(RStateCountry.ON)
        // With a threshold of 2, MI starts a run of one, so the ON before it adds nothing to the
        // count.
        debounce.processValue(RStateCountry.MI)
        assertFalse(debounce.hasExceededDebounce)
        debounce.processValue(RStateCountry.MI)
        assertTrue(debounce.hasExceededDebounce)
    }

    @Test
    fun theCrossingTimeIsTheFirstFixOfTheRun() {
        val debounce = BorderCrossingDebounce(3)
        debounce.processValue(RStateCountry.NY)
        val firstFix = debounce.borderCrossingTimestamp
        // The pause gives the later fixes a later clock time, so a timestamp taken from them would
        // differ from firstFix.
        Thread.sleep(5)
        debounce.processValue(RStateCountry.NY)
        debounce.processValue(RStateCountry.NY)
        assertEquals(firstFix, debounce.borderCrossingTimestamp)
    }
}
