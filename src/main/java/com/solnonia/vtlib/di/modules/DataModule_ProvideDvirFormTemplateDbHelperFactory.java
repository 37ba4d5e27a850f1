/*
 * Supplies a DvirFormTemplateDbHelper from a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper via DataModule.provideDvirFormTemplateDbHelper. The result is the database
 * helper type taken by the DvirFormTemplateSync factory in this document.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormTemplateDbHelperFactory
		implements Factory<DvirFormTemplateDbHelper> {
	private final Provider<Context> contextProvider;

	private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

	private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

	public DataModule_ProvideDvirFormTemplateDbHelperFactory(Provider<Context> contextProvider,
			Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
			Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
		this.contextProvider = contextProvider;
		this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
		this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
	}

	@Override
	public DvirFormTemplateDbHelper get() {
		// Resolves the three providers in the order context, area helper, media helper on every
		// call. No instance is kept, so repeated get() calls ask DataModule again each time.
		return provideDvirFormTemplateDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get());
	}

	/**
	 * Takes the providers in the same order as the constructor and returns a new factory on each
	 * call.
	 */
	public static DataModule_ProvideDvirFormTemplateDbHelperFactory create(
			Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
			Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
		return new DataModule_ProvideDvirFormTemplateDbHelperFactory(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
	}

	public static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(Context context,
			DvirAreaDbHelper dvirAreaDbHelper,
			DvirFormMediaDbHelper dvirFormMediaDbHelper) {
		// A null DvirFormTemplateDbHelper from the module becomes a NullPointerException rather
		// than being injected.
		return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormTemplateDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper));
	}
}
