/*
 * Calling build() without fragment throws, and so does passing null to fragment. Once built,
 * inject fills the dialog's members from the parent's bindings plus the dialog itself.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for one instance of the co-driver authentication dialog. The builder takes that instance,
 * so the child lives only as long as the screen.
 */
@Subcomponent
public interface DriverAuthenticationDialogComponent {
    void inject(DriverAuthenticationDialog driverAuthenticationDialog);

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder fragment(DriverAuthenticationDialog fragment);

        DriverAuthenticationDialogComponent build();
    }
}
