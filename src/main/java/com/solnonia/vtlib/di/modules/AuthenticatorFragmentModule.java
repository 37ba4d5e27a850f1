/*
 * Declares how the authenticator screen obtains its launching Intent and its presenter: the Intent
 * is taken from the fragment's host activity, and the presenter is built from injected
 * collaborators plus an adding-account flag read from that Intent.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.Intent;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.AuthenticatorPresenter;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class AuthenticatorFragmentModule {
    @Provides
    static Intent provideIntent(AuthenticatorFragment fragment) {
        // The fragment must be attached to an activity when this runs, because the result of
        // getActivity() is dereferenced without a check.
        return fragment.getActivity().getIntent();
    }

    @Provides
    static AuthenticatorContract.Presenter provideAuthenticatorPresenter(
            Context appContext,
            AccountCreator accountCreator,
            AccountGeneral accountGen,
            AccountPropertyApiRequest accountPropertyApiRequest,
            AccountPropertyUtil accountPropertyUtil,
            ApplicationState appState,
            AuthenticatorContract.View view,
            CoroutineDispatcherProvider dispatcher,
            Intent intent) {
        // An Intent with IS_ADDING_ACCOUNT set to true yields true; a null Intent, or one without
        // that extra, yields false, so the presenter falls back to the non-adding path.
        boolean isAddingAccount = intent == null ? false : intent.getBooleanExtra("IS_ADDING_ACCOUNT", false);

        return new AuthenticatorPresenter(appContext, accountCreator, accountGen, accountPropertyApiRequest, accountPropertyUtil, isAddingAccount, appState, view, dispatcher);
    }
}
