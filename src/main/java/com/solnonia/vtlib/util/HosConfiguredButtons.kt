/*
 * Turns the optional account JSON into two key-to-action maps, falling back to built-in defaults,
 * and wraps each action name as a HosButtonModel. The default keys are numbered by withKeys,
 * counting up from hos_main_button_1 for the dashboard and from hos_option_button_1 for the driver
 * options.
 */
package com.solnonia.vtlib.util

import androidx.annotation.StringRes
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.solnonia.vtlib.R

/**
 * Which action each button of the HOS dashboard and of the driver options screen does. A button
 * is the view whose tag is its key; the account property "hosButtons" may give its own sets, as
 * {"mainDashboard": {"key": "LOGS", ...}, "driverOptions": {...}}.
 */
class HosConfiguredButtons(
    val mainDashboardButtons: HosButtonSet,
    val driverOptionButtons: HosButtonSet
) {

    enum class HosButton(@StringRes val label: Int) {
        ADDITIONAL_HOURS(R.string.hos_button_additional_hours),
        DATA_TRANSFER(R.string.hos_button_data_transfer),
        DOCUMENT(R.string.hos_button_document),
        DVIR(R.string.hos_button_dvir),
        EQUIPMENT(R.string.hos_button_equipment),
        EXCEPTION(R.string.hos_button_exception),
        GAIN_TIME(R.string.hos_button_gain_time),
        LOGS(R.string.hos_button_logs),
        MANAGE_CODRIVER(R.string.hos_button_manage_codriver),
        OPTIONS(R.string.hos_button_options),
        RECAP(R.string.hos_button_recap),
        REMARK(R.string.hos_button_remark),
        RETURN_TO_HOS(R.string.hos_button_return_to_hos),
        ROADSIDE_INSPECTION(R.string.hos_button_roadside_inspection),
        SHIFT_CYCLE(R.string.hos_button_shift_cycle),
        SHIPPING_DOCS(R.string.hos_button_shipping_docs)
    }

    /**
     * A configured button; [hosButton] is null for an action this version doesn't know.
     */
    class HosButtonModel(val hosButton: HosButton?)

    /**
     * getButton gives null for a key the set doesn't hold; a known key with an unknown action
     * gives a model whose hosButton is null instead.
     */
    class HosButtonSet(val allButtons: Map<String, HosButtonModel>) {
        fun getButton(key: String): HosButtonModel? = allButtons[key]
    }

    companion object {
        private val DEFAULT_MAIN_DASHBOARD = listOf(
            HosButton.LOGS, HosButton.SHIFT_CYCLE, HosButton.RECAP,
            HosButton.DVIR, HosButton.REMARK, HosButton.OPTIONS
        ).withKeys("hos_main_button_")

        private val DEFAULT_DRIVER_OPTIONS = listOf(
            HosButton.REMARK, HosButton.EXCEPTION, HosButton.SHIPPING_DOCS, HosButton.DOCUMENT,
            HosButton.DATA_TRANSFER, HosButton.ROADSIDE_INSPECTION, HosButton.EQUIPMENT,
            HosButton.GAIN_TIME, HosButton.MANAGE_CODRIVER, HosButton.ADDITIONAL_HOURS
        ).withKeys("hos_option_button_")

        /**
         * Keys count from 1 in list order: the dashboard's first entry maps hos_main_button_1 to
         * LOGS, and its sixth maps hos_main_button_6 to OPTIONS.
         */
        private fun List<HosButton>.withKeys(prefix: String): Map<String, String> =
            mapIndexed { i, button -> "$prefix${i + 1}" to button.name }.toMap()

        /**
         * The account's sets from [json], or the default sets when there is none (or it can't be
         * read); a set the JSON leaves out is the default one.
         */
        fun fromJson(gson: Gson, json: String?): HosConfiguredButtons {
            // Malformed JSON and the literal text null both end as an empty map, so both sets fall
            // back to the defaults.
            val sets: Map<String, Map<String, String>> = try {
                json?.let {
                    gson.fromJson<Map<String, Map<String, String>>>(
                        it, object : TypeToken<Map<String, Map<String, String>>>() {}.type
                    )
                }
            } catch (e: JsonParseException) {
                null
            } ?: emptyMap()

            // A set given in the JSON replaces the default whole rather than merging with it.
            // Giving mainDashboard as {"hos_main_button_1": "RECAP"} leaves hos_main_button_2 and
            // up without a model.
            return HosConfiguredButtons(
                toButtonSet(sets["mainDashboard"] ?: DEFAULT_MAIN_DASHBOARD),
                toButtonSet(sets["driverOptions"] ?: DEFAULT_DRIVER_OPTIONS)
            )
        }

        /**
         * Matching uses the exact, case-sensitive enum name, so "logs" gives a model with a null
         * hosButton.
         */
        private fun toButtonSet(actions: Map<String, String>) = HosButtonSet(
            actions.mapValues { (_, action) -> HosButtonModel(HosButton.values().firstOrNull { it.name == action }) }
        )
    }
}
