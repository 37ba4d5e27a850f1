/*
 * Supplies a DvirDbHelper that sits above the other DVIR helpers here. It takes a
 * DvirFormDbHelper, whose own factory in this document needs a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper, plus a DvirSignatureMediaDbHelper and an AccountGeneral. The providers
 * are stored at construction and resolved together on each get(). They are then passed to
 * DataModule.provideDvirDbHelper, whose result must not be null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirDbHelperFactory
		implements Factory<DvirDbHelper> {
	private final Provider<Context> contextProvider;

	private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

	private final Provider<DvirSignatureMediaDbHelper> signatureMediaDbHelperProvider;

	private final Provider<AccountGeneral> accountGeneralProvider;

	public DataModule_ProvideDvirDbHelperFactory(Provider<Context> contextProvider,
			Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
			Provider<DvirSignatureMediaDbHelper> signatureMediaDbHelperProvider,
			Provider<AccountGeneral> accountGeneralProvider) {
		this.contextProvider = contextProvider;
		this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
		this.signatureMediaDbHelperProvider = signatureMediaDbHelperProvider;
		this.accountGeneralProvider = accountGeneralProvider;
	}

	@Override
	public DvirDbHelper get() {
		// If dvirFormDbHelperProvider is the DvirFormDbHelper factory in this document, one get()
		// here may build the area, point and form media helpers before DataModule is called.
		// Resolution order is context, form helper, signature helper, then account.
		return provideDvirDbHelper(contextProvider.get(), dvirFormDbHelperProvider.get(), signatureMediaDbHelperProvider.get(), accountGeneralProvider.get());
	}

	public static DataModule_ProvideDvirDbHelperFactory create(
			Provider<Context> contextProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
			Provider<DvirSignatureMediaDbHelper> signatureMediaDbHelperProvider,
			Provider<AccountGeneral> accountGeneralProvider) {
		return new DataModule_ProvideDvirDbHelperFactory(contextProvider, dvirFormDbHelperProvider, signatureMediaDbHelperProvider, accountGeneralProvider);
	}

	public static DvirDbHelper provideDvirDbHelper(Context context,
			DvirFormDbHelper dvirFormDbHelper,
			DvirSignatureMediaDbHelper signatureMediaDbHelper,
			AccountGeneral accountGeneral) {
		return Preconditions.checkNotNullFromProvides(DataModule.provideDvirDbHelper(context, dvirFormDbHelper, signatureMediaDbHelper, accountGeneral));
	}
}
