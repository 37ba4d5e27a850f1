/*
 * Supplies a DriverDailyDocumentMediaDao, not a DB helper class, by resolving an AppDatabase and
 * passing it to DataModule.provideDriverDailyDocumentMediaDbHelper. The static helper lets a
 * caller that already holds the database get the DAO through the same null check.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory implements Factory<DriverDailyDocumentMediaDao> {

    /**
     * This is the only dependency, and it is resolved on each get() rather than at construction.
     */
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DriverDailyDocumentMediaDao get() {
        // The return type is DriverDailyDocumentMediaDao, as declared by the helper below.
        return provideDriverDailyDocumentMediaDbHelper(this.appDatabaseProvider.get());
    }

    public static DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(appDatabaseProvider);
    }

    public static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(AppDatabase appDatabase) {
        // A null DAO from DataModule becomes a NullPointerException.
        return (DriverDailyDocumentMediaDao) Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentMediaDbHelper(appDatabase));
    }
}
