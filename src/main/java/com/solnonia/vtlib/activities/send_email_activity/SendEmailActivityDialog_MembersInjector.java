/*
 * Dagger members injector for SendEmailActivityDialog: it fills the dialog's viewModelFactory
 * field. injectMembers asks the provider for a factory on every call and hands it to the static
 * injectViewModelFactory. That method does the write, so it has to run before the dialog reads the
 * field.
 */
package com.solnonia.vtlib.activities.send_email_activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendEmailActivityDialog_MembersInjector implements MembersInjector<SendEmailActivityDialog> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public SendEmailActivityDialog_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SendEmailActivityDialog> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new SendEmailActivityDialog_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SendEmailActivityDialog instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SendEmailActivityDialog instance, ViewModelProvider.Factory viewModelFactory) {
    // The direct write means viewModelFactory must stay non-private in SendEmailActivityDialog.
    instance.viewModelFactory = viewModelFactory;
  }
}
