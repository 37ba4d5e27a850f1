/*
 * Supplies an AddOrEditDocumentFragment with five collaborators through separate static helpers: a
 * ViewModelProvider.Factory, an EventFactory, a Coil ImageLoader, a StateBoundariesUtil and an
 * EquipmentUtil. Each helper assigns one field directly and touches nothing else, so none depends
 * on another having run first.
 */
package com.solnonia.drivertraq.driver_documents.addoredit;

import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

/**
 * The class is abstract and keeps no state; only its static methods are used.
 */
public abstract class AddOrEditDocumentFragment_MembersInjector implements MembersInjector<AddOrEditDocumentFragment> {
  public AddOrEditDocumentFragment_MembersInjector() {
  }

  public static void injectViewModelFactory(AddOrEditDocumentFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectEventFactory(AddOrEditDocumentFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectImageLoader(AddOrEditDocumentFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  /**
   * As with the other helpers, the value is stored as given, and null is not rejected.
   */
  public static void injectStateBoundariesUtil(AddOrEditDocumentFragment instance,
      StateBoundariesUtil stateBoundariesUtil) {
    instance.stateBoundariesUtil = stateBoundariesUtil;
  }

  public static void injectEquipmentUtil(AddOrEditDocumentFragment instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }
}
