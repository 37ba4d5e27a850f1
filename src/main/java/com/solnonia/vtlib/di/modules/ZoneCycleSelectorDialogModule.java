/*
 * Builds the presenter for the zone-cycle selector dialog from shared app services.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorContract;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import kotlinx.coroutines.CoroutineScope;

public abstract class ZoneCycleSelectorDialogModule {

    /**
     * Three arguments are unpacked before construction: the app-type integration value from device
     * preferences, the foreground session from ApplicationState, and the vbus-changed events from
     * VbusEvents. The presenter receives the values current at this call, not the objects that
     * hold them. Every call creates a new presenter. The argument order follows the
     * ZoneCycleSelectorPresenter constructor, not this method's parameter order.
     */
    static ZoneCycleSelectorContract.Presenter providerZoneCycleSelectorPresenter(
            AccountPropertyUtil accountPropertyUtil,
            ApplicationState applicationState,
            CoroutineScope applicationScope,
            DriverDailyUtil driverDailyUtil,
            VtDevicePreferences devicePrefs,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            VbusEvents vbusEvents
    ){
        return new ZoneCycleSelectorPresenter(
                accountPropertyUtil,
                applicationScope,
                devicePrefs.getAppTypeIntegration(),
                driverDailyUtil,
                eventFactory,
                syncHelper,
                applicationState.getForegroundSession(),
                vbusEvents.getVbusChangedEvents()
        );
    }

}
