/*
 * Supplies a DvirFormDbHelper from a Context, a DvirAreaDbHelper and a DvirFormMediaDbHelper via
 * DataModule.provideDvirFormDbHelper. The same three inputs feed the form record and form template
 * helper factories in this document, so the three differ only in which DataModule method they
 * call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormDbHelperFactory
		implements Factory<DvirFormDbHelper> {
	private final Provider<Context> contextProvider;

	private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

	private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

	public DataModule_ProvideDvirFormDbHelperFactory(Provider<Context> contextProvider,
			Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
			Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
		this.contextProvider = contextProvider;
		this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
		this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
	}

	@Override
	public DvirFormDbHelper get() {
		// Each call resolves all three providers again, in the order context, area helper, media
		// helper. No instance is kept, so any sharing of one helper must come from the providers
		// or the module.
		return provideDvirFormDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get());
	}

	public static DataModule_ProvideDvirFormDbHelperFactory create(
			Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
			Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
		return new DataModule_ProvideDvirFormDbHelperFactory(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
	}

	public static DvirFormDbHelper provideDvirFormDbHelper(Context context,
			DvirAreaDbHelper dvirAreaDbHelper,
			DvirFormMediaDbHelper dvirFormMediaDbHelper) {
		// A null return from DataModule is turned into a NullPointerException.
		return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper));
	}
}
