/*
 * Supplies a DriverDailyDocumentDao taken from an AppDatabase via
 * DataModule.provideDriverDailyDocumentDao. The factory depends only on the database provider,
 * which it resolves on each get().
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailyDocumentDaoFactory implements Factory<DriverDailyDocumentDao> {

    /**
     * Holds the source of the database and is read only inside get().
     */
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDriverDailyDocumentDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DriverDailyDocumentDao get() {
        // Resolves the AppDatabase again on each call before asking DataModule for the DAO.
        return provideDriverDailyDocumentDao(this.appDatabaseProvider.get());
    }

    public static DataModule_ProvideDriverDailyDocumentDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDriverDailyDocumentDaoFactory(appDatabaseProvider);
    }

    public static DriverDailyDocumentDao provideDriverDailyDocumentDao(AppDatabase appDatabase) {
        // Throws a NullPointerException if DataModule yields no DAO, so injection never receives
        // null.
        return (DriverDailyDocumentDao) Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentDao(appDatabase));
    }
}
