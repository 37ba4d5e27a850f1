/*
 * The Builder takes the selector dialog, and build() returns a child whose inject fills that
 * dialog's members. Every parent binding is available without a getter, and the dialog itself is
 * one more binding.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for one instance of the operating zone and cycle selector. The builder takes that instance,
 * so the child lives only as long as the screen.
 */
@Subcomponent
public interface ZoneCycleSelectorDialogComponent {
    void inject(ZoneCycleSelectorDialog zoneCycleSelectorDialog);

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder fragment(ZoneCycleSelectorDialog fragment);

        ZoneCycleSelectorDialogComponent build();
    }
}
