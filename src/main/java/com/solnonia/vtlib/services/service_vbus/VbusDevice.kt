/*
 * Catalogs the vehicle bus devices the app can talk to, pairing each with a string resource that
 * names its ELD registration account property, a connection type and a display label. Callers
 * resolve the property key through a Context. They turn stored or user-supplied device strings
 * back into an entry through parseFromString, which falls back to NONE for anything it cannot
 * match.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.text.TextUtils

import androidx.annotation.StringRes

import com.solnonia.vtlib.R

/**
Supported vehicle bus devices with their ELD registration id account property key, connection type and display label
 */

enum class VbusDevice(
    @StringRes private val eldRegistrationIdAcctPropKey: Int,
    val vbusConnectionType: VbusConnectionType,
    val label: String
) {
    /**
     * Declaration order matters: parseFromString scans values() in this order and returns the
     * first entry whose name or label matches, so inserting or moving entries changes which one
     * wins should two ever match the same text.
     */
    AMGC(
        R.string.account_prop_hos_eld_registration_id_amgc,
        VbusConnectionType.Intent,
        "AMGC"
    ),
    ASTUS(
        R.string.account_prop_hos_eld_registration_id_astus,
        VbusConnectionType.BluetoothLe,
        "Astus TAG"
    ),
    ASTUS_QC25(
        R.string.account_prop_hos_eld_registration_id_astus_qc25,
        VbusConnectionType.BluetoothLe,
        "Astus QC25"
    ),
    ATBS_INTERPRETER(
        R.string.account_prop_hos_eld_registration_id_atbs_interpreter,
        VbusConnectionType.Bluetooth,
        "ATBS Interpreter"
    ),
    ATLAS(
        R.string.account_prop_hos_eld_registration_id_atlas,
        VbusConnectionType.BluetoothLe,
        "Atlas"
    ),
    ATRACKAK11(
        R.string.account_prop_hos_eld_registration_id_atrack_ak11,
        VbusConnectionType.BluetoothLe,
        "ATrack AK11"
    ),
    /**
     * The J1708 and OBDII variants reuse the AK11 registration key and connection type, so they
     * differ from ATRACKAK11 only in name and label, and getEldRegistrationIdAcctPropKey returns
     * the same string for all three.
     */
    ATRACKAK11_J1708(
        R.string.account_prop_hos_eld_registration_id_atrack_ak11,
        VbusConnectionType.BluetoothLe,
        "ATrack AK11 J1708"
    ),
    ATRACKAK11_OBDII(
        R.string.account_prop_hos_eld_registration_id_atrack_ak11,
        VbusConnectionType.BluetoothLe,
        "ATrack AK11 OBDII"
    ),
    ATRACKAU7(
        R.string.account_prop_hos_eld_registration_id_atrack_au7,
        VbusConnectionType.Bluetooth,
        "ATrack AU7"
    ),
    ATRACKAX7B(
        R.string.account_prop_hos_eld_registration_id_atrack_ax7,
        VbusConnectionType.Bluetooth,
        "ATrack AX7B"
    ),
    ATRACKAX7B_OBDII(
        R.string.account_prop_hos_eld_registration_id_atrack_ax7,
        VbusConnectionType.Bluetooth,
        "ATrack AX7B OBDII"
    ),
    /**
     * The BLE variants of the AX9 point at the same two registration keys as the classic J1939 and
     * OBD2 entries further down but connect over Bluetooth LE instead of classic Bluetooth, so the
     * key alone does not identify the connection type.
     */
    ATRACKAX9_BLE(
        R.string.account_prop_hos_eld_registration_id_atrack_ax9_j1939,
        VbusConnectionType.BluetoothLe,
        "ATrack AX9 BLE"
    ),
    ATRACKAX9_BLE_OBDII(
        R.string.account_prop_hos_eld_registration_id_atrack_ax9_obd2,
        VbusConnectionType.BluetoothLe,
        "ATrack AX9 BLE OBDII"
    ),
    ATRACKAX9_J1939(
        R.string.account_prop_hos_eld_registration_id_atrack_ax9_j1939,
        VbusConnectionType.Bluetooth,
        "ATrack AX9 Classic"
    ),
    ATRACKAX9_OBD2(
        R.string.account_prop_hos_eld_registration_id_atrack_ax9_obd2,
        VbusConnectionType.Bluetooth,
        "ATrack AX9 Classic OBDII"
    ),
    ATRACKAX11(
        R.string.account_prop_hos_eld_registration_id_atrack_ax11,
        VbusConnectionType.BluetoothLe,
        "ATrack AX11"
    ),
    ATRACKAX11_J1708(
        R.string.account_prop_hos_eld_registration_id_atrack_ax11,
        VbusConnectionType.BluetoothLe,
        "ATrack AX11 J1708"
    ),
    ATRACKAX11_OBDII(
        R.string.account_prop_hos_eld_registration_id_atrack_ax11,
        VbusConnectionType.BluetoothLe,
        "ATrack AX11 OBDII"
    ),
    AXISAXONE(
        R.string.account_prop_hos_eld_registration_id_axis_ax_one,
        VbusConnectionType.BluetoothLe,
        "Axis AX ONE"
    ),
    /**
     * This label is upper case unlike its siblings; parseFromString compares labels ignoring case,
     * so it still matches input such as "Axis AX ONE J1708".
     */
    AXISAXONE_J1708(
        R.string.account_prop_hos_eld_registration_id_axis_ax_one,
        VbusConnectionType.BluetoothLe,
        "AXIS AX ONE J1708"
    ),
    AXISAXONE_OBDII(
        R.string.account_prop_hos_eld_registration_id_axis_ax_one,
        VbusConnectionType.BluetoothLe,
        "Axis AX ONE OBDII"
    ),
    AZUGA(
        R.string.account_prop_hos_eld_registration_id_azuga,
        VbusConnectionType.Intent,
        "Azuga"
    ),
    /**
     * This MDT registration key is shared by three serial entries: this one, CALAMPVSERIES and
     * ELD_2000D.
     */
    CALAMPCMFMDT(
        R.string.account_prop_hos_eld_registration_id_calamp_cmf_mdt,
        VbusConnectionType.Serial,
        "CalAmp MDT7"
    ),
    CALAMPLMU3640(
        R.string.account_prop_hos_eld_registration_id_calamp_lmu_3640,
        VbusConnectionType.BluetoothLe,
        "CalAmp 3640"
    ),
    CALAMPLMU4230BT(
        R.string.account_prop_hos_eld_registration_id_calamp_lmu_4230bt,
        VbusConnectionType.Bluetooth,
        "CalAmp 4230 Classic"
    ),
    CALAMPLMU4230BTLE(
        R.string.account_prop_hos_eld_registration_id_calamp_lmu_4230ble,
        VbusConnectionType.BluetoothLe,
        "CalAmp 4230 BLE"
    ),
    CALAMPSERIAL(
        R.string.account_prop_hos_eld_registration_id_calamp_serial,
        VbusConnectionType.Serial,
        "CalAmp Hardwire"
    ),
    CALAMPVSERIES(
        R.string.account_prop_hos_eld_registration_id_calamp_cmf_mdt,
        VbusConnectionType.Serial,
        "CalAmp V-Series"
    ),
    /**
     * Both ROVR dT9 entries borrow the AX9 J1939 and OBD2 registration keys; several legacy
     * strings in parseFromString, including the raw AX9 names, resolve to these entries rather
     * than to the ATRACKAX9 ones.
     */
    CARTASITEROVRDT9_J1939(
        R.string.account_prop_hos_eld_registration_id_atrack_ax9_j1939,
        VbusConnectionType.Bluetooth,
        "ROVR dT9 J1939"
    ),
    CARTASITEROVRDT9_OBD2(
        R.string.account_prop_hos_eld_registration_id_atrack_ax9_obd2,
        VbusConnectionType.Bluetooth,
        "ROVR dT9 OBD2"
    ),
    CYPRESS_CTM_ONE_M(
        R.string.account_prop_hos_eld_registration_id_cypress_ctm_one_m,
        VbusConnectionType.BluetoothLe,
        "Cypress CTM-ONE-M"
    ),
    DIGIWVA(
        R.string.account_prop_hos_eld_registration_id_digi_wva,
        VbusConnectionType.Wifi,
        "Digi WVA"
    ),
    ELD_2000D(
        R.string.account_prop_hos_eld_registration_id_calamp_cmf_mdt,
        VbusConnectionType.Serial,
        "ELD-2000D"
    ),
    ELM325_J1708(
        R.string.account_prop_hos_eld_registration_id_elm325_j1708,
        VbusConnectionType.Bluetooth,
        "ELM325 (BAFX...) (J1708)"
    ),
    ELM327_J1939(
        R.string.account_prop_hos_eld_registration_id_elm327_j1939,
        VbusConnectionType.Bluetooth,
        "ELM327 (BAFX...) J1939 Black Port"
    ),
    /**
     * The green-port variant shares the black-port J1939 key and connection type; only the name
     * and label tell them apart when parsing.
     */
    ELM327_J1939_GREEN(
        R.string.account_prop_hos_eld_registration_id_elm327_j1939,
        VbusConnectionType.Bluetooth,
        "ELM327 (BAFX...) J1939 Green Port"
    ),
    ELM327_OBD2(
        R.string.account_prop_hos_eld_registration_id_elm327_obd2,
        VbusConnectionType.Bluetooth,
        "ELM327 (BAFX...) (OBDII)"
    ),
    GENX6(
        R.string.account_prop_hos_eld_registration_id_genx,
        VbusConnectionType.BluetoothLe,
        "GenX 6"
    ),
    GEOMETRIS(
        R.string.account_prop_hos_eld_registration_id_geometris,
        VbusConnectionType.BluetoothLe,
        "Geometris"
    ),
    GEOTAB(
        R.string.account_prop_hos_eld_registration_id_geotab,
        VbusConnectionType.Serial,
        "Geotab"
    ),
    GPSI_5000(
        R.string.account_prop_hos_eld_registration_id_calamp_lmu_3640,
        VbusConnectionType.BluetoothLe,
        "GPSI-5000"
    ),
    IOSIX(
        R.string.account_prop_hos_eld_registration_id_iosix,
        VbusConnectionType.BluetoothLe,
        "IOSiX"
    ),
    IVGB(
        R.string.account_prop_hos_eld_registration_id_ivgb,
        VbusConnectionType.Intent,
        "IVGB"
    ),
    LYTX_SV2(
        R.string.account_prop_hos_eld_registration_id_lytx_sv2,
        VbusConnectionType.Wifi,
        "LytxSV2"
    ),
    /**
     * MGNOBD shares the ATBS interpreter registration key and classic Bluetooth, and the legacy
     * string "Mitac MBT 001" parses to it.
     */
    MGNOBD(
        R.string.account_prop_hos_eld_registration_id_atbs_interpreter,
        VbusConnectionType.Bluetooth,
        "MGNOBD"
    ),
    MGNOBDBA(
        R.string.account_prop_hos_eld_registration_id_mgnobdba,
        VbusConnectionType.BluetoothLe,
        "MGNOBDBA"
    ),
    PACIFICTRACK(
        R.string.account_prop_hos_eld_registration_id_pacific_track_pt30,
        VbusConnectionType.BluetoothLe,
        "Pacific Track PT30"
    ),
    PACIFICTRACKPT40(
        R.string.account_prop_hos_eld_registration_id_pacific_track_pt40,
        VbusConnectionType.BluetoothLe,
        "Pacific Track Pt40"
    ),
    SUNTECHST20(
        R.string.account_prop_hos_eld_registration_id_suntech_st20,
        VbusConnectionType.Serial,
        "Suntech ST20"
    ),
    TRACKIT(
        R.string.account_prop_hos_eld_registration_id_trackit,
        VbusConnectionType.Intent,
        "Trackit"
    ),
    XIRGO(
        R.string.account_prop_hos_eld_registration_id_xirgo,
        VbusConnectionType.BluetoothLe,
        "Xirgo XT6360"
    ),
    XRSRELAY(
        R.string.account_prop_hos_eld_registration_id_xrs_relay,
        VbusConnectionType.Intent,
        "XRS Relay"
    ),
    /**
     * The direct variant shares the relay's key and Intent connection, differing only in name and
     * label.
     */
    XRSRELAY_DIRECT(
        R.string.account_prop_hos_eld_registration_id_xrs_relay,
        VbusConnectionType.Intent,
        "XRS Relay Direct"
    ),
    /**
     * NONE and SIMULATOR both use the generic registration key resource; NONE is also what
     * parseFromString returns for null, empty or unrecognised input.
     */
    NONE(R.string.account_prop_hos_eld_registration_id, VbusConnectionType.Intent, "None"),
    SIMULATOR(
        R.string.account_prop_hos_eld_registration_id,
        VbusConnectionType.Intent,
        "Simulator"
    );

    /**
     * Resolves the resource through the given Context, so the result is the string defined for
     * that resource id; entries that share a resource id return the same key.
     */
    fun getEldRegistrationIdAcctPropKey(context: Context): String {
        return context.getString(eldRegistrationIdAcctPropKey)
    }

    companion object {
        /**
         * Maps a stored device string to an entry in three steps: null or empty gives NONE, then
         * an exact, case-sensitive alias table for older spellings, then a case-insensitive match
         * on name or label.
         */
        fun parseFromString(str: String?): VbusDevice {
            // TextUtils.isEmpty treats null and "" alike; a string of spaces is not empty and
            // continues to the matching steps.
            if (TextUtils.isEmpty(str)) {
                return VbusDevice.NONE
            }

            // The alias check is case-sensitive and untrimmed: "ELM327" returns ELM327_J1939, but
            // "elm327" skips the table and, matching no name or label below, ends as NONE.
            when (str) {
                "Cartasite ROVR dT9" -> { return VbusDevice.CARTASITEROVRDT9_J1939 }
                "Lytx SV2" -> { return VbusDevice.LYTX_SV2 }
                "ELM327 (BAFX...)" -> { return VbusDevice.ELM327_J1939 }
                "ATrackAx9OBD2" -> { return VbusDevice.CARTASITEROVRDT9_OBD2 }
                "Cartasite ROVR dT9 J1939" -> { return VbusDevice.CARTASITEROVRDT9_J1939 }
                "Cartasite ROVR dT9 OBDII" -> { return VbusDevice.CARTASITEROVRDT9_OBD2 }
                "Cartasite ROVR dT9 OBD2" -> { return VbusDevice.CARTASITEROVRDT9_OBD2 }
                "ATrackAx9J1939" -> { return VbusDevice.CARTASITEROVRDT9_J1939 }
                "ATrackAU7 J1939" -> { return VbusDevice.ATRACKAU7 }
                "ELM327" -> { return VbusDevice.ELM327_J1939 }
                "Mitac MBT 001" -> { return VbusDevice.MGNOBD }
            }

            // Example: "atlas" equals the name ATLAS ignoring case, and "Pacific Track PT40"
            // matches the label "Pacific Track Pt40" of PACIFICTRACKPT40. Whitespace is not
            // trimmed, so " Atlas" matches nothing and falls back to NONE.
            return VbusDevice.values().find { oneDevice ->
                oneDevice.name.equals(str, ignoreCase = true) || oneDevice.label.equals(str, ignoreCase = true)
            } ?: NONE
        }
    }
}
