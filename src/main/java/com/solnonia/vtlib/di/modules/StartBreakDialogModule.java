/*
 * Builds the start-break dialog presenter from the application context, application state,
 * coroutine scope, event factory and vbus event streams.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import kotlinx.coroutines.CoroutineScope;

public abstract class StartBreakDialogModule {
    static StartBreakContract.Presenter providerStartBreakDialogPresenter(Context appContext,
            ApplicationState appState,
            CoroutineScope applicationScope,
            EventFactory eventFactory,
            VbusEvents vbusEvents) {
        // The foreground session is read once, at construction, and passed alongside appState.
        // Only the connection-changed and vbus-changed streams are handed over. The presenter
        // takes the scope before appState.
        return new StartBreakPresenter(appContext, applicationScope, appState, appState.getForegroundSession(), eventFactory, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
    }
}
