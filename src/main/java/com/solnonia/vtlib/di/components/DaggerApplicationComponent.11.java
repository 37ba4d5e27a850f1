package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog_MembersInjector;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment_MembersInjector;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment_MembersInjector;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment_MembersInjector;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment_MembersInjector;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper_MembersInjector;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release.CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release.CertifyLogFragmentHelperSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release.DriverDocumentListFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release.DriverLogFormDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release.DriverLogsCardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release.DriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release.DvirPointFinishFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release.DvirSummaryFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release.EventMissingLocationListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release.HistoryChangeDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release.HosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release.HosDashboardIntegrationFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release.HosDriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release.HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment_MembersInjector;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment_MembersInjector;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import com.solnonia.vtlib.preferences.HosPreferenceFragment_MembersInjector;

// Per-fragment and per-dialog injector implementations of the application component.
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * This self-reference is handed to every nested injector so that all of them read the same
   * provider fields. The nested classes are static and have no implicit link to this instance.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  private static final class CanOffDutyDeferralDialogSubcomponentImpl implements CanOffDutyDeferralDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    /**
     * The target passed here is not stored. inject works on whichever instance it is handed, so
     * one injector can fill more than one object of its type.
     */
    private CanOffDutyDeferralDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, CanOffDutyDeferralDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    /**
     * inject has to run before the dialog reads its injected members. Until then those members
     * hold their default values.
     */
    @Override
    public void inject(CanOffDutyDeferralDialog dialog) {
        injectCanOffDutyDeferralDialog(dialog);
      }
  }

  private static final class CertifyLogFragmentHelperSubcomponentImpl implements CertifyLogFragmentHelperSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private CertifyLogFragmentHelperSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, CertifyLogFragmentHelper helper) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(CertifyLogFragmentHelper helper) {
        injectCertifyLogFragmentHelper(helper);
      }

    /**
     * This sets the helper's four dependencies in place and returns the same object. Each value
     * comes from its own get() call. Whether it is shared with other screens depends on how that
     * provider is bound, not on anything in this method.
     */
    private CertifyLogFragmentHelper injectCertifyLogFragmentHelper(CertifyLogFragmentHelper instance) {
      // Calls run top to bottom. If one get() throws, the members set by earlier lines stay set
      // and the later ones stay null, so the helper is only partly injected.
      CertifyLogFragmentHelper_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectNetworkUtils(instance, applicationComponent.providesNetworkUtilsProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class DriverDocumentListFragmentSubcomponentImpl implements DriverDocumentListFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DriverDocumentListFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, DriverDocumentListFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DriverDocumentListFragment fragment) {
        injectDriverDocumentListFragment(fragment);
      }

    /**
     * The document list is the only screen here that receives the driver-daily database helper
     * directly. It also shares the image loader and sync helper with the DVIR and option screens.
     */
    private DriverDocumentListFragment injectDriverDocumentListFragment(DriverDocumentListFragment instance) {
      DriverDocumentListFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      DriverDocumentListFragment_MembersInjector.injectImageLoader(instance, applicationComponent.providesImageLoaderProvider.get());
      DriverDocumentListFragment_MembersInjector.injectDriverDailyDbHelper(instance, applicationComponent.provideDriverDailyDbHelperProvider.get());
      DriverDocumentListFragment_MembersInjector.injectSyncHelper(instance, applicationComponent.providesSyncHelperProvider.get());
      return instance;
    }
  }

  private static final class DriverLogsCardFragmentSubcomponentImpl implements DriverLogsCardFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DriverLogsCardFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, DriverLogsCardFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DriverLogsCardFragment fragment) {
        injectDriverLogsCardFragment(fragment);
      }

    private DriverLogsCardFragment injectDriverLogsCardFragment(DriverLogsCardFragment instance) {
      // DriverLogsCardFragment takes six members, the most of any screen in this component. Each
      // line is independent, so reordering them changes only the order in which the providers are
      // first asked.
      DriverLogsCardFragment_MembersInjector.injectDevicePrefs(instance, applicationComponent.providesVtDevicePreferencesProvider.get());
      DriverLogsCardFragment_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectDvirUtil(instance, applicationComponent.providesDvirUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectEquipmentUtil(instance, applicationComponent.providesEquipmentUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectUserUtils(instance, applicationComponent.providesUserUtilsProvider.get());
      DriverLogsCardFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class DriverLogFormDialogSubcomponentImpl implements DriverLogFormDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DriverLogFormDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, DriverLogFormDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DriverLogFormDialog dialog) {
        injectDriverLogFormDialog(dialog);
      }

    private DriverLogFormDialog injectDriverLogFormDialog(DriverLogFormDialog instance) {
      // This dialog needs only the ViewModel factory, as do EventMissingLocationListDialog,
      // HistoryChangeDialog and HosDashboardFragment. Any other dependency these screens use has
      // to come through view models built from that factory.
      DriverLogFormDialog_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class DriverOptionFragmentSubcomponentImpl implements DriverOptionFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DriverOptionFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, DriverOptionFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DriverOptionFragment fragment) {
        injectDriverOptionFragment(fragment);
      }

    private DriverOptionFragment injectDriverOptionFragment(DriverOptionFragment instance) {
      // Keep this list in step with HosDriverOptionFragmentSubcomponentImpl, which calls the same
      // three injector methods on its own fragment.
      DriverOptionFragment_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
      DriverOptionFragment_MembersInjector.injectSyncHelper(instance, applicationComponent.providesSyncHelperProvider.get());
      DriverOptionFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class DvirPointFinishFragmentSubcomponentImpl implements DvirPointFinishFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DvirPointFinishFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, DvirPointFinishFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DvirPointFinishFragment fragment) {
        injectDvirPointFinishFragment(fragment);
      }

    private DvirPointFinishFragment injectDvirPointFinishFragment(DvirPointFinishFragment instance) {
      // DvirPointFinishFragment needs only the image loader. DvirSummaryFragment and
      // HosPreferenceFragment take the event factory as well.
      DvirPointFinishFragment_MembersInjector.injectImageLoader(instance, applicationComponent.providesImageLoaderProvider.get());
      return instance;
    }
  }

  private static final class DvirSummaryFragmentSubcomponentImpl implements DvirSummaryFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private DvirSummaryFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, DvirSummaryFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DvirSummaryFragment fragment) {
        injectDvirSummaryFragment(fragment);
      }

    private DvirSummaryFragment injectDvirSummaryFragment(DvirSummaryFragment instance) {
      // The event factory handed to this fragment comes from the same provider field used for
      // CertifyLogFragmentHelper and HosPreferenceFragment.
      DvirSummaryFragment_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
      DvirSummaryFragment_MembersInjector.injectImageLoader(instance, applicationComponent.providesImageLoaderProvider.get());
      return instance;
    }
  }

  private static final class EventMissingLocationListDialogSubcomponentImpl implements EventMissingLocationListDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private EventMissingLocationListDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, EventMissingLocationListDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(EventMissingLocationListDialog dialog) {
        injectEventMissingLocationListDialog(dialog);
      }

    private EventMissingLocationListDialog injectEventMissingLocationListDialog(EventMissingLocationListDialog instance) {
      EventMissingLocationListDialog_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class HistoryChangeDialogSubcomponentImpl implements HistoryChangeDialogSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HistoryChangeDialogSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, HistoryChangeDialog dialog) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HistoryChangeDialog dialog) {
        injectHistoryChangeDialog(dialog);
      }

    private HistoryChangeDialog injectHistoryChangeDialog(HistoryChangeDialog instance) {
      HistoryChangeDialog_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class HosDashboardFragmentSubcomponentImpl implements HosDashboardFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HosDashboardFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, HosDashboardFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HosDashboardFragment fragment) {
        injectHosDashboardFragment(fragment);
      }

    private HosDashboardFragment injectHosDashboardFragment(HosDashboardFragment instance) {
      // HosDashboardIntegrationFragmentSubcomponentImpl calls this same injector method. Any
      // member added for the dashboard must be checked against that class too.
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class HosDashboardIntegrationFragmentSubcomponentImpl implements HosDashboardIntegrationFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HosDashboardIntegrationFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, HosDashboardIntegrationFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HosDashboardIntegrationFragment fragment) {
        injectHosDashboardIntegrationFragment(fragment);
      }

    private HosDashboardIntegrationFragment injectHosDashboardIntegrationFragment(HosDashboardIntegrationFragment instance) {
      // HosDashboardIntegrationFragment is filled through HosDashboardFragment's injector, which
      // compiles only because the instance is accepted as that type. Only the members that
      // injector knows about are set. A field the integration fragment declares for itself stays
      // unset unless a call for it is added here.
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class HosDriverOptionFragmentSubcomponentImpl implements HosDriverOptionFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HosDriverOptionFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, HosDriverOptionFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HosDriverOptionFragment fragment) {
        injectHosDriverOptionFragment(fragment);
      }

    private HosDriverOptionFragment injectHosDriverOptionFragment(HosDriverOptionFragment instance) {
      // HosDriverOptionFragment reuses DriverOptionFragment's injector, so these three calls must
      // match the list in DriverOptionFragmentSubcomponentImpl. If either class gains a
      // dependency, add it in both places, or that variant runs with a null member.
      DriverOptionFragment_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
      DriverOptionFragment_MembersInjector.injectSyncHelper(instance, applicationComponent.providesSyncHelperProvider.get());
      DriverOptionFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private static final class HosPreferenceFragmentSubcomponentImpl implements HosPreferenceFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private HosPreferenceFragmentSubcomponentImpl(
        DaggerApplicationComponent applicationComponent, HosPreferenceFragment fragment) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(HosPreferenceFragment fragment) {
        injectHosPreferenceFragment(fragment);
      }

    private HosPreferenceFragment injectHosPreferenceFragment(HosPreferenceFragment instance) {
      HosPreferenceFragment_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
      HosPreferenceFragment_MembersInjector.injectImageLoader(instance, applicationComponent.providesImageLoaderProvider.get());
      return instance;
    }
  }
}
