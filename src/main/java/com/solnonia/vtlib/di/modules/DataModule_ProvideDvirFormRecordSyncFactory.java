/*
 * Supplies a DvirFormRecordSync from a Context, an AccountGeneral, an AccountPropertyUtil, a
 * DvirFormApiRequest, a DvirFormRecordDbHelper and a RequestMetricDao. The providers stay
 * unresolved until get(), which resolves all six in parameter order and hands them to
 * DataModule.provideDvirFormRecordSync. The static provide method then refuses a null result. It
 * has the same shape as the DvirFormTemplateSync factory here and differs only in the database
 * helper it passes.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormRecordSyncFactory
		implements Factory<DvirFormRecordSync> {
	private final Provider<Context> contextProvider;

	private final Provider<AccountGeneral> accountGeneralProvider;

	private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

	/**
	 * The same DvirFormApiRequest type also serves the form template sync factory; whether both
	 * receive one object depends on its binding.
	 */
	private final Provider<DvirFormApiRequest> apiRequestProvider;

	private final Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider;

	private final Provider<RequestMetricDao> requestMetricDaoProvider;

	public DataModule_ProvideDvirFormRecordSyncFactory(Provider<Context> contextProvider,
			Provider<AccountGeneral> accountGeneralProvider,
			Provider<AccountPropertyUtil> accountPropertyUtilProvider,
			Provider<DvirFormApiRequest> apiRequestProvider,
			Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
			Provider<RequestMetricDao> requestMetricDaoProvider) {
		this.contextProvider = contextProvider;
		this.accountGeneralProvider = accountGeneralProvider;
		this.accountPropertyUtilProvider = accountPropertyUtilProvider;
		this.apiRequestProvider = apiRequestProvider;
		this.dvirFormRecordDbHelperProvider = dvirFormRecordDbHelperProvider;
		this.requestMetricDaoProvider = requestMetricDaoProvider;
	}

	@Override
	public DvirFormRecordSync get() {
		// All six dependencies are built before the sync object exists, so a failure in any of
		// them, such as the record helper, stops the sync from being created.
		return provideDvirFormRecordSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dvirFormRecordDbHelperProvider.get(), requestMetricDaoProvider.get());
	}

	public static DataModule_ProvideDvirFormRecordSyncFactory create(
			Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
			Provider<AccountPropertyUtil> accountPropertyUtilProvider,
			Provider<DvirFormApiRequest> apiRequestProvider,
			Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
			Provider<RequestMetricDao> requestMetricDaoProvider) {
		return new DataModule_ProvideDvirFormRecordSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dvirFormRecordDbHelperProvider, requestMetricDaoProvider);
	}

	public static DvirFormRecordSync provideDvirFormRecordSync(Context context,
			AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
			DvirFormApiRequest apiRequest, DvirFormRecordDbHelper dvirFormRecordDbHelper,
			RequestMetricDao requestMetricDao) {
		// Usable without providers by passing already resolved instances. A null from DataModule
		// throws a NullPointerException.
		return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordSync(context, accountGeneral, accountPropertyUtil, apiRequest, dvirFormRecordDbHelper, requestMetricDao));
	}
}
