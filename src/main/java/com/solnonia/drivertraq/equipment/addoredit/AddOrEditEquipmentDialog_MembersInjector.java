/*
 * Dagger members injector for the add or edit equipment dialog. It keeps a Provider for the
 * presenter, the device preferences and the user helpers, and injectMembers asks each for a value
 * and writes it into the dialog's field through the static setters.
 */
package com.solnonia.drivertraq.equipment.addoredit;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddOrEditEquipmentDialog_MembersInjector implements MembersInjector<AddOrEditEquipmentDialog> {
  private final Provider<AddOrEditEquipmentContract.Presenter> addOrEditEquipmentPresenterProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * The Providers are only stored here; none is called until injectMembers.
   */
  public AddOrEditEquipmentDialog_MembersInjector(Provider<AddOrEditEquipmentContract.Presenter> addOrEditEquipmentPresenterProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<UserUtils> userUtilsProvider) {
    this.addOrEditEquipmentPresenterProvider = addOrEditEquipmentPresenterProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  public static MembersInjector<AddOrEditEquipmentDialog> create(Provider<AddOrEditEquipmentContract.Presenter> addOrEditEquipmentPresenterProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<UserUtils> userUtilsProvider) {
    return new AddOrEditEquipmentDialog_MembersInjector(addOrEditEquipmentPresenterProvider, devicePrefsProvider, userUtilsProvider);
  }

  /**
   * The presenter is set first, then the preferences and the helpers; each Provider is asked once
   * per call.
   */
  @Override
  public void injectMembers(AddOrEditEquipmentDialog instance) {
    injectAddOrEditEquipmentPresenter(instance, addOrEditEquipmentPresenterProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectUserUtils(instance, userUtilsProvider.get());
  }

  /**
   * Setters write the fields directly and can be called alone to set one field without the other
   * two.
   */
  public static void injectAddOrEditEquipmentPresenter(AddOrEditEquipmentDialog instance, AddOrEditEquipmentContract.Presenter addOrEditEquipmentPresenter) {
    instance.addOrEditEquipmentPresenter = addOrEditEquipmentPresenter;
  }

  public static void injectDevicePrefs(AddOrEditEquipmentDialog instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectUserUtils(AddOrEditEquipmentDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
