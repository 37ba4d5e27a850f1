/*
 * Fills the fields of an AddExceptionDialog from objects held by an ApplicationComponent. Its
 * Builder takes the application component and the dialog, and build() checks that both were given.
 * inject() then copies six objects into the dialog through its members injector, reading each from
 * the application component on every call.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.AddExceptionDialog;
import com.solnonia.drivertraq.dialogs.AddExceptionDialog_MembersInjector;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Preconditions;

public final class DaggerAddExceptionDialogComponent implements AddExceptionDialogComponent {
  private final ApplicationComponent applicationComponent;

  private DaggerAddExceptionDialogComponent(ApplicationComponent applicationComponentParam,
      AddExceptionDialog fragmentParam) {
    this.applicationComponent = applicationComponentParam;
  }

  public static AddExceptionDialogComponent.Builder builder() {
    return new DaggerAddExceptionDialogComponent.Builder();
  }

  @Override
  public void inject(AddExceptionDialog fragment) {
    injectAddExceptionDialog(fragment);
  }

  /**
   * Nothing is cached. Each call reads all six objects from applicationComponent again, so
   * injecting two dialogs gives them whatever the getters return at that time.
   * checkNotNullFromComponent throws NullPointerException if a getter returns null, so a dialog is
   * never left holding a null field.
   */
  private AddExceptionDialog injectAddExceptionDialog(AddExceptionDialog instance) {
    AddExceptionDialog_MembersInjector.injectDevicePrefs(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDevicePrefs()));
    AddExceptionDialog_MembersInjector.injectDriverDailyDbHelper(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDriverDailyDbHelper()));
    AddExceptionDialog_MembersInjector.injectDriverDailyUtil(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDriverDailyUtil()));
    AddExceptionDialog_MembersInjector.injectEldEventActions(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEldEventActions()));
    AddExceptionDialog_MembersInjector.injectEventFactory(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getEventFactory()));
    AddExceptionDialog_MembersInjector.injectSyncHelper(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getSyncHelper()));
    return instance;
  }

  /**
   * Each setter rejects null at once with checkNotNull, so a null argument fails at the setter
   * instead of at build().
   */
  private static final class Builder implements AddExceptionDialogComponent.Builder {
    private ApplicationComponent applicationComponent;

    private AddExceptionDialog fragment;

    @Override
    public DaggerAddExceptionDialogComponent.Builder applicationComponent(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    @Override
    public DaggerAddExceptionDialogComponent.Builder fragment(AddExceptionDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public AddExceptionDialogComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the missing type if a setter
      // was never called. For example, calling build() without fragment() fails before any
      // component exists.
      Preconditions.checkBuilderRequirement(fragment, AddExceptionDialog.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerAddExceptionDialogComponent(applicationComponent, fragment);
    }
  }
}
