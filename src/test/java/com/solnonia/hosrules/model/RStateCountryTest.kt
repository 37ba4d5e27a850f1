/*
 * Checks RStateCountry.hasIntrastateRules for states that have intrastate cycles and for a state
 * and a province that have none, one assertion per entry.
 */
package com.solnonia.hosrules.model

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which states have intrastate rules: the gate of the intrastate dialog (AbstractEvent). */
class RStateCountryTest {

    @Test
    fun statesWithIntrastateCyclesHaveIntrastateRules() {
        // Texas70hr7days and NewYork60hr7days (the state's name without its space) are intrastate
        // cycles; Minnesota60hr7days is among the cycles by cargo type.
        assertTrue(RStateCountry.TX.hasIntrastateRules())
        assertTrue(RStateCountry.NY.hasIntrastateRules())
        assertTrue(RStateCountry.MN.hasIntrastateRules())
    }

    @Test
    fun otherStatesAndProvincesHaveNone() {
        // No cycle starts with "westvirginia" (Virginia's do not), "arkansas" or "ontario".
        for (state in listOf(RStateCountry.WV, RStateCountry.AR, RStateCountry.ON)) {
            // Passing state.name as the message names the entry that fails.
            assertFalse(state.name, state.hasIntrastateRules())
        }
    }
}
