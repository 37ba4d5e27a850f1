/*
 * Builds a DriverHistorySync by drawing seven dependencies from providers and handing them to
 * DataModule.provideDriverHistorySync. The constructor and create only store the providers, so
 * nothing is resolved until get() runs. get() then resolves each dependency once per call, in
 * parameter order, and passes them to the static provideDriverHistorySync, which rejects a null
 * result from the module method. No instance is kept here, so every get() asks the module again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverHistorySyncFactory
		implements Factory<DriverHistorySync> {
	/**
	 * Held unresolved; get() calls it again each time, so whether the same Context comes back
	 * depends on how this provider was bound.
	 */
	private final Provider<Context> contextProvider;

	private final Provider<ApplicationState> appStateProvider;

	private final Provider<AccountGeneral> accountGeneralProvider;

	private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

	private final Provider<DriverHistoryApiRequest> apiRequestProvider;

	private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

	private final Provider<RequestMetricDao> requestMetricDaoProvider;

	public DataModule_ProvideDriverHistorySyncFactory(Provider<Context> contextProvider,
			Provider<ApplicationState> appStateProvider,
			Provider<AccountGeneral> accountGeneralProvider,
			Provider<AccountPropertyUtil> accountPropertyUtilProvider,
			Provider<DriverHistoryApiRequest> apiRequestProvider,
			Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
			Provider<RequestMetricDao> requestMetricDaoProvider) {
		this.contextProvider = contextProvider;
		this.appStateProvider = appStateProvider;
		this.accountGeneralProvider = accountGeneralProvider;
		this.accountPropertyUtilProvider = accountPropertyUtilProvider;
		this.apiRequestProvider = apiRequestProvider;
		this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
		this.requestMetricDaoProvider = requestMetricDaoProvider;
	}

	@Override
	public DriverHistorySync get() {
		// Arguments are evaluated left to right, so the Context is resolved first and the
		// RequestMetricDao last. A dependency that fails to build stops the call before DataModule
		// is reached.
		return provideDriverHistorySync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), driverHistoryDbHelperProvider.get(), requestMetricDaoProvider.get());
	}

	/**
	 * Static alternative to the constructor, taking the providers in the same order.
	 */
	public static DataModule_ProvideDriverHistorySyncFactory create(
			Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
			Provider<AccountGeneral> accountGeneralProvider,
			Provider<AccountPropertyUtil> accountPropertyUtilProvider,
			Provider<DriverHistoryApiRequest> apiRequestProvider,
			Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
			Provider<RequestMetricDao> requestMetricDaoProvider) {
		return new DataModule_ProvideDriverHistorySyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, driverHistoryDbHelperProvider, requestMetricDaoProvider);
	}

	public static DriverHistorySync provideDriverHistorySync(Context context,
			ApplicationState appState, AccountGeneral accountGeneral,
			AccountPropertyUtil accountPropertyUtil, DriverHistoryApiRequest apiRequest,
			DriverHistoryDbHelper driverHistoryDbHelper, RequestMetricDao requestMetricDao) {
		// checkNotNullFromProvides throws a NullPointerException if
		// DataModule.provideDriverHistorySync returns null, so neither this method nor get() ever
		// hands out null.
		return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistorySync(context, appState, accountGeneral, accountPropertyUtil, apiRequest, driverHistoryDbHelper, requestMetricDao));
	}
}
