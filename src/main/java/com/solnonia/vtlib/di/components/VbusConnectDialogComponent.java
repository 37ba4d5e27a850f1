/*
 * A caller sets both inputs, calls build(), then inject, and leaving out either input makes
 * build() throw. Any new binding the dialog needs must first have a matching getter on
 * ApplicationComponent.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.dialogs.vbus.VbusConnectDialog;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Graph for the ELD device connection dialog: it draws every binding through the getters of the ApplicationComponent it is
 * given, and takes the dialog instance as its second input.
 */
@Component(dependencies = ApplicationComponent.class)
public interface VbusConnectDialogComponent {
    void inject(VbusConnectDialog fragment);

    @Component.Builder
    interface Builder {
        Builder applicationComponent(ApplicationComponent applicationComponent);

        @BindsInstance
        Builder fragment(VbusConnectDialog fragment);

        VbusConnectDialogComponent build();
    }
}
