/*
 * Supplies a RequestDataMetricDao by taking it from an AppDatabase through
 * DataModule.provideRequestDataMetricDao.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRequestDataMetricDaoFactory implements Factory<RequestDataMetricDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideRequestDataMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RequestDataMetricDao get() {
    // Depends on the AppDatabase binding and not on a Context, so each get() resolves the database
    // provider first and then asks the module for the DAO.
    return provideRequestDataMetricDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideRequestDataMetricDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideRequestDataMetricDaoFactory(appDatabaseProvider);
  }

  public static RequestDataMetricDao provideRequestDataMetricDao(AppDatabase appDatabase) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns a null DAO.
    return Preconditions.checkNotNullFromProvides(DataModule.provideRequestDataMetricDao(appDatabase));
  }
}
