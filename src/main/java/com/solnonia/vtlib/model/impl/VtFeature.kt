/*
 * Lists the features a licence can enable and adds Set extensions that test them, some also gated
 * by the device preference switches.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * The features a user's licence enables; stored comma-joined by name in User.enabledFeatures.
 */
enum class VtFeature {
    ELD,
    DVIR
}

fun Set<VtFeature>.isDvirEnabled(devicePrefs: VtDevicePreferences) = devicePrefs.getDvirEnabled() && this.contains(VtFeature.DVIR)
fun Set<VtFeature>.isEldEnabled(devicePrefs: VtDevicePreferences) = devicePrefs.getEldEnabled() && this.contains(VtFeature.ELD)
/**
 * Because && binds tighter than ||, HOS needs an ELD licence plus either the device ELD switch or
 * the logbook switch.
 */
fun Set<VtFeature>.isHosEnabled(devicePrefs: VtDevicePreferences) = this.isEldEnabled(devicePrefs) || devicePrefs.getLogbookEnabled() && this.contains(VtFeature.ELD)
fun Set<VtFeature>.isEld() = this.contains(VtFeature.ELD)
fun Set<VtFeature>.isNotEld()= !this.isEld()
fun Set<VtFeature>.isDvir() = this.contains(VtFeature.DVIR)
/**
 * True only for exactly {DVIR}; {DVIR, ELD} gives false.
 */
fun Set<VtFeature>.isDvirOnly() = this.isDvir() && this.size == 1
