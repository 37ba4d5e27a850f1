/*
 * Builds the add-or-edit equipment presenter from a view and an EquipmentUtil.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentPresenter;
import com.solnonia.vtlib.util.EquipmentUtil;

public abstract class AddOrEditEquipmentDialogModule {
    /**
     * Package-private, so only callers in this package, such as the matching factory, can reach
     * it; each call constructs a separate presenter.
     */
    static AddOrEditEquipmentContract.Presenter provideAddOrEditEquipmentPresent(AddOrEditEquipmentContract.View addOrEditEquipmentViewView, EquipmentUtil equipmentUtil) {
        return new AddOrEditEquipmentPresenter(addOrEditEquipmentViewView, equipmentUtil);
    }

}
