package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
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
import com.solnonia.vtlib.media.MediaReportActivity;
import com.solnonia.vtlib.util.VtAppCompatActivity;
import dagger.internal.Preconditions;

/**
 * Generated Dagger application component. Each subcomponent factory creates the
 * subcomponent implementation for a given dialog, fragment or activity.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Holding the root as a field lets every factory below be handed the same instance. The field
   * initializer assigns it, so it is set before any constructor body runs and never changes
   * afterwards.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Factory for one activity's subcomponent. It is static and keeps its own reference to the root
   * instead of an implicit outer instance. Its constructor is private, so only this component
   * creates it, and every subcomponent it returns is tied to that same root.
   */
  private static final class VtAppCompatActivitySubcomponentFactory implements ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private VtAppCompatActivitySubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent create(VtAppCompatActivity activity) {
      // A null activity fails here with NullPointerException before any subcomponent is built, so
      // a subcomponent never wraps a null instance.
      Preconditions.checkNotNull(activity);
      // Each call makes a new subcomponent and none is cached, so two calls for the same activity
      // give two separate subcomponents.
      return new VtAppCompatActivitySubcomponentImpl(applicationComponent, activity);
    }
  }

  /**
   * Same rules as the factory above: it shares the root, rejects null, and returns a new
   * subcomponent on every call.
   */
  private static final class UsbDataTransferActivitySubcomponentFactory implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private UsbDataTransferActivitySubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent create(UsbDataTransferActivity activity) {
      Preconditions.checkNotNull(activity);
      return new UsbDataTransferActivitySubcomponentImpl(applicationComponent, activity);
    }
  }

  /**
   * Same rules as the factories above, applied to MediaReportActivity.
   */
  private static final class MediaReportActivitySubcomponentFactory implements ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private MediaReportActivitySubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent create(MediaReportActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MediaReportActivitySubcomponentImpl(applicationComponent, activity);
    }
  }

  /**
   * Same rules as the factories above, applied to LockScreenWarningActivity.
   */
  private static final class LockScreenWarningActivitySubcomponentFactory implements ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private LockScreenWarningActivitySubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent create(LockScreenWarningActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LockScreenWarningActivitySubcomponentImpl(applicationComponent, activity);
    }
  }

  /**
   * Although named a dialog, this type implements the ActivityInjectorModule factory interface, as
   * do the other activity dialogs that follow. Moving a type between the activity and fragment
   * groups means changing which module interface its factory implements.
   */
  private static final class SendEmailActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private SendEmailActivityDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent create(SendEmailActivityDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new SendEmailActivityDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  private static final class PersonalConveyanceWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private PersonalConveyanceWarningActivityDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent create(PersonalConveyanceWarningActivityDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new PersonalConveyanceWarningActivityDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  private static final class YardMovesWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private YardMovesWarningActivityDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent create(YardMovesWarningActivityDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new YardMovesWarningActivityDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  private static final class SwitchYardMovesActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private SwitchYardMovesActivityDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent create(SwitchYardMovesActivityDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new SwitchYardMovesActivityDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * CanOffDutyDeferralWarningDialog is registered with the activity module.
   * CanOffDutyDeferralDialog, near the end of the class, is registered with the fragment module,
   * so the two factories are not interchangeable.
   */
  private static final class CanOffDutyDeferralWarningDialogSubcomponentFactory implements ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private CanOffDutyDeferralWarningDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent create(CanOffDutyDeferralWarningDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new CanOffDutyDeferralWarningDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * From here on, factories implement FragmentInjectorModule interfaces and build subcomponents
   * for fragments and fragment dialogs. They keep the same null check and create one new
   * subcomponent per call.
   */
  private static final class AcceptHistoryDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AcceptHistoryDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent create(AcceptHistoryDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new AcceptHistoryDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  private static final class AddRemarkDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AddRemarkDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent create(AddRemarkDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new AddRemarkDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * Takes a fragment rather than a dialog, but creation follows the same rule: null is rejected
   * and a new subcomponent is made each time.
   */
  private static final class AddOrEditDocumentFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AddOrEditDocumentFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent create(AddOrEditDocumentFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new AddOrEditDocumentFragmentSubcomponentImpl(applicationComponent, fragment);
    }
  }

  private static final class AnnotationDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AnnotationDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent create(AnnotationDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new AnnotationDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * The module method behind this interface is named "Contributes" rather than "Contribute"; the
   * interface name must match it exactly as written.
   */
  private static final class AxisHosDashboardFragmentSubcomponentFactory implements FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private AxisHosDashboardFragmentSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent create(AxisHosDashboardFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new AxisHosDashboardFragmentSubcomponentImpl(applicationComponent, fragment);
    }
  }

  private static final class CanEmailTransferDialogSubcomponentFactory implements FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private CanEmailTransferDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent create(CanEmailTransferDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new CanEmailTransferDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * Fragment-module counterpart of the warning dialog factory above; it is kept separate because
   * the two dialog types are bound through different modules.
   */
  private static final class CanOffDutyDeferralDialogSubcomponentFactory implements FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory {
    private final DaggerApplicationComponent applicationComponent;

    private CanOffDutyDeferralDialogSubcomponentFactory(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent create(CanOffDutyDeferralDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new CanOffDutyDeferralDialogSubcomponentImpl(applicationComponent, dialog);
    }
  }

  /**
   * Collects the one required input, the VtApplication, before the root component exists.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    /**
     * Stays null until app(...) is called; build() checks for that case.
     */
    private VtApplication app;

    @Override
    public Builder app(VtApplication application) {
      // Rejects null at once with a NullPointerException, so app is either unset or non-null.
      // build() relies on that to tell "never set" apart from a usable value.
      Preconditions.checkNotNull(application);
      // A later call overwrites an earlier one, so only the last application passed before build()
      // is used.
      this.app = application;
      // Returning this lets app(...) and build() be chained.
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Throws IllegalStateException when app(...) was never called, so a component is never built
      // without its VtApplication. The class literal only names the missing input in the exception
      // message.
      Preconditions.checkBuilderRequirement(app, VtApplication.class);
      // Each call builds a fresh component from the current app. Calling build() twice yields two
      // separate roots that share one application, not one cached component.
      return new DaggerApplicationComponent(app);
    }
  }
}
