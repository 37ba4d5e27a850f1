/*
 * Dagger members injector for the DVIR selection fragment. It holds one Provider per injected
 * field, and injectMembers asks each Provider once per call and writes the result into the
 * matching field. create and the constructor take the Providers in the same order, and the static
 * setters can also be called alone to set a single field.
 */
package com.solnonia.drivertraq.dvir;

import android.content.ContentResolver;
import coil.ImageLoader;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectDvirFormFragment_MembersInjector implements MembersInjector<SelectDvirFormFragment> {
  /**
   * Only Providers are held, not values; each value comes from get at injection time, so whether
   * it is new or shared depends on the Provider's binding.
   */
  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * The ten Providers are only stored here; none is called until injectMembers.
   */
  public SelectDvirFormFragment_MembersInjector(Provider<AppUtils> appUtilsProvider, Provider<ContentResolver> contentResolverProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<ImageLoader> imageLoaderProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider) {
    this.appUtilsProvider = appUtilsProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  /**
   * Static factory with the same parameters and order as the constructor.
   */
  public static MembersInjector<SelectDvirFormFragment> create(Provider<AppUtils> appUtilsProvider, Provider<ContentResolver> contentResolverProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<ImageLoader> imageLoaderProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider) {
    return new SelectDvirFormFragment_MembersInjector(appUtilsProvider, contentResolverProvider, devicePrefsProvider, dvirFormDbHelperProvider, dvirUtilProvider, equipmentUtilProvider, eventFactoryProvider, imageLoaderProvider, syncHelperProvider, userUtilsProvider);
  }

  /**
   * Fields are set one by one in declaration order; if a Provider throws, the fields after it stay
   * unset and reading them throws UninitializedPropertyAccessException.
   */
  @Override
  public void injectMembers(SelectDvirFormFragment instance) {
    injectAppUtils(instance, appUtilsProvider.get());
    injectContentResolver(instance, contentResolverProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectDvirFormDbHelper(instance, dvirFormDbHelperProvider.get());
    injectDvirUtil(instance, dvirUtilProvider.get());
    injectEquipmentUtil(instance, equipmentUtilProvider.get());
    injectEventFactory(instance, eventFactoryProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectUserUtils(instance, userUtilsProvider.get());
  }

  /**
   * Each setter writes one property with no checks, so calling it again replaces the earlier
   * value.
   */
  public static void injectAppUtils(SelectDvirFormFragment instance, AppUtils appUtils) {
    instance.appUtils = appUtils;
  }

  public static void injectContentResolver(SelectDvirFormFragment instance, ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }

  public static void injectDevicePrefs(SelectDvirFormFragment instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDvirFormDbHelper(SelectDvirFormFragment instance, DvirFormDbHelper dvirFormDbHelper) {
    instance.dvirFormDbHelper = dvirFormDbHelper;
  }

  /**
   * dvirUtil is the one the fragment uses to list form templates, build the DVIR and store it.
   */
  public static void injectDvirUtil(SelectDvirFormFragment instance, DvirUtil dvirUtil) {
    instance.dvirUtil = dvirUtil;
  }

  /**
   * equipmentUtil supplies the vehicle and trailers whose rows the fragment shows.
   */
  public static void injectEquipmentUtil(SelectDvirFormFragment instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectEventFactory(SelectDvirFormFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  /**
   * imageLoader is handed to every form adapter the fragment builds.
   */
  public static void injectImageLoader(SelectDvirFormFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectSyncHelper(SelectDvirFormFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectUserUtils(SelectDvirFormFragment instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
