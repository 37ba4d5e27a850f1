/*
 * Supplies a DriverStatusDao by resolving an AppDatabase on each get() and passing it to
 * DataModule.provideDriverStatusDao, rejecting a null DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverStatusDaoFactory
		implements Factory<DriverStatusDao> {
	private final Provider<AppDatabase> appDatabaseProvider;

	public DataModule_ProvideDriverStatusDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
		this.appDatabaseProvider = appDatabaseProvider;
	}

	@Override
	public DriverStatusDao get() {
		return provideDriverStatusDao(appDatabaseProvider.get());
	}

	public static DataModule_ProvideDriverStatusDaoFactory create(
			Provider<AppDatabase> appDatabaseProvider) {
		return new DataModule_ProvideDriverStatusDaoFactory(appDatabaseProvider);
	}

	public static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) {
		// Callers that already hold an AppDatabase can call this directly. A null from the module
		// method ends in a NullPointerException rather than a null DAO.
		return Preconditions.checkNotNullFromProvides(DataModule.provideDriverStatusDao(appDatabase));
	}
}
