/*
 * Mutable holder that the dialog fills and the presenter reads, with no checks of its own; every
 * field starts empty, zero, null or Manual.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime

/**
 * What the driver chose and entered in the duty status change dialog, read by its presenter.
 */
class DutyStatusChangeModel {
    /** The chosen status; null while none is chosen and for a break. */
    var eventType: REventType? = null
    /** The status the driver was in when the dialog opened. */
    var previousEventType: REventType? = null
    /**
     * True when the driver chose a break; eventType then stays null.
     */
    var isStartBreak = false
    /**
     * Defaults to the moment the model is created, not the moment the dialog is confirmed.
     */
    var timestamp: RDateTime = RDateTime.now()

    var latitude = 0.0
    var longitude = 0.0
    var location = ""
    var gpsSource: GpsSource? = null
    var distLastGpsFixKm = 0.0
    var odometerKm = 0.0
    /**
     * Manual until the dialog sets another source.
     */
    var odometerSource = OdometerSource.Manual

    var note = ""
    var note2: List<String> = emptyList()

    /** Row id and label of the chosen break option, and whether its alarm is set. */
    var selectedBreakId = 0L
    var breakNote = ""
    var isShouldSetAlarm = false
}
