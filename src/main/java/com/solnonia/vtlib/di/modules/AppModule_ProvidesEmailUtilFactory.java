/*
 * Supplies an EmailUtil by reading a Context from its one provider on each get() and passing it to
 * AppModule.providesEmailUtil, whose result must be non-null or checkNotNullFromProvides throws.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.util.EmailUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppModule_ProvidesEmailUtilFactory implements Factory<EmailUtil> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesEmailUtilFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EmailUtil get() {
    // The Context is fetched fresh on every call, not captured when the factory is built.
    return providesEmailUtil(contextProvider.get());
  }

  public static AppModule_ProvidesEmailUtilFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesEmailUtilFactory(contextProvider);
  }

  public static EmailUtil providesEmailUtil(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEmailUtil(context));
  }
}
