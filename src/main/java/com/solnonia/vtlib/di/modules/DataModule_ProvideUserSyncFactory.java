/*
 * Assembles a UserSync for Dagger from a Context, AccountGeneral, AccountPropertyUtil, the user
 * API request, the user database helper and the request metric DAO. Construction only stores the
 * six providers. Each get() resolves all of them and passes the values through provideUserSync to
 * DataModule, and a null result is rejected. The layout mirrors the user-preference sync factory
 * but uses the user-specific API request and database helper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * DataModule에서 UserSync 객체를 반환하는 Factory 클래스입니다.
 */
public final class DataModule_ProvideUserSyncFactory implements Factory<UserSync> {

    /**
     * Fields hold Providers, not instances, so nothing is created until get() runs and each call
     * receives whatever the component supplies then.
     */
    private final Provider<Context> contextProvider;
    private final Provider<AccountGeneral> accountGeneralProvider;
    private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;
    private final Provider<UserApiRequest> apiRequestProvider;
    private final Provider<UserDbHelper> userDbHelperProvider;
    private final Provider<RequestMetricDao> requestMetricDaoProvider;

    public DataModule_ProvideUserSyncFactory(
            Provider<Context> contextProvider,
            Provider<AccountGeneral> accountGeneralProvider,
            Provider<AccountPropertyUtil> accountPropertyUtilProvider,
            Provider<UserApiRequest> apiRequestProvider,
            Provider<UserDbHelper> userDbHelperProvider,
            Provider<RequestMetricDao> requestMetricDaoProvider
    ) {
        // Stores the six providers only; building this factory creates no Context, DAO or API
        // object.
        this.contextProvider = contextProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.apiRequestProvider = apiRequestProvider;
        this.userDbHelperProvider = userDbHelperProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
    }

    @Override
    public UserSync get() {
        // Arguments are evaluated left to right, from Context to RequestMetricDao; if one provider
        // throws, the later ones are not asked and no UserSync is returned.
        return provideUserSync(
                contextProvider.get(),
                accountGeneralProvider.get(),
                accountPropertyUtilProvider.get(),
                apiRequestProvider.get(),
                userDbHelperProvider.get(),
                requestMetricDaoProvider.get()
        );
    }

    /**
     * Equivalent to the constructor. The parameter order has to match the fields, since get()
     * forwards the values positionally.
     */
    public static DataModule_ProvideUserSyncFactory create(
            Provider<Context> contextProvider,
            Provider<AccountGeneral> accountGeneralProvider,
            Provider<AccountPropertyUtil> accountPropertyUtilProvider,
            Provider<UserApiRequest> apiRequestProvider,
            Provider<UserDbHelper> userDbHelperProvider,
            Provider<RequestMetricDao> requestMetricDaoProvider
    ) {
        return new DataModule_ProvideUserSyncFactory(
                contextProvider,
                accountGeneralProvider,
                accountPropertyUtilProvider,
                apiRequestProvider,
                userDbHelperProvider,
                requestMetricDaoProvider
        );
    }

    public static UserSync provideUserSync(
            Context context,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            UserApiRequest apiRequest,
            UserDbHelper userDbHelper,
            RequestMetricDao requestMetricDao
    ) {
        // The values go to DataModule in the order received; a null result throws
        // NullPointerException here rather than in the code that uses the sync object.
        return Preconditions.checkNotNullFromProvides(
                DataModule.provideUserSync(
                        context,
                        accountGeneral,
                        accountPropertyUtil,
                        apiRequest,
                        userDbHelper,
                        requestMetricDao
                )
        );
    }
}
