/*
 * The sequence of use is fragment(dialog), build(), inject(dialog). A null dialog or a skipped
 * fragment call makes the builder throw before any member is filled.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for one instance of the start break dialog. The builder takes that instance,
 * so the child lives only as long as the screen.
 */
@Subcomponent
public interface StartBreakDialogComponent {
    void inject(StartBreakDialog breakDialog);

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder fragment(StartBreakDialog fragment);

        StartBreakDialogComponent build();
    }
}
