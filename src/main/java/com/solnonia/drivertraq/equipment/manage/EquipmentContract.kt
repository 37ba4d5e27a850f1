/*
 * Splits the equipment screen into a View that only displays and a Presenter that holds the search
 * key, loads and deletes equipment and syncs.
 */
package com.solnonia.drivertraq.equipment.manage

import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.model.IUserSession

/**
 * The equipment list (EquipmentFragment) and what loads, filters and deletes the equipment
 * (EquipmentPresenter).
 */
interface EquipmentContract {

    interface View {
        fun showLoadingEquipment()

        fun showEquipments(equipments: List<IAsset>)

        fun showAddEquipmentUi()

        fun showEditEquipmentUi(equipment: IAsset)

        fun showDeleteEquipmentUi(equipment: IAsset)
    }

    interface Presenter {
        fun addEquipment()

        fun editEquipment(equipment: IAsset)

        /**
         * Asks for confirmation; the fragment calls deleteEquipment only after a positive answer.
         */
        fun confirmDeleteEquipment(equipment: IAsset)

        fun deleteEquipment(equipment: IAsset)

        fun startRetrievingEquipments()

        fun stopRetrievingEquipments()

        /**
         * The fragment registers the observer and starts retrieving on resume, and undoes both on
         * pause.
         */
        fun registerContentObserver()

        fun unregisterContentObserver()

        fun performSync(userSession: IUserSession)

        /** Stores the search key; [applySearchKeyFilter] shows the equipment that match it. */
        fun setSearchKey(searchKey: String)

        fun applySearchKeyFilter()
    }
}
