/*
 * Supplies an EquipmentContract.Presenter to Dagger. The six providers are kept as fields, and
 * each get() resolves them and passes the values through the static provideEquipmentPresenter.
 * That method delegates to EquipmentFragmentModule.provideEquipmentPresenter and fails on a null
 * result. create and the static provide method offer the same paths without an existing factory
 * instance.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;

import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EquipmentFragmentModule_ProvideEquipmentPresenterFactory implements Factory<EquipmentContract.Presenter> {
  private final Provider<EquipmentContract.View> viewProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<EquipmentUtil> equipUtilProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public EquipmentFragmentModule_ProvideEquipmentPresenterFactory(
      Provider<EquipmentContract.View> viewProvider, Provider<ApplicationState> appStateProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<EquipmentUtil> equipUtilProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.viewProvider = viewProvider;
    this.appStateProvider = appStateProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.equipUtilProvider = equipUtilProvider;
    this.schedulerProvider = schedulerProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public EquipmentContract.Presenter get() {
    // Every call re-resolves all six providers and builds through the module again, with no
    // caching in this class. ApplicationState is passed whole, so the module, not this factory,
    // decides which session the presenter receives.
    return provideEquipmentPresenter(viewProvider.get(), appStateProvider.get(), contentResolverProvider.get(), equipUtilProvider.get(), schedulerProvider.get(), syncHelperProvider.get());
  }

  /**
   * Same as the constructor; gives callers a static way to create the factory.
   */
  public static EquipmentFragmentModule_ProvideEquipmentPresenterFactory create(
      Provider<EquipmentContract.View> viewProvider, Provider<ApplicationState> appStateProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<EquipmentUtil> equipUtilProvider, Provider<SchedulerProvider> schedulerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new EquipmentFragmentModule_ProvideEquipmentPresenterFactory(viewProvider, appStateProvider, contentResolverProvider, equipUtilProvider, schedulerProvider, syncHelperProvider);
  }

  /**
   * Takes already-resolved values, so a presenter can be built without any Provider objects.
   */
  public static EquipmentContract.Presenter provideEquipmentPresenter(EquipmentContract.View view,
      ApplicationState appState, ContentResolver contentResolver, EquipmentUtil equipUtil,
      SchedulerProvider schedulerProvider, SyncHelper syncHelper) {
    // Throws NullPointerException if the module method returns null, so a null presenter never
    // reaches a caller.
    return Preconditions.checkNotNullFromProvides(EquipmentFragmentModule.provideEquipmentPresenter(view, appState, contentResolver, equipUtil, schedulerProvider, syncHelper));
  }
}
