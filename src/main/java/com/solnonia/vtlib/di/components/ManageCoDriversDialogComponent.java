/*
 * The dialog passed to fragment is the one inject should receive. Bound as an instance, it can be
 * handed to any object this child creates, alongside everything the parent provides.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for one instance of the co-driver management dialog. The builder takes that instance,
 * so the child lives only as long as the screen.
 */
@Subcomponent
public interface ManageCoDriversDialogComponent {
    void inject(ManageCoDriversDialog coDriversDialog);

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder fragment(ManageCoDriversDialog fragment);

        ManageCoDriversDialogComponent build();
    }
}
