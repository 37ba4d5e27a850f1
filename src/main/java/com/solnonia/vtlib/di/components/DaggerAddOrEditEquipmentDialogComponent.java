/*
 * Builds the presenter for an AddOrEditEquipmentDialog and injects it, along with device
 * preferences and user utilities, into the dialog. The constructor runs initialize(), which chains
 * providers: the dialog instance is wrapped as the view, EquipmentUtil is read lazily from the
 * ApplicationComponent, and the presenter is made from both and cached. inject() then pulls the
 * cached presenter and reads the other two objects fresh from the application component.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog_MembersInjector;
import com.solnonia.vtlib.di.modules.AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAddOrEditEquipmentDialogComponent implements AddOrEditEquipmentDialogComponent {
  private Provider<AddOrEditEquipmentContract.Presenter> provideAddOrEditEquipmentPresentProvider;

  private Provider<AddOrEditEquipmentDialog> fragmentProvider;

  private Provider<AddOrEditEquipmentContract.View> viewProvider;

  private Provider<EquipmentUtil> getEquipmentUtilProvider;

  private final ApplicationComponent applicationComponent;

  private DaggerAddOrEditEquipmentDialogComponent(ApplicationComponent applicationComponentParam,
      AddOrEditEquipmentDialog fragmentParam) {
    this.applicationComponent = applicationComponentParam;
    // Must run before inject(), because injectAddOrEditEquipmentDialog reads the presenter
    // provider that this sets. Skipping it would leave that field null.
    initialize(applicationComponentParam, fragmentParam);
  }

  public static AddOrEditEquipmentDialogComponent.Builder builder() {
    return new DaggerAddOrEditEquipmentDialogComponent.Builder();
  }

  private void initialize(final ApplicationComponent applicationComponentParam,
      final AddOrEditEquipmentDialog fragmentParam) {
    // InstanceFactory always returns the dialog passed to the builder, so the view the presenter
    // gets is that exact dialog.
    this.fragmentProvider = InstanceFactory.create(fragmentParam);
    // The raw cast lets the dialog's provider serve as a provider of the contract's View type.
    // DoubleCheck adds caching on top, though the instance it wraps never changes.
    this.viewProvider = DoubleCheck.provider((Provider) fragmentProvider);
    this.getEquipmentUtilProvider = new GetEquipmentUtilProvider(applicationComponentParam);
    // DoubleCheck makes this a per-component singleton. The first get() builds the presenter from
    // the view and EquipmentUtil providers, and every later get() returns the same object. So
    // EquipmentUtil is fetched from the application component once, when the presenter is first
    // made.
    this.provideAddOrEditEquipmentPresentProvider = DoubleCheck.provider(AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory.create(viewProvider, getEquipmentUtilProvider));
  }

  @Override
  public void inject(AddOrEditEquipmentDialog fragment) {
    injectAddOrEditEquipmentDialog(fragment);
  }

  private AddOrEditEquipmentDialog injectAddOrEditEquipmentDialog(AddOrEditEquipmentDialog instance) {
    // The presenter is injected first. Calling inject twice on one component hands both calls the
    // same presenter, bound to the dialog given to the builder, not necessarily to the instance
    // passed here.
    AddOrEditEquipmentDialog_MembersInjector.injectAddOrEditEquipmentPresenter(instance, provideAddOrEditEquipmentPresentProvider.get());
    AddOrEditEquipmentDialog_MembersInjector.injectDevicePrefs(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getDevicePrefs()));
    AddOrEditEquipmentDialog_MembersInjector.injectUserUtils(instance, Preconditions.checkNotNullFromComponent(applicationComponent.getUserUtils()));
    return instance;
  }

  /**
   * Defers the getEquipmentUtil() call until get() runs, and throws NullPointerException through
   * checkNotNullFromComponent if the getter returns null.
   */
  private static final class GetEquipmentUtilProvider implements Provider<EquipmentUtil> {
    private final ApplicationComponent applicationComponent;

    GetEquipmentUtilProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EquipmentUtil get() {
      return Preconditions.checkNotNullFromComponent(applicationComponent.getEquipmentUtil());
    }
  }

  private static final class Builder implements AddOrEditEquipmentDialogComponent.Builder {
    private ApplicationComponent applicationComponent;

    private AddOrEditEquipmentDialog fragment;

    @Override
    public DaggerAddOrEditEquipmentDialogComponent.Builder applicationComponent(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    @Override
    public DaggerAddOrEditEquipmentDialogComponent.Builder fragment(AddOrEditEquipmentDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public AddOrEditEquipmentDialogComponent build() {
      // Both inputs are required: a missing fragment or application component makes build() throw
      // IllegalStateException instead of constructing a component with a null provider chain.
      Preconditions.checkBuilderRequirement(fragment, AddOrEditEquipmentDialog.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerAddOrEditEquipmentDialogComponent(applicationComponent, fragment);
    }
  }
}
