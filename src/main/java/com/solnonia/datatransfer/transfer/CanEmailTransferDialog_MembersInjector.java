/*
 * Static helpers that write a network utility and a ViewModel factory straight into a
 * CanEmailTransferDialog's fields, so those fields must be reachable from this package.
 */
package com.solnonia.datatransfer.transfer;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.util.NetworkUtils;

import dagger.MembersInjector;

public abstract class CanEmailTransferDialog_MembersInjector implements MembersInjector<CanEmailTransferDialog> {
  public static void injectNetworkUtils(CanEmailTransferDialog instance, NetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }

  public static void injectViewModelFactory(CanEmailTransferDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
