/*
 * Implements Dagger's Factory for the equipment presenter. get() pulls a view and an EquipmentUtil
 * from the two providers and hands them to the module's static method. The null check turns a null
 * result into an exception instead of a returned null. Callers that already hold both values can
 * call the static provide method directly and skip the providers.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory implements Factory<AddOrEditEquipmentContract.Presenter> {
  private final Provider<AddOrEditEquipmentContract.View> viewProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory(Provider<AddOrEditEquipmentContract.View> viewProvider, Provider<EquipmentUtil> equipmentUtilProvider) {
    this.viewProvider = viewProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  @Override
  public AddOrEditEquipmentContract.Presenter get() {
    return provideAddOrEditEquipmentPresent(viewProvider.get(), equipmentUtilProvider.get());
  }

  public static AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory create(Provider<AddOrEditEquipmentContract.View> viewProvider, Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory(viewProvider, equipmentUtilProvider);
  }

  /**
   * This class must stay in the same package as AddOrEditEquipmentDialogModule because that
   * module's method is package-private.
   */
  public static AddOrEditEquipmentContract.Presenter provideAddOrEditEquipmentPresent(AddOrEditEquipmentContract.View view, EquipmentUtil equipmentUtil) {
    AddOrEditEquipmentContract.Presenter presenter = AddOrEditEquipmentDialogModule.provideAddOrEditEquipmentPresent(view, equipmentUtil);
    // checkNotNullFromProvides throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(presenter);
  }
}
