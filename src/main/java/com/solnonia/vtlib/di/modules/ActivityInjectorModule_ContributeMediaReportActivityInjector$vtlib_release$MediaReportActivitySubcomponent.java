/*
 * The injector builds one child per MediaReportActivity through Factory.create, passing the
 * activity in. It then calls inject with the same activity, which fills its members from the
 * parent graph and that binding.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.media.MediaReportActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ActivityInjectorModule.contributeMediaReportActivityInjector:
 * it injects one MediaReportActivity. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent extends AndroidInjector<MediaReportActivity> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<MediaReportActivity> {}
}
