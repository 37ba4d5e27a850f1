package com.solnonia.vtlib.di.components;

import androidx.lifecycle.ViewModelProvider;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog_MembersInjector;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import dagger.internal.Preconditions;

/**
 * Root object graph. Every builder and factory below is a static nested class, so none has an
 * implicit outer instance and each must be handed this component to reach its providers.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Alias of this that is passed to each nested builder and factory, so the subcomponents they
   * create share this graph's bindings instead of building their own.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Subcomponent for SendEmailActivityDialog. Its only job is to fill in the dialog's view model
   * factory.
   */
  private static final class SendEmailActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release.SendEmailActivityDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private SendEmailActivityDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        SendEmailActivityDialog dialog) {
      this.applicationComponent = applicationComponent;

    }

    @Override
    public void inject(SendEmailActivityDialog dialog) {
      // The return value is dropped because injection changes the given instance in place.
      injectSendEmailActivityDialog(dialog);
    }

    private SendEmailActivityDialog injectSendEmailActivityDialog(
        SendEmailActivityDialog instance) {
      // The provider is asked again on every injection, so whether dialogs share one factory
      // depends on that provider's scope. The cast narrows the result to the type the injector
      // takes; a binding of another type would fail here with ClassCastException.
      SendEmailActivityDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      // The same instance is returned, not a copy.
      return instance;
    }
  }

  /**
   * Builder for ManageCoDriversDialogComponent. The dialog is a required seed and must be set
   * before build.
   */
  private static final class ManageCoDriversDialogComponentBuilder implements ManageCoDriversDialogComponent.Builder {
    private ManageCoDriversDialog fragment;

    private final DaggerApplicationComponent applicationComponent;

    private ManageCoDriversDialogComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ManageCoDriversDialogComponentBuilder fragment(ManageCoDriversDialog input) {
      // Null is rejected at once with NullPointerException, so the fault shows where the value was
      // passed and not later in build. A second call replaces the earlier dialog.
      this.fragment = Preconditions.checkNotNull(input);
      return this;
    }

    @Override
    public ManageCoDriversDialogComponent build() {
      // Throws IllegalStateException if fragment(...) was never called on this builder.
      Preconditions.checkBuilderRequirement(fragment, ManageCoDriversDialog.class);
      // The builder is not reset, so each further build call creates a new component bound to the
      // last dialog set.
      return new ManageCoDriversDialogComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as ManageCoDriversDialogComponentBuilder: a non-null AuthenticatorFragment must
   * be set before build.
   */
  private static final class AuthenticatorFragmentComponentBuilder implements AuthenticatorFragmentComponent.Builder {
    private AuthenticatorFragment fragment;

    private final DaggerApplicationComponent applicationComponent;

    private AuthenticatorFragmentComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AuthenticatorFragmentComponentBuilder fragment(AuthenticatorFragment input) {
      this.fragment = Preconditions.checkNotNull(input);
      return this;
    }

    @Override
    public AuthenticatorFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, AuthenticatorFragment.class);
      return new AuthenticatorFragmentComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as ManageCoDriversDialogComponentBuilder: a non-null CanAdlHoursInputDialog must
   * be set before build.
   */
  private static final class CanAdditionalHoursDialogComponentBuilder implements CanAdditionalHoursDialogComponent.Builder {
    private CanAdlHoursInputDialog fragment;

    private final DaggerApplicationComponent applicationComponent;

    private CanAdditionalHoursDialogComponentBuilder(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CanAdditionalHoursDialogComponentBuilder fragment(CanAdlHoursInputDialog input) {
      this.fragment = Preconditions.checkNotNull(input);
      return this;
    }

    @Override
    public CanAdditionalHoursDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, CanAdlHoursInputDialog.class);
      return new CanAdditionalHoursDialogComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as ManageCoDriversDialogComponentBuilder: a non-null StartBreakDialog must be
   * set before build.
   */
  private static final class StartBreakDialogComponentBuilder implements StartBreakDialogComponent.Builder {
    private StartBreakDialog fragment;

    private final DaggerApplicationComponent applicationComponent;

    private StartBreakDialogComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public StartBreakDialogComponentBuilder fragment(StartBreakDialog input) {
      this.fragment = Preconditions.checkNotNull(input);
      return this;
    }

    @Override
    public StartBreakDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, StartBreakDialog.class);
      return new StartBreakDialogComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as ManageCoDriversDialogComponentBuilder: a non-null EquipmentFragment must be
   * set before build.
   */
  private static final class EquipmentFragmentComponentBuilder implements EquipmentFragmentComponent.Builder {
    private EquipmentFragment fragment;

    private final DaggerApplicationComponent applicationComponent;

    private EquipmentFragmentComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EquipmentFragmentComponentBuilder fragment(EquipmentFragment input) {
      this.fragment = Preconditions.checkNotNull(input);
      return this;
    }

    @Override
    public EquipmentFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, EquipmentFragment.class);
      return new EquipmentFragmentComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as ManageCoDriversDialogComponentBuilder: a non-null DvirHistoryFragment must be
   * set before build.
   */
  private static final class DvirHistoryFragmentComponentBuilder implements DvirHistoryFragmentComponent.Builder {
    private DvirHistoryFragment fragment;

    private final DaggerApplicationComponent applicationComponent;

    private DvirHistoryFragmentComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DvirHistoryFragmentComponentBuilder fragment(DvirHistoryFragment input) {
      this.fragment = Preconditions.checkNotNull(input);
      return this;
    }

    @Override
    public DvirHistoryFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DvirHistoryFragment.class);
      return new DvirHistoryFragmentComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as ManageCoDriversDialogComponentBuilder: a non-null DutyStatusChangeDialog must
   * be set before build.
   */
  private static final class DutyStatusChangeDialogComponentBuilder implements DutyStatusChangeDialogComponent.Builder {
    private DutyStatusChangeDialog fragment;

    private final DaggerApplicationComponent applicationComponent;

    private DutyStatusChangeDialogComponentBuilder(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DutyStatusChangeDialogComponentBuilder fragment(DutyStatusChangeDialog input) {
      this.fragment = Preconditions.checkNotNull(input);
      return this;
    }

    @Override
    public DutyStatusChangeDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DutyStatusChangeDialog.class);
      return new DutyStatusChangeDialogComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as ManageCoDriversDialogComponentBuilder: a non-null DriverAuthenticationDialog
   * must be set before build.
   */
  private static final class DriverAuthenticationDialogComponentBuilder implements DriverAuthenticationDialogComponent.Builder {
    private DriverAuthenticationDialog fragment;

    private final DaggerApplicationComponent applicationComponent;

    private DriverAuthenticationDialogComponentBuilder(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DriverAuthenticationDialogComponentBuilder fragment(DriverAuthenticationDialog input) {
      this.fragment = Preconditions.checkNotNull(input);
      return this;
    }

    @Override
    public DriverAuthenticationDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DriverAuthenticationDialog.class);
      return new DriverAuthenticationDialogComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as ManageCoDriversDialogComponentBuilder: a non-null ZoneCycleSelectorDialog
   * must be set before build.
   */
  private static final class ZoneCycleSelectorDialogComponentBuilder implements ZoneCycleSelectorDialogComponent.Builder {
    private ZoneCycleSelectorDialog fragment;

    private final DaggerApplicationComponent applicationComponent;

    private ZoneCycleSelectorDialogComponentBuilder(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ZoneCycleSelectorDialogComponentBuilder fragment(ZoneCycleSelectorDialog input) {
      this.fragment = Preconditions.checkNotNull(input);
      return this;
    }

    @Override
    public ZoneCycleSelectorDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, ZoneCycleSelectorDialog.class);
      return new ZoneCycleSelectorDialogComponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Builder with no seed value. Nothing has to be set, so build cannot fail on missing input, and
   * every call returns a new component.
   */
  private static final class AuthenticationComponentBuilder implements AuthenticationComponent.Builder {
    private final DaggerApplicationComponent applicationComponent;

    private AuthenticationComponentBuilder(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AuthenticationComponent build() {
      return new AuthenticationComponentImpl(applicationComponent);
    }
  }

  /**
   * Factory form: the service is passed in a single create call, so there is no half-filled
   * builder state to check.
   */
  private static final class VbusServiceSubcomponentFactory implements ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release.VbusServiceSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private VbusServiceSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release.VbusServiceSubcomponent create(
        VbusService service) {
      // A null service throws NullPointerException before any subcomponent is created.
      Preconditions.checkNotNull(service);
      return new VbusServiceSubcomponentImpl(applicationComponent, service);
    }
  }

  /**
   * Same contract as VbusServiceSubcomponentFactory, for a non-null VtService.
   */
  private static final class VtServiceSubcomponentFactory implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release.VtServiceSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private VtServiceSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release.VtServiceSubcomponent create(
        VtService service) {
      Preconditions.checkNotNull(service);
      return new VtServiceSubcomponentImpl(applicationComponent, service);
    }
  }

  /**
   * Same contract as VbusServiceSubcomponentFactory, for a non-null VtBroadcastReceiver.
   */
  private static final class VtBroadcastReceiverSubcomponentFactory implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release.VtBroadcastReceiverSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private VtBroadcastReceiverSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release.VtBroadcastReceiverSubcomponent create(
        VtBroadcastReceiver receiver) {
      Preconditions.checkNotNull(receiver);
      return new VtBroadcastReceiverSubcomponentImpl(applicationComponent, receiver);
    }
  }

  /**
   * Same contract as VbusServiceSubcomponentFactory, for a non-null ViewLogFragment.
   */
  private static final class ViewLogFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release.ViewLogFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private ViewLogFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release.ViewLogFragmentSubcomponent create(
        ViewLogFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ViewLogFragmentSubcomponentImpl(applicationComponent, fragment);
    }
  }

  /**
   * Same contract as VbusServiceSubcomponentFactory, for a non-null UsaDataTransferDialog.
   */
  private static final class UsaDataTransferDialogSubcomponentFactory implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release.UsaDataTransferDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private UsaDataTransferDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release.UsaDataTransferDialogSubcomponent create(
        UsaDataTransferDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new UsaDataTransferDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * Same contract as VbusServiceSubcomponentFactory, for a non-null HosTimeRemainingClocksDialog.
   */
  private static final class HosTimeRemainingClocksDialogSubcomponentFactory implements FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release.HosTimeRemainingClocksDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private HosTimeRemainingClocksDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release.HosTimeRemainingClocksDialogSubcomponent create(
        HosTimeRemainingClocksDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new HosTimeRemainingClocksDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * Same contract as VbusServiceSubcomponentFactory, for a non-null TimeRemainingClocksDialog.
   */
  private static final class TimeRemainingClocksDialogSubcomponentFactory implements FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release.TimeRemainingClocksDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private TimeRemainingClocksDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release.TimeRemainingClocksDialogSubcomponent create(
        TimeRemainingClocksDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new TimeRemainingClocksDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * Same contract as VbusServiceSubcomponentFactory, for a non-null SwitchEquipmentDialog.
   */
  private static final class SwitchEquipmentDialogSubcomponentFactory implements FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release.SwitchEquipmentDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private SwitchEquipmentDialogSubcomponentFactory(
        DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release.SwitchEquipmentDialogSubcomponent create(
        SwitchEquipmentDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new SwitchEquipmentDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * Same contract as VbusServiceSubcomponentFactory, for a non-null SplashFragment.
   */
  private static final class SplashFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release.SplashFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private SplashFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release.SplashFragmentSubcomponent create(
        SplashFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SplashFragmentSubcomponentImpl(applicationComponent, fragment);
    }
  }
}
