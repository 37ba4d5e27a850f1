/*
 * Supplies a DvirFormRecordDbHelper by resolving a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper and passing them to DataModule.provideDvirFormRecordDbHelper. Its output
 * is the database helper type taken by the DvirFormRecordSync factory in this document.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormRecordDbHelperFactory
		implements Factory<DvirFormRecordDbHelper> {
	private final Provider<Context> contextProvider;

	private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

	private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

	public DataModule_ProvideDvirFormRecordDbHelperFactory(Provider<Context> contextProvider,
			Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
			Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
		this.contextProvider = contextProvider;
		this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
		this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
	}

	@Override
	public DvirFormRecordDbHelper get() {
		// Nothing is resolved in the constructor, so a failure building any of the three
		// dependencies appears only here, when a record helper is requested. Dependencies resolve
		// in argument order on every call.
		return provideDvirFormRecordDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get());
	}

	public static DataModule_ProvideDvirFormRecordDbHelperFactory create(
			Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
			Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
		return new DataModule_ProvideDvirFormRecordDbHelperFactory(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
	}

	public static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(Context context,
			DvirAreaDbHelper dvirAreaDbHelper,
			DvirFormMediaDbHelper dvirFormMediaDbHelper) {
		// Wraps the module result in checkNotNullFromProvides, so a null DvirFormRecordDbHelper
		// becomes a NullPointerException.
		return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper));
	}
}
