/*
 * Supplies a DriverDailyDocumentWithMediaDao by resolving an AppDatabase and passing it to
 * DataModule.provideDriverDailyDocumentWithMediaDao. The DAO returned here is also one of the
 * inputs that the document sync factory expects.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory implements Factory<DriverDailyDocumentWithMediaDao> {

    /**
     * The AppDatabase provider is the sole dependency and is not read until get().
     */
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DriverDailyDocumentWithMediaDao get() {
        // The database and the DAO are requested anew on each call, and nothing is cached in this
        // class.
        return provideDriverDailyDocumentWithMediaDao(this.appDatabaseProvider.get());
    }

    public static DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(appDatabaseProvider);
    }

    public static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(AppDatabase appDatabase) {
        // Rejects a null DAO from DataModule with a NullPointerException.
        return (DriverDailyDocumentWithMediaDao) Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentWithMediaDao(appDatabase));
    }
}
