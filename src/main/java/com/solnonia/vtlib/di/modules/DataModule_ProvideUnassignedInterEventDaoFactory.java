/*
 * Supplies UnassignedInterEventDao objects to Dagger by pulling an AppDatabase from a provider and
 * handing it to DataModule.provideUnassignedInterEventDao. The factory keeps no cached DAO, so
 * every get() call goes through DataModule again.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * 이 모듈은 AppDatabase 인스턴스로부터 UnassignedInterEventDao 인스턴스를 생성하는 Factory 클래스입니다.
 */
public final class DataModule_ProvideUnassignedInterEventDaoFactory implements Factory<UnassignedInterEventDao> {

    /**
     * Held as a Provider and read only inside get(), so the database is not requested until a DAO
     * is.
     */
    private final Provider<AppDatabase> _appDatabase;

    public DataModule_ProvideUnassignedInterEventDaoFactory(Provider<AppDatabase> appDatabase) {
        this._appDatabase = appDatabase;
    }

    @Override public UnassignedInterEventDao get() {
        return provideUnassignedInterEventDao(_appDatabase.get());
    }

    public static DataModule_ProvideUnassignedInterEventDaoFactory create(Provider<AppDatabase> appDatabase) {
        return new DataModule_ProvideUnassignedInterEventDaoFactory(appDatabase);
    }

    /**
     * A null from DataModule makes checkNotNullFromProvides throw NullPointerException, so callers
     * never get a null DAO.
     */
    public static UnassignedInterEventDao provideUnassignedInterEventDao(AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideUnassignedInterEventDao(appDatabase));
    }
}
