package com.solnonia.vtlib.di.components;

import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog_MembersInjector;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity_MembersInjector;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog_MembersInjector;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment_MembersInjector;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity_MembersInjector;
import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment_MembersInjector;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog_MembersInjector;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.media.MediaReportActivity;
import com.solnonia.vtlib.media.MediaReportActivity_MembersInjector;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.util.VtAppCompatActivity;

import kotlinx.coroutines.CoroutineScope;

/**
 * Application-level component. It holds the shared providers. Each nested class serves one
 * activity, dialog or fragment type and copies members from those providers only when its inject
 * method runs.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Self-reference handed to the static nested subcomponents so they can reach this component's
   * providers. Nested classes are static and hold no implicit outer reference, so this is their
   * only path back.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Injects a CanOffDutyDeferralDialog with a view-model factory.
   */
  private static final class CanOffDutyDeferralDialogSubcomponentImpl implements FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private CanOffDutyDeferralDialog injectCanOffDutyDeferralDialog(
        CanOffDutyDeferralDialog instance) {
      // Each cast narrows a provider's result to the member's declared type. A binding of a
      // different type fails here at runtime with ClassCastException, not at compile time.
      CanOffDutyDeferralDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      // The instance is returned so the call can be chained. The same object passed in is
      // returned, never a copy.
      return instance;
    }
  }

  /**
   * Injects the CAN email transfer dialog with network utilities and a view-model factory.
   */
  private static final class CanEmailTransferDialogSubcomponentImpl implements FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    /**
     * The target passed to the constructor is not kept. Members are written only by inject, which
     * gets the instance again.
     */
    private CanEmailTransferDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        CanEmailTransferDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(CanEmailTransferDialog dialog) {
      injectCanEmailTransferDialog(dialog);
    }

    /**
     * Network utilities are set before the view-model factory. Neither get() depends on the other,
     * so the order is free to change.
     */
    private CanEmailTransferDialog injectCanEmailTransferDialog(CanEmailTransferDialog instance) {
      CanEmailTransferDialog_MembersInjector.injectNetworkUtils(instance, (NetworkUtils) applicationComponent.providesNetworkUtilsProvider.get());
      CanEmailTransferDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects the Axis HOS dashboard fragment. Its only member is the view-model factory.
   */
  private static final class AxisHosDashboardFragmentSubcomponentImpl implements FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AxisHosDashboardFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        AxisHosDashboardFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(AxisHosDashboardFragment fragment) {
      injectAxisHosDashboardFragment(fragment);
    }

    private AxisHosDashboardFragment injectAxisHosDashboardFragment(
        AxisHosDashboardFragment instance) {
      // The factory is set through HosDashboardFragment's injector, so this fragment must stay
      // assignable to HosDashboardFragment. If it stops extending it, this call no longer
      // compiles.
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class AnnotationDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AnnotationDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        AnnotationDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(AnnotationDialog dialog) {
      injectAnnotationDialog(dialog);
    }

    private AnnotationDialog injectAnnotationDialog(AnnotationDialog instance) {
      // Event actions come from a component method rather than a provider field. Each injection
      // calls it afresh, so whether instances are shared depends on that method.
      AnnotationDialog_MembersInjector.injectEldEventActions(instance, applicationComponent.getEldEventActions());
      return instance;
    }
  }

  /**
   * Injects the add-or-edit document fragment: view-model factory, event factory, image loader,
   * state boundaries and equipment util.
   */
  private static final class AddOrEditDocumentFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AddOrEditDocumentFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent,
        AddOrEditDocumentFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(AddOrEditDocumentFragment fragment) {
      injectAddOrEditDocumentFragment(fragment);
    }

    /**
     * The fragment receives five members, the most of any target here. A provider missing from
     * this component breaks every injection of this fragment.
     */
    private AddOrEditDocumentFragment injectAddOrEditDocumentFragment(
        AddOrEditDocumentFragment instance) {
      AddOrEditDocumentFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectImageLoader(instance, (ImageLoader) applicationComponent.providesImageLoaderProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectStateBoundariesUtil(instance, (StateBoundariesUtil) applicationComponent.provideStateBoundariesUtilProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEquipmentUtil(instance, (EquipmentUtil) applicationComponent.providesEquipmentUtilProvider.get());
      return instance;
    }
  }

  /**
   * Injects the add-remark dialog with an event factory only.
   */
  private static final class AddRemarkDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AddRemarkDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        AddRemarkDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(AddRemarkDialog dialog) {
      injectAddRemarkDialog(dialog);
    }

    private AddRemarkDialog injectAddRemarkDialog(AddRemarkDialog instance) {
      AddRemarkDialog_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects the accept-history dialog, the widest dialog here. It covers event actions, device
   * preferences, history database helper, equipment util, user utils and annotation util.
   */
  private static final class AcceptHistoryDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private AcceptHistoryDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        AcceptHistoryDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(AcceptHistoryDialog dialog) {
      injectAcceptHistoryDialog(dialog);
    }

    /**
     * Six members are set in sequence. The dialog may use none of them before inject returns. A
     * failure in any get() aborts injection and leaves the later members unset.
     */
    private AcceptHistoryDialog injectAcceptHistoryDialog(AcceptHistoryDialog instance) {
      AcceptHistoryDialog_MembersInjector.injectEldEventActions(instance, applicationComponent.getEldEventActions());
      AcceptHistoryDialog_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
      AcceptHistoryDialog_MembersInjector.injectDriverHistoryDbHelper(instance, (DriverHistoryDbHelper) applicationComponent.provideDriverHistoryDbHelperProvider.get());
      AcceptHistoryDialog_MembersInjector.injectEquipmentUtil(instance, (EquipmentUtil) applicationComponent.providesEquipmentUtilProvider.get());
      AcceptHistoryDialog_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponent.providesUserUtilsProvider.get());
      // Unlike the members above, the annotation util comes from a component method and not a
      // provider field.
      AcceptHistoryDialog_MembersInjector.injectAnnotationUtil(instance, applicationComponent.getAnnotationUtil());
      return instance;
    }
  }

  /**
   * Injecting this dialog sets no members. Any injected member added to the dialog needs a
   * matching call here, or it will stay unset after inject returns.
   */
  private static final class CanOffDutyDeferralWarningDialogSubcomponentImpl implements ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent {
    private CanOffDutyDeferralWarningDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent,
        CanOffDutyDeferralWarningDialog dialog) {
    }

    @Override
    public void inject(CanOffDutyDeferralWarningDialog dialog) {
    }
  }

  /**
   * Injecting VtAppCompatActivity sets nothing. Subclasses with their own subcomponents get their
   * members there, not from this one.
   */
  private static final class VtAppCompatActivitySubcomponentImpl implements ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent {
    private VtAppCompatActivitySubcomponentImpl(DaggerApplicationComponent applicationComponent,
        VtAppCompatActivity activity) {
    }

    @Override
    public void inject(VtAppCompatActivity activity) {
    }
  }

  /**
   * Injects the switch-yard-moves dialog with a view-model factory only.
   */
  private static final class SwitchYardMovesActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private SwitchYardMovesActivityDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent,
        SwitchYardMovesActivityDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(SwitchYardMovesActivityDialog dialog) {
      injectSwitchYardMovesActivityDialog(dialog);
    }

    private SwitchYardMovesActivityDialog injectSwitchYardMovesActivityDialog(
        SwitchYardMovesActivityDialog instance) {
      SwitchYardMovesActivityDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects the yard-moves warning dialog with an event factory only.
   */
  private static final class YardMovesWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private YardMovesWarningActivityDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent,
        YardMovesWarningActivityDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(YardMovesWarningActivityDialog dialog) {
      injectYardMovesWarningActivityDialog(dialog);
    }

    private YardMovesWarningActivityDialog injectYardMovesWarningActivityDialog(
        YardMovesWarningActivityDialog instance) {
      YardMovesWarningActivityDialog_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects the USB data transfer activity with a coroutine scope, device preferences and a
   * dispatcher provider.
   */
  private static final class UsbDataTransferActivitySubcomponentImpl implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private UsbDataTransferActivitySubcomponentImpl(DaggerApplicationComponent applicationComponent,
        UsbDataTransferActivity activity) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(UsbDataTransferActivity activity) {
      injectUsbDataTransferActivity(activity);
    }

    private UsbDataTransferActivity injectUsbDataTransferActivity(
        UsbDataTransferActivity instance) {
      // Scope, preferences and dispatcher provider are taken from application-wide bindings. The
      // activity's injected scope therefore isn't created per activity by anything in this class.
      UsbDataTransferActivity_MembersInjector.injectApplicationScope(instance, (CoroutineScope) applicationComponent.provideApplicationCoroutineScopeProvider.get());
      UsbDataTransferActivity_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
      UsbDataTransferActivity_MembersInjector.injectDispatcherProvider(instance, (CoroutineDispatcherProvider) applicationComponent.provideCoroutineDispatcherProvider.get());
      return instance;
    }
  }

  /**
   * Injects the personal conveyance warning dialog with an event factory only.
   */
  private static final class PersonalConveyanceWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private PersonalConveyanceWarningActivityDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent,
        PersonalConveyanceWarningActivityDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(PersonalConveyanceWarningActivityDialog dialog) {
      injectPersonalConveyanceWarningActivityDialog(dialog);
    }

    private PersonalConveyanceWarningActivityDialog injectPersonalConveyanceWarningActivityDialog(
        PersonalConveyanceWarningActivityDialog instance) {
      PersonalConveyanceWarningActivityDialog_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects the media report activity with an image loader only.
   */
  private static final class MediaReportActivitySubcomponentImpl implements ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private MediaReportActivitySubcomponentImpl(DaggerApplicationComponent applicationComponent,
        MediaReportActivity activity) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(MediaReportActivity activity) {
      injectMediaReportActivity(activity);
    }

    private MediaReportActivity injectMediaReportActivity(MediaReportActivity instance) {
      MediaReportActivity_MembersInjector.injectImageLoader(instance, (ImageLoader) applicationComponent.providesImageLoaderProvider.get());
      return instance;
    }
  }

  /**
   * Injects the lock-screen warning activity with an event factory only.
   */
  private static final class LockScreenWarningActivitySubcomponentImpl implements ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private LockScreenWarningActivitySubcomponentImpl(
        DaggerApplicationComponent applicationComponent,
        LockScreenWarningActivity activity) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(LockScreenWarningActivity activity) {
      injectLockScreenWarningActivity(activity);
    }

    private LockScreenWarningActivity injectLockScreenWarningActivity(
        LockScreenWarningActivity instance) {
      LockScreenWarningActivity_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      return instance;
    }
  }
}
