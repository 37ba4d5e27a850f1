/*
 * Dagger module building the co-drivers dialog presenter from an event factory, the application
 * scope and the current vbus data.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;

@Module
public abstract class ManageCoDriversDialogModule {
    @Provides
    static ManageCoDriversContract.Presenter providerManageCodriversPresenter(
            Provider<EventFactory> eventFactoryProvider,
            VbusEvents vbusEvents,
            ApplicationComponent applicationComponent
    ) {
        // eventFactoryProvider.get() is called once here, and the vbus data is read from the
        // stream's value at this moment. Each call in the chained read must return non-null.
        return new ManageCoDriversPresenter(
                eventFactoryProvider.get(),
                applicationComponent.getApplicationScope(),
                vbusEvents.getVbusDataEvents().getValue().getVbusData()
        );
    }
}
