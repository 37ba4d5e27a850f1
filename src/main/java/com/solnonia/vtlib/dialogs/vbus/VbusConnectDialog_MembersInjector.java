/*
 * Fills the equipmentUtil and userUtils fields of a VbusConnectDialog from two providers held
 * since construction.
 */
package com.solnonia.vtlib.dialogs.vbus;

import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VbusConnectDialog_MembersInjector implements MembersInjector<VbusConnectDialog> {
  @Override
  public void injectMembers(final VbusConnectDialog instance) {
    // Each call asks both providers anew, so whether instances are shared depends on the
    // providers; if the first get throws neither field is set, and if the second throws only
    // equipmentUtil is.
    injectEquipmentUtil(instance, this.equipmentUtilProvider.get());
    injectUserUtils(instance, this.userUtilsProvider.get());
  }

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  public VbusConnectDialog_MembersInjector(
      final Provider<EquipmentUtil> equipmentUtilProvider,
      final Provider<UserUtils> userUtilsProvider) {
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  /**
   * Plain field writes with no null check, so the dialog's fields must stay visible to this
   * package.
   */
  public static void injectEquipmentUtil(VbusConnectDialog instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectUserUtils(VbusConnectDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
