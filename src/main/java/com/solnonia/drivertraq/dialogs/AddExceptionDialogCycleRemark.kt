/*
 * Suspends while the AddExceptionDialog's event factory records a cycle-change remark with the
 * given bus data, stamped with the current time.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun AddExceptionDialog.addCycleChangedRemark(
    vbusData: VbusData,
    oldCycle: RCycle,
    newCycle: RCycle
) {
    eventFactory.createCycleChangedRemarkEvent(
        userSession,
        vbusData,
        RDateTime.now(),
        oldCycle,
        newCycle
    )
}
