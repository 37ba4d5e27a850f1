/*
 * Contract for keeping an RHosAlg up to date. Callers report preference, driver history or driver
 * daily changes through the recalc methods. initializeHosAlg and launchOncePerMinuteTask start the
 * work, getRHosAlgSharedFlow publishes each updated algorithm to collectors, and dispose ends it.
 */
package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IDriverDaily;
import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hos.model.impl.ModelChanges;
import com.solnonia.hosrules.algorithm.RHosAlg;
import com.solnonia.hosrules.time.RDateTime;

import java.util.List;

import kotlinx.coroutines.flow.SharedFlow;

public interface IHosAlgUpdateManager {
	void recalcAfterPreferenceChanges(RDateTime changeTime);

	/**
	 * ModelChanges is typed by model, so history and daily changes go to separate entry points.
	 */
	void recalcAfterDriverHistoryChanges(ModelChanges<IDriverHistory> driverHistoryChanges);

	void recalcAfterDriverDailyChanges(ModelChanges<IDriverDaily> driverDailyChanges);

	void initializeHosAlg();

	void launchOncePerMinuteTask();

	/**
	 * A SharedFlow can have many collectors, and each one sees every new RHosAlg emitted after it
	 * subscribes.
	 */
	SharedFlow<RHosAlg<IDriverHistory>> getRHosAlgSharedFlow();

	/**
	 * Returns a single current value, for callers that don't collect the flow.
	 */
	RHosAlg<IDriverHistory> getRHosAlg();

	List<IDriverHistory> lookupDriverHistories();

	void dispose();
}
