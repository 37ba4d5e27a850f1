/*
 * Supplies a RequestMetricDao by taking it from an AppDatabase through
 * DataModule.provideRequestMetricDao.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRequestMetricDaoFactory implements Factory<RequestMetricDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideRequestMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RequestMetricDao get() {
    // The database provider is resolved on every call before the module runs. This class keeps
    // neither the database nor the DAO.
    return provideRequestMetricDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideRequestMetricDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideRequestMetricDaoFactory(appDatabaseProvider);
  }

  public static RequestMetricDao provideRequestMetricDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideRequestMetricDao(appDatabase));
  }
}
