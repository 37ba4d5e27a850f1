/*
 * Assembles a VbusDataSync for Dagger from seven dependencies. Besides the Context,
 * AccountGeneral, AccountPropertyUtil, API request, database helper and request metric DAO used by
 * the other sync factories, it also needs VtDevicePreferences. The constructor only stores the
 * providers. get() resolves all seven and forwards them through provideVbusDataSync to DataModule,
 * which must not return null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * DataModule에서 VbusDataSync 객체를 생성하기 위한 Factory 클래스입니다.
 */
public final class DataModule_ProvideVbusDataSyncFactory implements Factory<VbusDataSync> {
  /**
   * Each Provider is read only in get(), so constructing this factory triggers no database,
   * preference or network setup.
   */
  private final Provider<Context> _contextProvider;
  private final Provider<AccountGeneral> _accountGeneralProvider;
  private final Provider<AccountPropertyUtil> _accountPropertyUtilProvider;
  private final Provider<VbusDataApiRequest> _apiRequestProvider;
  private final Provider<VbusDataDbHelper> _vbusDataDbHelperProvider;
  /**
   * This device-preferences dependency is the one input this sync factory has beyond those of the
   * user and user-preference sync factories.
   */
  private final Provider<VtDevicePreferences> _devicePrefsProvider;
  private final Provider<RequestMetricDao> _requestMetricDaoProvider;

  public DataModule_ProvideVbusDataSyncFactory(Provider<Context> _contextProvider,
      Provider<AccountGeneral> _accountGeneralProvider,
      Provider<AccountPropertyUtil> _accountPropertyUtilProvider,
      Provider<VbusDataApiRequest> _apiRequestProvider,
      Provider<VbusDataDbHelper> _vbusDataDbHelperProvider,
      Provider<VtDevicePreferences> _devicePrefsProvider,
      Provider<RequestMetricDao> _requestMetricDaoProvider) {
    this._contextProvider = _contextProvider;
    this._accountGeneralProvider = _accountGeneralProvider;
    this._accountPropertyUtilProvider = _accountPropertyUtilProvider;
    this._apiRequestProvider = _apiRequestProvider;
    this._vbusDataDbHelperProvider = _vbusDataDbHelperProvider;
    this._devicePrefsProvider = _devicePrefsProvider;
    this._requestMetricDaoProvider = _requestMetricDaoProvider;
  }

  @Override
  public VbusDataSync get() {
    // Providers are resolved left to right, from Context to RequestMetricDao; an exception from
    // any of them stops the rest and no sync object is built.
    return provideVbusDataSync(_contextProvider.get(), _accountGeneralProvider.get(), _accountPropertyUtilProvider.get(), _apiRequestProvider.get(), _vbusDataDbHelperProvider.get(), _devicePrefsProvider.get(), _requestMetricDaoProvider.get());
  }

  /**
   * Equivalent to the constructor. The seven providers must follow the field order, because get()
   * passes their values to DataModule by position.
   */
  public static DataModule_ProvideVbusDataSyncFactory create(Provider<Context> _contextProvider,
      Provider<AccountGeneral> _accountGeneralProvider,
      Provider<AccountPropertyUtil> _accountPropertyUtilProvider,
      Provider<VbusDataApiRequest> _apiRequestProvider,
      Provider<VbusDataDbHelper> _vbusDataDbHelperProvider,
      Provider<VtDevicePreferences> _devicePrefsProvider,
      Provider<RequestMetricDao> _requestMetricDaoProvider) {
    return new DataModule_ProvideVbusDataSyncFactory(_contextProvider, _accountGeneralProvider, _accountPropertyUtilProvider, _apiRequestProvider, _vbusDataDbHelperProvider, _devicePrefsProvider, _requestMetricDaoProvider);
  }

  /**
   * The device preferences arrive here under the parameter name devicePref and are passed sixth to
   * DataModule, matching get(); a null result throws NullPointerException.
   */
  public static VbusDataSync provideVbusDataSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, VbusDataApiRequest apiRequest,
      VbusDataDbHelper vbusDataDbHelper, VtDevicePreferences devicePref,
      RequestMetricDao requestMetricDao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataSync(context, accountGeneral, accountPropertyUtil, apiRequest, vbusDataDbHelper, devicePref, requestMetricDao));
  }
}
