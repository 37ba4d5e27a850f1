/*
 * Builds the additional-hours dialog presenter for Dagger from the dialog view, the app context,
 * the event helpers, values read from the application and vbus state, and the application
 * coroutine scope.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.Module;
import dagger.Provides;

import kotlinx.coroutines.CoroutineScope;

@Module
public abstract class CanAdditionalHoursDialogModule {

  @Provides
  static AdditionalHoursContract.Presenter providerAdditionalHoursDialogPresenter(AdditionalHoursContract.View view, ApplicationState applicationState, Context appContext, EldEventActions eldEventActions, EventFactory eventFactory, VbusEvents vbusEvents, CoroutineScope applicationScope) {
    // The presenter receives only the foreground session and the vbus change stream, both read
    // from ApplicationState and VbusEvents when this runs, rather than those objects themselves;
    // the constructor also takes appContext second, unlike this method's parameter order.
    return new AdditionalHoursPresenter(view, appContext, applicationState.getForegroundSession(), eldEventActions, eventFactory, vbusEvents.getVbusChangedEvents(), applicationScope);
  }

}
