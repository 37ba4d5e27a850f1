/*
 * Supplies a TerminalDao by taking it from an AppDatabase through DataModule.provideTerminalDao.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.TerminalDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideTerminalDaoFactory implements Factory<TerminalDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideTerminalDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public TerminalDao get() {
    return provideTerminalDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideTerminalDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideTerminalDaoFactory(appDatabaseProvider);
  }

  public static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
    // The DAO returned by the module is checked by checkNotNullFromProvides, which throws a
    // NullPointerException if it is null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalDao(appDatabase));
  }
}
