/*
 * Order of use is Builder.fragment with a non-null dialog, then build(), then inject. The dialog
 * becomes a binding in this child, so objects built for it may receive it.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for one instance of the Canada additional hours input dialog. The builder takes that instance,
 * so the child lives only as long as the screen.
 */
@Subcomponent
public interface CanAdditionalHoursDialogComponent {
    void inject(CanAdlHoursInputDialog inputDialog);

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder fragment(CanAdlHoursInputDialog fragment);

        CanAdditionalHoursDialogComponent build();
    }
}
