/*
 * Fills fourteen dependency fields of a LoginTaskActivityDialog. The constructor only stores one
 * javax.inject Provider per dependency. injectMembers then calls get() on each provider and passes
 * the result to a matching static inject method that writes it into the dialog's field. The static
 * methods can also be called on their own to set a single field. Whether repeated calls yield the
 * same objects depends on each provider, since get() runs anew on every injectMembers call.
 */
package com.solnonia.hos_integration.dialogs;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class LoginTaskActivityDialog_MembersInjector implements MembersInjector<LoginTaskActivityDialog> {
    /**
     * No provider is called here; nothing is resolved until injectMembers runs.
     */
    public LoginTaskActivityDialog_MembersInjector(Provider<LoggedInUserDbHelper> provider, Provider<UserPreferenceDbHelper> provider2, Provider<AccountPropertyUtil> provider3, Provider<AppUtils> provider4, Provider<NetworkUtils> provider5, Provider<CredentialValidator> provider6, Provider<AccountCreator> provider7, Provider<AccountGeneral> provider8, Provider<UserUtils> provider9, Provider<ActivityInitializerFactory> provider10, Provider<BroadcastHandlerFactory> provider11, Provider<CoroutineScope> provider12, Provider<CoroutineDispatcherProvider> provider13, Provider<VtDevicePreferences> provider14) {
        // The arguments are positional: provider feeds the logged-in user helper, provider2 the
        // user preference helper, and so on up to provider14 for device preferences, matching the
        // order that injectMembers uses.
        this.loggedInUserDbHelperProvider = provider;
        this.userPrefsDbHelperProvider = provider2;
        this.acctPropUtilsProvider = provider3;
        this.appUtilsProvider = provider4;
        this.networkUtilsProvider = provider5;
        this.credentialValidatorProvider = provider6;
        this.accountCreatorProvider = provider7;
        this.accountGeneralProvider = provider8;
        this.userUtilsProvider = provider9;
        this.activityInitializerFactoryProvider = provider10;
        this.broadcastHandlerFactoryProvider = provider11;
        this.applicationScopeProvider = provider12;
        this.dispatcherProvider = provider13;
        this.devicePrefsProvider = provider14;
    }

    /**
     * Fields are set one by one in a fixed order. If a get() throws, the fields before it are
     * already set and the later ones keep their previous values. A null provider throws a
     * NullPointerException at its own get() call.
     */
    public void injectMembers(LoginTaskActivityDialog loginTaskActivityDialog) {
        injectLoggedInUserDbHelper(loginTaskActivityDialog, this.loggedInUserDbHelperProvider.get());
        injectUserPrefsDbHelper(loginTaskActivityDialog, this.userPrefsDbHelperProvider.get());
        injectAcctPropUtils(loginTaskActivityDialog, this.acctPropUtilsProvider.get());
        injectAppUtils(loginTaskActivityDialog, this.appUtilsProvider.get());
        injectNetworkUtils(loginTaskActivityDialog, this.networkUtilsProvider.get());
        injectCredentialValidator(loginTaskActivityDialog, this.credentialValidatorProvider.get());
        injectAccountCreator(loginTaskActivityDialog, this.accountCreatorProvider.get());
        injectAccountGeneral(loginTaskActivityDialog, this.accountGeneralProvider.get());
        injectUserUtils(loginTaskActivityDialog, this.userUtilsProvider.get());
        injectActivityInitializerFactory(loginTaskActivityDialog, this.activityInitializerFactoryProvider.get());
        injectBroadcastHandlerFactory(loginTaskActivityDialog, this.broadcastHandlerFactoryProvider.get());
        // The scope, the dispatcher provider and the broadcast handler factory are the same three
        // dependencies that VtBroadcastReceiver_MembersInjector sets on a receiver.
        injectApplicationScope(loginTaskActivityDialog, this.applicationScopeProvider.get());
        injectDispatcherProvider(loginTaskActivityDialog, this.dispatcherProvider.get());
        injectDevicePrefs(loginTaskActivityDialog, this.devicePrefsProvider.get());
    }

    /**
     * Each static inject method is a plain field assignment with no null check, so whatever a
     * provider returns, including null, is stored as is. The target field must therefore be
     * visible from this package, so it cannot be private.
     */
    public static void injectLoggedInUserDbHelper(LoginTaskActivityDialog loginTaskActivityDialog, LoggedInUserDbHelper loggedInUserDbHelper) {
        loginTaskActivityDialog.loggedInUserDbHelper = loggedInUserDbHelper;
    }

    public static void injectUserPrefsDbHelper(LoginTaskActivityDialog loginTaskActivityDialog, UserPreferenceDbHelper userPreferenceDbHelper) {
        loginTaskActivityDialog.userPrefsDbHelper = userPreferenceDbHelper;
    }

    public static void injectAcctPropUtils(LoginTaskActivityDialog loginTaskActivityDialog, AccountPropertyUtil accountPropertyUtil) {
        loginTaskActivityDialog.acctPropUtils = accountPropertyUtil;
    }

    public static void injectAppUtils(LoginTaskActivityDialog loginTaskActivityDialog, AppUtils appUtils) {
        loginTaskActivityDialog.appUtils = appUtils;
    }

    public static void injectNetworkUtils(LoginTaskActivityDialog loginTaskActivityDialog, NetworkUtils networkUtils) {
        loginTaskActivityDialog.networkUtils = networkUtils;
    }

    public static void injectCredentialValidator(LoginTaskActivityDialog loginTaskActivityDialog, CredentialValidator credentialValidator) {
        loginTaskActivityDialog.credentialValidator = credentialValidator;
    }

    public static void injectAccountCreator(LoginTaskActivityDialog loginTaskActivityDialog, AccountCreator accountCreator) {
        loginTaskActivityDialog.accountCreator = accountCreator;
    }

    public static void injectAccountGeneral(LoginTaskActivityDialog loginTaskActivityDialog, AccountGeneral accountGeneral) {
        loginTaskActivityDialog.accountGeneral = accountGeneral;
    }

    public static void injectUserUtils(LoginTaskActivityDialog loginTaskActivityDialog, UserUtils userUtils) {
        loginTaskActivityDialog.userUtils = userUtils;
    }

    public static void injectActivityInitializerFactory(LoginTaskActivityDialog loginTaskActivityDialog, ActivityInitializerFactory activityInitializerFactory) {
        loginTaskActivityDialog.activityInitializerFactory = activityInitializerFactory;
    }

    public static void injectBroadcastHandlerFactory(LoginTaskActivityDialog loginTaskActivityDialog, BroadcastHandlerFactory broadcastHandlerFactory) {
        loginTaskActivityDialog.broadcastHandlerFactory = broadcastHandlerFactory;
    }

    /**
     * Receives whatever CoroutineScope the provider supplies; this class neither creates nor
     * cancels it.
     */
    public static void injectApplicationScope(LoginTaskActivityDialog loginTaskActivityDialog, CoroutineScope coroutineScope) {
        loginTaskActivityDialog.applicationScope = coroutineScope;
    }

    public static void injectDispatcherProvider(LoginTaskActivityDialog loginTaskActivityDialog, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        loginTaskActivityDialog.dispatcherProvider = coroutineDispatcherProvider;
    }

    /**
     * This is the last field set by injectMembers, so it is still unset while any earlier
     * provider's get() runs.
     */
    public static void injectDevicePrefs(LoginTaskActivityDialog loginTaskActivityDialog, VtDevicePreferences vtDevicePreferences) {
        loginTaskActivityDialog.devicePrefs = vtDevicePreferences;
    }

    /**
     * The provider fields are assigned only in the constructor and read only in injectMembers;
     * they are not final, but nothing here reassigns them.
     */
    private Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

    private Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

    private Provider<AccountPropertyUtil> acctPropUtilsProvider;

    private Provider<AppUtils> appUtilsProvider;

    private Provider<NetworkUtils> networkUtilsProvider;

    private Provider<CredentialValidator> credentialValidatorProvider;

    private Provider<AccountCreator> accountCreatorProvider;

    private Provider<AccountGeneral> accountGeneralProvider;

    private Provider<UserUtils> userUtilsProvider;

    private Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

    private Provider<BroadcastHandlerFactory> broadcastHandlerFactoryProvider;

    private Provider<CoroutineScope> applicationScopeProvider;

    private Provider<CoroutineDispatcherProvider> dispatcherProvider;

    private Provider<VtDevicePreferences> devicePrefsProvider;
}
