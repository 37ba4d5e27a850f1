/*
 * Dagger module whose static provider builds an EquipmentPresenter, taking the session from the
 * application state at the moment of provision.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;

import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.drivertraq.equipment.manage.EquipmentPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class EquipmentFragmentModule {
    @Provides
    static EquipmentContract.Presenter provideEquipmentPresenter(EquipmentContract.View view,
            ApplicationState appState,
            ContentResolver contentResolver,
            EquipmentUtil equipUtil,
            SchedulerProvider schedulerProvider,
            SyncHelper syncHelper) {
        // getForegroundSession() is read once, when the presenter is built, so the presenter gets
        // whichever session is in the foreground at that time. The constructor takes
        // contentResolver and equipUtil before the session and view first, an order that differs
        // from this method's parameters.
        return new EquipmentPresenter(
                view, contentResolver, equipUtil, appState.getForegroundSession(),
                schedulerProvider, syncHelper
        );
    }
}
