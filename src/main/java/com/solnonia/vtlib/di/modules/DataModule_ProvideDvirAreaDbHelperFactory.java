/*
 * Supplies a DvirAreaDbHelper built by DataModule from a Context and a DvirPointDbHelper, both
 * held as providers and resolved only when get() is called.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirAreaDbHelperFactory
		implements Factory<DvirAreaDbHelper> {
	private final Provider<Context> contextProvider;

	private final Provider<DvirPointDbHelper> dvirPointDbHelperProvider;

	public DataModule_ProvideDvirAreaDbHelperFactory(Provider<Context> contextProvider,
			Provider<DvirPointDbHelper> dvirPointDbHelperProvider) {
		this.contextProvider = contextProvider;
		this.dvirPointDbHelperProvider = dvirPointDbHelperProvider;
	}

	@Override
	public DvirAreaDbHelper get() {
		// The Context is resolved before the DvirPointDbHelper. Every call resolves both again and
		// asks DataModule for its result, since nothing is cached here.
		return provideDvirAreaDbHelper(contextProvider.get(), dvirPointDbHelperProvider.get());
	}

	public static DataModule_ProvideDvirAreaDbHelperFactory create(
			Provider<Context> contextProvider,
			Provider<DvirPointDbHelper> dvirPointDbHelperProvider) {
		return new DataModule_ProvideDvirAreaDbHelperFactory(contextProvider, dvirPointDbHelperProvider);
	}

	public static DvirAreaDbHelper provideDvirAreaDbHelper(Context context,
			DvirPointDbHelper dvirPointDbHelper) {
		// A null from the module method becomes a NullPointerException here.
		return Preconditions.checkNotNullFromProvides(DataModule.provideDvirAreaDbHelper(context, dvirPointDbHelper));
	}
}
