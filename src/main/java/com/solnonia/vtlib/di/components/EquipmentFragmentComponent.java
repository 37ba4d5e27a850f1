/*
 * Callers bind the fragment through the Builder before build(), which throws if that step was
 * skipped, then call inject to fill its members; parent bindings need no export to be used here.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for one instance of the equipment list. The builder takes that instance,
 * so the child lives only as long as the screen.
 */
@Subcomponent
public interface EquipmentFragmentComponent {
    void inject(EquipmentFragment fragment);

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder fragment(EquipmentFragment fragment);

        EquipmentFragmentComponent build();
    }
}
