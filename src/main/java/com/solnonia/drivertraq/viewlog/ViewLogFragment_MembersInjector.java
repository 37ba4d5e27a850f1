/*
 * Sets the four dependencies of a ViewLogFragment by writing its fields directly. The injector
 * keeps one Provider per dependency. injectMembers asks each provider for a value and passes it to
 * the matching static inject method, in this order: event actions, device preferences, equipment
 * utility, view model factory. The static methods also work alone, to set one field without the
 * providers.
 */
package com.solnonia.drivertraq.viewlog;

import androidx.lifecycle.ViewModelProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewLogFragment_MembersInjector implements MembersInjector<ViewLogFragment> {
  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ViewLogFragment_MembersInjector(Provider<EldEventActions> eldEventActionsProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Same as the constructor: the providers are stored as given and are not asked for values until
   * injectMembers runs.
   */
  public static MembersInjector<ViewLogFragment> create(Provider<EldEventActions> eldEventActionsProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ViewLogFragment_MembersInjector(eldEventActionsProvider, devicePrefsProvider, equipmentUtilProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ViewLogFragment instance) {
    // Every call asks the providers again, so whether two fragments share an instance depends on
    // each provider's binding.
    injectEldEventActions(instance, eldEventActionsProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectEquipmentUtil(instance, equipmentUtilProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectEldEventActions(ViewLogFragment instance, EldEventActions eldEventActions) {
    // A plain field assignment, so the fragment's fields must be visible from this package and
    // hold nothing until injection has run.
    instance.eldEventActions = eldEventActions;
  }

  public static void injectDevicePrefs(ViewLogFragment instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectEquipmentUtil(ViewLogFragment instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectViewModelFactory(ViewLogFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
