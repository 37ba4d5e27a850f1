/*
 * Supplies a DvirFormMediaDbHelper, which needs only a Context. It is also an input to the form,
 * form record and form template helper factories in this document.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormMediaDbHelperFactory
		implements Factory<DvirFormMediaDbHelper> {
	private final Provider<Context> contextProvider;

	public DataModule_ProvideDvirFormMediaDbHelperFactory(Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	@Override
	public DvirFormMediaDbHelper get() {
		return provideDvirFormMediaDbHelper(contextProvider.get());
	}

	public static DataModule_ProvideDvirFormMediaDbHelperFactory create(
			Provider<Context> contextProvider) {
		return new DataModule_ProvideDvirFormMediaDbHelperFactory(contextProvider);
	}

	public static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(Context context) {
		// Calls DataModule.provideDvirFormMediaDbHelper on each call and throws if it returns
		// null, so this factory never hands out null.
		return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormMediaDbHelper(context));
	}
}
