/*
 * Supplies WebPageCacheInfoDao objects to Dagger. get() takes an AppDatabase from the stored
 * provider and hands it to DataModule.provideWebPageCacheInfoDao through the static method below.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWebPageCacheInfoDaoFactory implements Factory<WebPageCacheInfoDao> {
  private final Provider<AppDatabase> _appDatabaseProvider;

  public DataModule_ProvideWebPageCacheInfoDaoFactory(Provider<AppDatabase> _appDatabaseProvider) {
    this._appDatabaseProvider = _appDatabaseProvider;
  }

  @Override
  public WebPageCacheInfoDao get() {
    // The database is resolved on each call and no DAO is kept, so repeat calls go back through
    // DataModule.
    return provideWebPageCacheInfoDao(_appDatabaseProvider.get());
  }

  public static DataModule_ProvideWebPageCacheInfoDaoFactory create(
      Provider<AppDatabase> _appDatabaseProvider) {
    return new DataModule_ProvideWebPageCacheInfoDaoFactory(_appDatabaseProvider);
  }

  /**
   * Usable directly by component code that already holds the database; a null DAO from DataModule
   * throws NullPointerException.
   */
  public static WebPageCacheInfoDao provideWebPageCacheInfoDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWebPageCacheInfoDao(appDatabase));
  }
}
