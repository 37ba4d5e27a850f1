/*
 * Supplies FirebaseCrashlytics with no dependencies: get() calls
 * AppModule.providesFirebaseCrashlytics and null-checks the result, and create() returns one
 * shared factory instance.
 */
package com.solnonia.vtlib.di.modules;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppModule_ProvidesFirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  @Override
  public FirebaseCrashlytics get() {
    return providesFirebaseCrashlytics();
  }

  public static AppModule_ProvidesFirebaseCrashlyticsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCrashlytics providesFirebaseCrashlytics() {
    return Preconditions.checkNotNullFromProvides(AppModule.providesFirebaseCrashlytics());
  }

  // Holder-class idiom: the JVM initializes INSTANCE once, on the first create() call, and
  // class-initialization locking makes concurrent first calls see that one instance.
  private static final class InstanceHolder {
    private static final AppModule_ProvidesFirebaseCrashlyticsFactory INSTANCE = new AppModule_ProvidesFirebaseCrashlyticsFactory();
  }
}
