/*
 * Assembles a UserPreferenceSync for Dagger from six dependencies: a Context, AccountGeneral,
 * AccountPropertyUtil, the preference API request, the preference database helper and the request
 * metric DAO. The constructor only stores the six providers and resolves nothing. get() asks each
 * provider in turn and passes the values to provideUserPreferenceSync, which delegates to
 * DataModule and rejects a null result. Component code can either keep a factory object made by
 * create() or call the static provide method directly with values it already holds.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * DataModule 클래스에서 UserPreferenceSync 객체를 제공하는 역할을 수행하는 클래스입니다.
 */
public final class DataModule_ProvideUserPreferenceSyncFactory implements Factory<UserPreferenceSync> {

    /**
     * Each dependency is kept as a Provider rather than a value, so every get() call receives
     * whatever instance the component supplies at that moment, scoped or fresh.
     */
    private final Provider<Context> contextProvider;
    private final Provider<AccountGeneral> accountGeneralProvider;
    private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;
    private final Provider<UserPreferenceApiRequest> apiRequestProvider;
    private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;
    private final Provider<RequestMetricDao> requestMetricDaoProvider;

    public DataModule_ProvideUserPreferenceSyncFactory(
            Provider<Context> contextProvider,
            Provider<AccountGeneral> accountGeneralProvider,
            Provider<AccountPropertyUtil> accountPropertyUtilProvider,
            Provider<UserPreferenceApiRequest> apiRequestProvider,
            Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
            Provider<RequestMetricDao> requestMetricDaoProvider
    ) {
        // The constructor only stores the providers, so building this factory never triggers
        // creation of a Context, DAO or API object.
        this.contextProvider = contextProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.apiRequestProvider = apiRequestProvider;
        this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
    }

    @Override
    public UserPreferenceSync get() {
        // Java evaluates arguments left to right, so the Context is resolved first and the
        // RequestMetricDao last; if one provider throws, the providers after it are not asked and
        // no sync object is built.
        return provideUserPreferenceSync(
                contextProvider.get(),
                accountGeneralProvider.get(),
                accountPropertyUtilProvider.get(),
                apiRequestProvider.get(),
                userPreferenceDbHelperProvider.get(),
                requestMetricDaoProvider.get()
        );
    }

    /**
     * Equivalent to calling the constructor. The providers must come in this exact order because
     * they are stored positionally and later passed to DataModule in the same sequence.
     */
    public static DataModule_ProvideUserPreferenceSyncFactory create(
            Provider<Context> contextProvider,
            Provider<AccountGeneral> accountGeneralProvider,
            Provider<AccountPropertyUtil> accountPropertyUtilProvider,
            Provider<UserPreferenceApiRequest> apiRequestProvider,
            Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
            Provider<RequestMetricDao> requestMetricDaoProvider
    ) {
        return new DataModule_ProvideUserPreferenceSyncFactory(
                contextProvider,
                accountGeneralProvider,
                accountPropertyUtilProvider,
                apiRequestProvider,
                userPreferenceDbHelperProvider,
                requestMetricDaoProvider
        );
    }

    public static UserPreferenceSync provideUserPreferenceSync(
            Context context,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            UserPreferenceApiRequest apiRequest,
            UserPreferenceDbHelper userPreferenceDbHelper,
            RequestMetricDao requestMetricDao
    ) {
        // The six values reach DataModule in the order received; a null return throws
        // NullPointerException here instead of failing later inside sync code.
        return Preconditions.checkNotNullFromProvides(
                DataModule.provideUserPreferenceSync(
                        context,
                        accountGeneral,
                        accountPropertyUtil,
                        apiRequest,
                        userPreferenceDbHelper,
                        requestMetricDao
                )
        );
    }
}
