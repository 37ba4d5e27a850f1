/*
 * The caller passes the fragment to the Builder, builds, and calls inject on that same fragment;
 * the child sees all of the parent's bindings and adds the fragment as one more.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.authentication.AuthenticatorFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for one instance of the login screen. The builder takes that instance,
 * so the child lives only as long as the screen.
 */
@Subcomponent
public interface AuthenticatorFragmentComponent {
    void inject(AuthenticatorFragment fragment);

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder fragment(AuthenticatorFragment fragment);

        AuthenticatorFragmentComponent build();
    }
}
