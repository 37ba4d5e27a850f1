/*
 * One static setter writes the EldEventActions dependency into an AnnotationDialog's field,
 * replacing any earlier value.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EldEventActions;

import dagger.MembersInjector;

public abstract class AnnotationDialog_MembersInjector implements MembersInjector<AnnotationDialog> {
  public static void injectEldEventActions(AnnotationDialog instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }
}
