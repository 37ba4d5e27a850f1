/*
 * Extends EventFactory with a suspending builder for ELD authentication remarks. It picks the
 * rule-model event from the action, then wraps it with the session, vehicle bus data and the
 * factory's scope and bus-change streams. It returns whatever addEvent yields, which may be null.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.Internal
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent.ActionType
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil

suspend fun EventFactory.createEldAuthenticationRemarkEvent(
    action: ActionType,
    userSession: IUserSession,
    vbusData: VbusData,
    driverDailyUtil: DriverDailyUtil
): IDriverHistory? {

    // Only DRIVER_AUTHENTICATE maps to EldAuthentication; every other action value becomes
    // EldUnAuthentication.
    val eld: Internal = if (action == ActionType.DRIVER_AUTHENTICATE) EldAuthentication else EldUnAuthentication

    val eventBuilder = EldAuthenticationRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        action,
        driverDailyUtil,
        eld,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )
    return eventBuilder.addEvent()

}
