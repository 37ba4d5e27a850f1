/*
 * Supplies the AssetStatusDao to Dagger. get() reads an AppDatabase from the stored provider and
 * passes it through providesAssetDao to DataModule.providesAssetDao.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidesAssetDaoFactory implements Factory<AssetStatusDao> {
  private final Provider<AppDatabase> _appDatabaseProvider;

  public DataModule_ProvidesAssetDaoFactory(Provider<AppDatabase> _appDatabaseProvider) {
    this._appDatabaseProvider = _appDatabaseProvider;
  }

  @Override
  public AssetStatusDao get() {
    // The AppDatabase is requested on every call and nothing is cached, so DAO sharing depends on
    // DataModule or the component's scoping.
    return providesAssetDao(_appDatabaseProvider.get());
  }

  public static DataModule_ProvidesAssetDaoFactory create(
      Provider<AppDatabase> _appDatabaseProvider) {
    return new DataModule_ProvidesAssetDaoFactory(_appDatabaseProvider);
  }

  /**
   * A null DAO from DataModule throws NullPointerException instead of being returned.
   */
  public static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.providesAssetDao(appDatabase));
  }
}
