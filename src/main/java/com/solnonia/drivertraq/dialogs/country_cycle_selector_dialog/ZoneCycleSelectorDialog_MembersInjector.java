/*
 * Sets the ZoneCycleSelectorContract presenter on a ZoneCycleSelectorDialog through one static
 * helper, which writes straight to the dialog's field with no check for null.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog;

import dagger.MembersInjector;

public abstract class ZoneCycleSelectorDialog_MembersInjector implements MembersInjector<ZoneCycleSelectorDialog> {
  public ZoneCycleSelectorDialog_MembersInjector() {
  }

  public static void injectZoneCycleSelectorPresenter(ZoneCycleSelectorDialog instance,
      ZoneCycleSelectorContract.Presenter zoneCycleSelectorPresenter) {
    instance.zoneCycleSelectorPresenter = zoneCycleSelectorPresenter;
  }
}
