/*
 * Declares a Dagger module that builds the DVIR history presenter from a Context, the view, the
 * form history API request, equipment, network and user utilities, a coroutine dispatcher provider
 * and an IO coroutine scope.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dvir.DvirHistoryContract;
import com.solnonia.drivertraq.dvir.DvirHistoryPresenter;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.Module;
import dagger.Provides;
import kotlinx.coroutines.CoroutineScope;

@Module
public abstract class DvirHistoryFragmentModule {

	/**
	 * Dagger supplies all eight arguments from the graph; it returns a new presenter on each call,
	 * since nothing here caches it.
	 */
	@Provides
	static DvirHistoryContract.Presenter provideDvirHistoryPresenter(
			Context context,
          DvirHistoryContract.View view,
          DvirFormHistoryApiRequest apiRequest,
          EquipmentUtil equipmentUtil,
          NetworkUtils networkUtils,
			UserUtils userUtils,
          CoroutineDispatcherProvider dispatcherProvider,
			CoroutineScope ioCoroutineScope
	) {
		// The presenter constructor takes the coroutine scope before the dispatcher provider, the
		// reverse of this method's parameter order, so the last two arguments are passed in
		// swapped positions.
		return new DvirHistoryPresenter(
				context,
				view,
				apiRequest,
				equipmentUtil,
				networkUtils,
				userUtils,
				ioCoroutineScope,
				dispatcherProvider
		);
	}
}
