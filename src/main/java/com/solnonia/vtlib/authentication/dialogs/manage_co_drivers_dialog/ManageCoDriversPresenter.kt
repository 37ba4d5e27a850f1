/*
 * Records a co-driver switch by launching two independent coroutines on the application scope, one
 * for the primary driver and one for the co-driver, both handed the shared vbusData.
 */
package com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ManageCoDriversPresenter
(private val eventFactory: EventFactory, private val applicationScope: CoroutineScope, val vbusData: VbusData) :
    ManageCoDriversContract.Presenter {

    override fun createRemarksForCodriverSwitch(primaryDriver: IUserSession?, coDriver: IUserSession?) {
        // One timestamp is taken up front so both events carry the same instant. The two launches
        // are not ordered relative to each other.
        val now = RDateTime.now()

        primaryDriver?.let {
            applicationScope.launch {
                eventFactory.createAssumeRoleAsActiveDriverEvent(it, vbusData, now)
            }
        }

        coDriver?.let {
            applicationScope.launch {
                eventFactory.createRemoveRolesAsActiveDriverRemarkEvent(it, vbusData, now)
            }
        }
    }
}
