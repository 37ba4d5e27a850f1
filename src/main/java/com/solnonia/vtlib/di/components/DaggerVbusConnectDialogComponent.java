/*
 * Injects a VbusConnectDialog with EquipmentUtil and UserUtils taken from an ApplicationComponent.
 * Its Builder requires both the application component and the dialog before build(). Each inject()
 * call reads both objects from the application component again.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.dialogs.vbus.VbusConnectDialog;
import com.solnonia.vtlib.dialogs.vbus.VbusConnectDialog_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerVbusConnectDialogComponent implements VbusConnectDialogComponent {
  private final ApplicationComponent applicationComponent;

  private DaggerVbusConnectDialogComponent(ApplicationComponent applicationComponentParam,
      VbusConnectDialog fragmentParam) {
    this.applicationComponent = applicationComponentParam;
  }

  public static VbusConnectDialogComponent.Builder builder() {
    return new DaggerVbusConnectDialogComponent.Builder();
  }

  @Override
  public void inject(VbusConnectDialog fragment) {
    injectVbusConnectDialog(fragment);
  }

  /**
   * Both values come straight from the application component on each call, with no caching here. A
   * null from either getter makes checkNotNullFromComponent throw NullPointerException before the
   * dialog is returned.
   */
  private VbusConnectDialog injectVbusConnectDialog(VbusConnectDialog instance) {
    VbusConnectDialog_MembersInjector.injectEquipmentUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEquipmentUtil()));
    VbusConnectDialog_MembersInjector.injectUserUtils(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserUtils()));
    return instance;
  }

  private static final class Builder implements VbusConnectDialogComponent.Builder {
    private ApplicationComponent applicationComponent;

    private VbusConnectDialog fragment;

    @Override
    public DaggerVbusConnectDialogComponent.Builder applicationComponent(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    @Override
    public DaggerVbusConnectDialogComponent.Builder fragment(VbusConnectDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public VbusConnectDialogComponent build() {
      // If either setter was skipped, build() throws IllegalStateException, so no component is
      // created without an application component to read from.
      Preconditions.checkBuilderRequirement(fragment, VbusConnectDialog.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerVbusConnectDialogComponent(applicationComponent, fragment);
    }
  }
}
