/*
 * Supplies a DvirFormTemplateSync by resolving a Context, an AccountGeneral, an
 * AccountPropertyUtil, a DvirFormApiRequest, a DvirFormTemplateDbHelper and a RequestMetricDao and
 * passing them to DataModule.provideDvirFormTemplateSync. Construction only stores the providers,
 * so creating this factory builds none of the dependencies. All work happens on get(), once per
 * call. The static provide method turns a null from the module method into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormTemplateSyncFactory
		implements Factory<DvirFormTemplateSync> {
	private final Provider<Context> contextProvider;

	private final Provider<AccountGeneral> accountGeneralProvider;

	private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

	private final Provider<DvirFormApiRequest> apiRequestProvider;

	/**
	 * Holds the provider for the helper the template sync is built with. It is resolved again on
	 * every get(), since this class keeps no instance.
	 */
	private final Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider;

	private final Provider<RequestMetricDao> requestMetricDaoProvider;

	public DataModule_ProvideDvirFormTemplateSyncFactory(Provider<Context> contextProvider,
			Provider<AccountGeneral> accountGeneralProvider,
			Provider<AccountPropertyUtil> accountPropertyUtilProvider,
			Provider<DvirFormApiRequest> apiRequestProvider,
			Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider,
			Provider<RequestMetricDao> requestMetricDaoProvider) {
		this.contextProvider = contextProvider;
		this.accountGeneralProvider = accountGeneralProvider;
		this.accountPropertyUtilProvider = accountPropertyUtilProvider;
		this.apiRequestProvider = apiRequestProvider;
		this.dvirFormTemplateDbHelperProvider = dvirFormTemplateDbHelperProvider;
		this.requestMetricDaoProvider = requestMetricDaoProvider;
	}

	@Override
	public DvirFormTemplateSync get() {
		// Each provider's get() runs in argument order, context first and metric DAO last, and all
		// of them must succeed before the module method is called.
		return provideDvirFormTemplateSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dvirFormTemplateDbHelperProvider.get(), requestMetricDaoProvider.get());
	}

	public static DataModule_ProvideDvirFormTemplateSyncFactory create(
			Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
			Provider<AccountPropertyUtil> accountPropertyUtilProvider,
			Provider<DvirFormApiRequest> apiRequestProvider,
			Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider,
			Provider<RequestMetricDao> requestMetricDaoProvider) {
		return new DataModule_ProvideDvirFormTemplateSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dvirFormTemplateDbHelperProvider, requestMetricDaoProvider);
	}

	public static DvirFormTemplateSync provideDvirFormTemplateSync(Context context,
			AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
			DvirFormApiRequest apiRequest, DvirFormTemplateDbHelper dvirFormTemplateDbHelper,
			RequestMetricDao requestMetricDao) {
		// checkNotNullFromProvides ensures get() never returns null; a null sync object from
		// DataModule throws instead.
		return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormTemplateSync(context, accountGeneral, accountPropertyUtil, apiRequest, dvirFormTemplateDbHelper, requestMetricDao));
	}
}
