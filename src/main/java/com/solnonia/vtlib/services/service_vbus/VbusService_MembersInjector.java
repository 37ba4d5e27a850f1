/*
 * Fills each dependency of a VbusService by assigning straight to its field, one static method per
 * dependency, matching Dagger's MembersInjector contract. The class is abstract and stateless, so
 * the methods are called without an instance. Each stores its argument unchanged, null included,
 * and a repeat call overwrites the earlier value. Since no method reads another's field, the call
 * order does not matter here.
 */
package com.solnonia.vtlib.services.service_vbus;

import android.os.HandlerThread;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import kotlinx.coroutines.CoroutineScope;

public abstract class VbusService_MembersInjector implements MembersInjector<VbusService> {
  /**
   * Writes the field directly, so these VbusService fields must stay non-private and in this
   * package; renaming one needs the matching change here.
   */
  public static void injectApplicationScope(VbusService instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectDispatcherProvider(VbusService instance,
      CoroutineDispatcherProvider dispatcherProvider) {
    instance.dispatcherProvider = dispatcherProvider;
  }

  public static void injectAppState(VbusService instance, ApplicationState appState) {
    instance.appState = appState;
  }

  public static void injectBackgroundSession(VbusService instance,
      IUserSession backgroundSession) {
    instance.backgroundSession = backgroundSession;
  }

  public static void injectDevicePrefs(VbusService instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectEldEventActions(VbusService instance, EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }

  public static void injectEquipmentUtil(VbusService instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectEventFactory(VbusService instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectUserUtils(VbusService instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * Only the factory is stored; no core object is built at injection time.
   */
  public static void injectVbusCoreFactory(VbusService instance,
      VbusCoreFactory vbusCoreFactory) {
    instance.vbusCoreFactory = vbusCoreFactory;
  }

  /**
   * The thread is stored as given; nothing here starts it.
   */
  public static void injectWorkerThread(VbusService instance, HandlerThread workerThread) {
    instance.workerThread = workerThread;
  }

  public static void injectVbusEvents(VbusService instance, VbusEvents vbusEvents) {
    instance.vbusEvents = vbusEvents;
  }
}
