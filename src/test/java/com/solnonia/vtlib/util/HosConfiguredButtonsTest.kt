/*
 * Parses hosButtons values with HosConfiguredButtons.fromJson and checks the keys and actions of
 * the main-dashboard and driver-option sets.
 */
package com.solnonia.vtlib.util

import com.google.gson.Gson
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The dashboard's and driver options' buttons as the account property "hosButtons" sets them.
 */
class HosConfiguredButtonsTest {
    private val gson = Gson()

    @Test
    fun accountSetsReplaceTheDefaults() {
        val buttons = HosConfiguredButtons.fromJson(
            gson, """{"mainDashboard": {"b1": "RECAP", "b2": "SOMETHING_NEWER"}}"""
        )
        val main = buttons.mainDashboardButtons
        // Only the account's two keys remain; none of the default buttons is merged in.
        assertEquals(setOf("b1", "b2"), main.allButtons.keys)
        assertEquals(HosButton.RECAP, main.getButton("b1")?.hosButton)
        // An action this version doesn't know keeps its button, with no action.
        assertNull(main.getButton("b2")?.hosButton)
        // The set the account leaves out is the default one.
        assertEquals(HosButton.REMARK, buttons.driverOptionButtons.getButton("hos_option_button_1")?.hosButton)
    }

    @Test
    fun missingOrUnreadablePropertyGivesTheDefaults() {
        // null and malformed text must come out alike, so a parse failure yields the defaults
        // rather than an exception.
        for (json in listOf(null, "not json")) {
            val main = HosConfiguredButtons.fromJson(gson, json).mainDashboardButtons
            assertEquals(6, main.allButtons.size)
            assertEquals(HosButton.LOGS, main.getButton("hos_main_button_1")?.hosButton)
        }
    }
}
