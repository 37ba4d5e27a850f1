/*
 * Exposes the duty status change model to Dagger through one shared factory instance, since the
 * factory needs no inputs.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 이 코드는 DutyStatusChangeDialogModule 클래스 내부에 정의된 providerDutyStatusChangeModule() 메서드를 사용하여
 * DutyStatusChangeModel 객체를 생성하고 리턴합니다.
 */
public final class DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory implements Factory<DutyStatusChangeModel> {
  @Override
  public DutyStatusChangeModel get() {
    return providerDutyStatusChangeModule();
  }

  public static DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory create() {
    // The factory holds no state, so all callers can share the single instance.
    return InstanceHolder.INSTANCE;
  }

  public static DutyStatusChangeModel providerDutyStatusChangeModule() {
    // A null from the module method throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DutyStatusChangeDialogModule.providerDutyStatusChangeModule());
  }

  /**
   * The JVM initializes this holder class on the first create() call, so the single instance is
   * made lazily and only once, without explicit locking.
   */
  private static final class InstanceHolder {
    private static final DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory INSTANCE = new DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory();
  }
}
