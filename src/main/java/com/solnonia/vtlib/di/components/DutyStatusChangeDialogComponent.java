/*
 * Each new dialog gets its own child: pass it to fragment, build, then inject it, so objects
 * created here that depend on the dialog receive that same instance.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for one instance of the duty status change dialog. The builder takes that instance,
 * so the child lives only as long as the screen.
 */
@Subcomponent
public interface DutyStatusChangeDialogComponent {
    void inject(DutyStatusChangeDialog dutyStatusChangeDialog);

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder fragment(DutyStatusChangeDialog fragment);

        DutyStatusChangeDialogComponent build();
    }
}
