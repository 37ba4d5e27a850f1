/*
 * A caller builds one per dialog with both inputs, then calls inject, which fills the dialog's
 * injected members; because the dialog is bound as an instance, objects created in this graph may
 * take it as a dependency.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.AddExceptionDialog;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Graph for the HOS exception dialog: it draws every binding through the getters of the ApplicationComponent it is
 * given, and takes the dialog instance as its second input.
 */
@Component(dependencies = ApplicationComponent.class)
public interface AddExceptionDialogComponent {
    void inject(AddExceptionDialog fragment);

    @Component.Builder
    interface Builder {
        Builder applicationComponent(ApplicationComponent applicationComponent);

        @BindsInstance
        Builder fragment(AddExceptionDialog fragment);

        AddExceptionDialogComponent build();
    }
}
