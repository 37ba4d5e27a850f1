/*
 * A fresh child serves each list instance: the Builder binds the fragment, and inject fills its
 * members from that binding and from every binding of the parent graph.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dvir.DvirHistoryFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * Child graph of ApplicationComponent for one instance of the DVIR history list. The builder takes that instance,
 * so the child lives only as long as the screen.
 */
@Subcomponent
public interface DvirHistoryFragmentComponent {
    void inject(DvirHistoryFragment fragment);

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder fragment(DvirHistoryFragment fragment);

        DvirHistoryFragmentComponent build();
    }
}
