/*
 * Fills the presenter field of an EquipmentFragment. create or the constructor keeps a Provider,
 * and each injectMembers call takes one presenter from it and hands it to the static
 * injectEquipmentPresenter, which writes the field.
 */
package com.solnonia.drivertraq.equipment.manage;


import dagger.MembersInjector;

import javax.inject.Provider;

public final class EquipmentFragment_MembersInjector implements MembersInjector<EquipmentFragment> {
  private final Provider<EquipmentContract.Presenter> equipmentPresenterProvider;

  public EquipmentFragment_MembersInjector(Provider<EquipmentContract.Presenter> equipmentPresenterProvider) {
    this.equipmentPresenterProvider = equipmentPresenterProvider;
  }

  public static MembersInjector<EquipmentFragment> create(Provider<EquipmentContract.Presenter> equipmentPresenterProvider) {
    return new EquipmentFragment_MembersInjector(equipmentPresenterProvider);
  }

  @Override
  public void injectMembers(EquipmentFragment instance) {
    // Each injection calls get() again, so whether fragments share one presenter depends on the
    // provider's scope.
    injectEquipmentPresenter(instance, equipmentPresenterProvider.get());
  }

  public static void injectEquipmentPresenter(EquipmentFragment instance, EquipmentContract.Presenter equipmentPresenter) {
    instance.equipmentPresenter = equipmentPresenter;
  }
}
