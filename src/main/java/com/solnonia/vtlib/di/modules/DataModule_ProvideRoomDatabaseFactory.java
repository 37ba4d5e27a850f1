/*
 * Supplies the AppDatabase that the DAO factories here depend on, by passing a Context to
 * DataModule.provideRoomDatabase.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.room.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRoomDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideRoomDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // Each call resolves the context and calls the module again. This class does nothing to keep a
    // single database instance.
    return provideRoomDatabase(contextProvider.get());
  }

  public static DataModule_ProvideRoomDatabaseFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideRoomDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideRoomDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideRoomDatabase(context));
  }
}
