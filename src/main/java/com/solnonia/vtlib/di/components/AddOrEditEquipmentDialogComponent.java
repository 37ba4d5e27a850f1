/*
 * Built once per dialog: build() fails unless applicationComponent and a non-null fragment were
 * both set. inject then fills the dialog's members from what this graph can reach, and that
 * includes the dialog itself.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Graph for the add or edit equipment dialog: it draws every binding through the getters of the ApplicationComponent it is
 * given, and takes the dialog instance as its second input.
 */
@Component(dependencies = ApplicationComponent.class)
public interface AddOrEditEquipmentDialogComponent {
    void inject(AddOrEditEquipmentDialog fragment);

    @Component.Builder
    interface Builder {
        Builder applicationComponent(ApplicationComponent applicationComponent);

        @BindsInstance
        Builder fragment(AddOrEditEquipmentDialog fragment);

        AddOrEditEquipmentDialogComponent build();
    }
}
