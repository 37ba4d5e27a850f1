/*
 * Assembles a PositionCoreUtil from eight inputs: a Context, the application CoroutineScope,
 * ApplicationState, AccountPropertyUtil, an EventFactory, an ActivityInitializerFactory, a
 * TerminalDao and the VbusEvents stream. These go to AppModule.providePositionCoreUtil. The
 * constructor or create() only stores the providers. Each get() resolves all eight in a fixed
 * order and routes them through the static providePositionCoreUtil, which makes the module call
 * and throws on a null result. Nothing is kept between calls, so repeated get() calls ask the
 * module for a new value each time.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements Dagger's Factory, so the object also serves as a Provider of PositionCoreUtil for
 * anything that depends on it.
 */
public final class AppModule_ProvidePositionCoreUtilFactory implements Factory<PositionCoreUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  /**
   * The EventFactory it supplies is itself built from VbusEvents, so the position utility can
   * receive that stream both directly and through the event factory.
   */
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  /**
   * The last of the eight inputs. Keeping the field order in step with the module's parameters
   * keeps get() and the static method aligned.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only assigns the eight providers, so building this factory has no side effects. A null
   * provider is not detected until get() dereferences it.
   */
  public AppModule_ProvidePositionCoreUtilFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appStateProvider = appStateProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers run from Context through VbusEvents
   * in that order. An exception from one stops the rest and the module call.
   */
  @Override
  public PositionCoreUtil get() {
    return providePositionCoreUtil(contextProvider.get(), applicationScopeProvider.get(), appStateProvider.get(), acctPropUtilProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), terminalDaoProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Same as the constructor but static. A new factory is returned on each call.
   */
  public static AppModule_ProvidePositionCoreUtilFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidePositionCoreUtilFactory(contextProvider, applicationScopeProvider, appStateProvider, acctPropUtilProvider, eventFactoryProvider, activityInitializerFactoryProvider, terminalDaoProvider, vbusEventsProvider);
  }

  /**
   * Forwards the resolved objects by position to AppModule. Preconditions.checkNotNullFromProvides
   * turns a null return into a NullPointerException, so a null PositionCoreUtil is never handed
   * out.
   */
  public static PositionCoreUtil providePositionCoreUtil(Context context,
      CoroutineScope applicationScope, ApplicationState appState,
      AccountPropertyUtil acctPropUtil, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory, TerminalDao terminalDao,
      VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providePositionCoreUtil(context, applicationScope, appState, acctPropUtil, eventFactory, activityInitializerFactory, terminalDao, vbusEvents));
  }
}
