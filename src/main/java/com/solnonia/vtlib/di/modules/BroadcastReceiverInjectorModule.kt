/*
 * The one entry registers a factory under VtBroadcastReceiver's exact class; injecting a receiver
 * of any other class finds no factory and throws.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.hos_integration.receivers.VtBroadcastReceiver
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The broadcast receivers that the Android framework creates and that are injected through
 * AndroidInjection: one subcomponent per type (BroadcastReceiverInjectorModule_Contribute...Subcomponent).
 */
@Module
abstract class BroadcastReceiverInjectorModule {
    @ContributesAndroidInjector
    internal abstract fun contributeVtBroadcastReceiverInjector(): VtBroadcastReceiver
}
