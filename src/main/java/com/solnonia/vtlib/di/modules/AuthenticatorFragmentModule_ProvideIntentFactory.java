/*
 * Supplies the authenticator fragment's launching Intent to Dagger. get() resolves the fragment
 * from its provider and reads the host activity's Intent through
 * AuthenticatorFragmentModule.provideIntent, and a null result is rejected by
 * checkNotNullFromProvides.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Intent;

import com.solnonia.vtlib.authentication.AuthenticatorFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthenticatorFragmentModule_ProvideIntentFactory implements Factory<Intent> {
  private final Provider<AuthenticatorFragment> fragProvider;

  public AuthenticatorFragmentModule_ProvideIntentFactory(
      Provider<AuthenticatorFragment> fragProvider) {
    this.fragProvider = fragProvider;
  }

  @Override
  public Intent get() {
    // The fragment is resolved again on each call, so it must be attached to an activity at that
    // moment.
    return provideIntent(fragProvider.get());
  }

  public static AuthenticatorFragmentModule_ProvideIntentFactory create(
      Provider<AuthenticatorFragment> fragProvider) {
    return new AuthenticatorFragmentModule_ProvideIntentFactory(fragProvider);
  }

  public static Intent provideIntent(AuthenticatorFragment frag) {
    return Preconditions.checkNotNullFromProvides(AuthenticatorFragmentModule.provideIntent(frag));
  }
}
