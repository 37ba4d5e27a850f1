/*
 * Holds the static creation logic for the duty status change dialog's model and presenter, which
 * the two matching factory classes call.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangePresenter;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;

import javax.inject.Provider;

public abstract class DutyStatusChangeDialogModule {

	/**
	 * The model and event factory arrive as Providers and are resolved only while the presenter is
	 * being built, so each presenter receives whatever those providers return at that time.
	 */
	static DutyStatusChangeContract.Presenter providerDutyStatusChangePresenter(DutyStatusChangeContract.View view, Provider<DutyStatusChangeModel> model, Provider<EventFactory> eventFactory, ApplicationComponent applicationComponent) {
		return new DutyStatusChangePresenter(view, model.get(), eventFactory.get(), applicationComponent);
	}

	/**
	 * Returns a new model on each call, because nothing here stores or reuses it.
	 */
	static DutyStatusChangeModel providerDutyStatusChangeModule() {
		return new DutyStatusChangeModel();
	}

}
