/*
 * Models duty statuses as a closed, two-level hierarchy of singleton objects and reads them back
 * from the text the host app sends. Because DutyStatus nests under EventType, login replies can
 * require a real duty status, while the allowed-status list may also hold YardMoves and
 * PersonalConveyance. The converter matches against its own list of objects, so a new object must
 * also be added to eventTypes or fromString will never return it.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * A duty status a driver can be in or change to. Yard moves and personal conveyance are special
 * driving categories on top of on duty and off duty, not duty statuses of their own.
 */
sealed class EventType(val name: String) {

    sealed class DutyStatus(name: String) : EventType(name) {
        object OffDuty : DutyStatus("OffDuty")
        object Sleeper : DutyStatus("Sleeper")
        object Driving : DutyStatus("Driving")
        object OnDuty : DutyStatus("OnDuty")
        object WaitingAtSite : DutyStatus("WaitingAtSite")
    }

    object YardMoves : EventType("YardMoves")
    object PersonalConveyance : EventType("PersonalConveyance")
}

/** Reads the event type names that the HOS app sends (HOS_EXTRA_CURRENT_STATUS, HOS_EXTRA_STATUS_LIST). */
object EventTypeStringConverter {

    /**
     * Order decides nothing here, since no two names normalise to the same key.
     */
    private val eventTypes = listOf(
        EventType.DutyStatus.OffDuty,
        EventType.DutyStatus.Sleeper,
        EventType.DutyStatus.Driving,
        EventType.DutyStatus.OnDuty,
        EventType.DutyStatus.WaitingAtSite,
        EventType.YardMoves,
        EventType.PersonalConveyance,
    )

    /**
     * The event type named [value]. Case, spaces, dashes and underscores are ignored, so "OffDuty",
     * "Off Duty" and "OFF_DUTY" all read as off duty. Null for a name that is no event type here.
     */
    fun fromString(value: String): EventType? {
        val key = value.normalized()
        return eventTypes.firstOrNull { it.name.normalized() == key }
    }

    /**
     * Keeps only letters and digits, then lowercases, so "Waiting-At-Site" becomes
     * "waitingatsite"; an empty or all-punctuation input becomes "" and matches no name, giving
     * null.
     */
    private fun String.normalized() = filter { it.isLetterOrDigit() }.lowercase()
}
