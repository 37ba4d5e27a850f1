/*
 * A caller gets this Builder from the parent graph and calls build() with no arguments. Each
 * inject overload then fills the given dialog's or authenticator's members, drawing on any parent
 * binding without that binding being exported.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;

import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for the login paths that are not screens of the app itself:
 * the integration login dialog and the account authenticator. It takes no input of its own.
 */
@Subcomponent
public interface AuthenticationComponent {
    void inject(LoginTaskActivityDialog dialog);

    void inject(SolnoNiaAuthenticator authenticator);

    @Subcomponent.Builder
    interface Builder {
        AuthenticationComponent build();
    }
}
