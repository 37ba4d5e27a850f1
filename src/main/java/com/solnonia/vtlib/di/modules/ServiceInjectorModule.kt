/*
 * Each abstract method makes dagger-android generate a subcomponent for its return type and
 * register that subcomponent's factory, so the service can be injected by class.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_vbus.VbusService
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The services that the Android framework creates and that are injected through
 * AndroidInjection: one subcomponent per type (ServiceInjectorModule_Contribute...Subcomponent).
 */
@Module
abstract class ServiceInjectorModule {
    /**
     * VbusServiceModule's bindings are visible only inside the VbusService subcomponent, not in
     * the parent.
     */
    @ContributesAndroidInjector(modules = [VbusServiceModule::class])
    internal abstract fun contributeVbusServiceInjector(): VbusService

    /**
     * Likewise, VtServiceModule's bindings stay inside the VtService subcomponent.
     */
    @ContributesAndroidInjector(modules = [VtServiceModule::class])
    internal abstract fun contributeVtServiceInjector(): VtService
}
