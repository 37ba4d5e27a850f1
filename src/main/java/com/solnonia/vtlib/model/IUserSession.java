/*
 * Per-account session state for one Android Account. It holds sync and diagnostic flags, the
 * foreground and background status, caches, and the session's own IHosAlgUpdateManager, whose
 * RHosAlg it also exposes. Sessions can be ordered, and each one tracks its co-driver sessions.
 */
package com.solnonia.vtlib.model;

import android.accounts.Account;

import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hosrules.algorithm.RHosAlg;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.form.perform.CertifiedDvirCache;

import java.util.Set;

/**
 * Comparable lets sessions be sorted and used in sorted sets, and implementations set the
 * ordering.
 */
public interface IUserSession extends Comparable<IUserSession> {
	Account getAndroidAccount();

	boolean isDriver();

	RDateTime getLastSyncDiagnostic();

	void setLastSyncDiagnostic(RDateTime lastSyncDiagnostic);

	RDateTime getActiveDriverStartTime();

	void setActiveDriverStartTime(RDateTime calculateDriverChangeTime);

	boolean isHasClearedUnidentifiedDiagnostic();

	void setHasClearedUnidentifiedDiagnostic(boolean b);

	boolean isHasClearedDataTransferDiagnostic();

	void setHasClearedDataTransferDiagnostic(boolean b);

	/**
	 * Only a setter is declared for this flag, and no getter is shown.
	 */
	void setHasClearedPowerComplianceDiagnostic(boolean b);

	IDriverDailyCache getDriverDailyCache();

	boolean isUnidentifiedDriver();

	IHosAlgUpdateManager getHosAlgUpdateManager();

	IUserPreferenceUtil getUserPrefs();

	String getUsername();

	boolean isForeground();

	void setForeground(boolean foreground);

	RHosAlg<IDriverHistory> getRHosAlg();

	boolean isBackgroundAccount();

	void setBackgroundAccount(boolean backgroundAccount);

	boolean isMechanic();

	/**
	 * A primitive long array of ids, which the caller can read without boxing.
	 */
	long[] getVisibilitySetIds();

	CertifiedDvirCache getCertifiedDvirCache();

	void dispose();

	IVtAccount getVtAccount();

	long getUserServerId();

	Set<IUserSession> getCoDrivers();

	/**
	 * Accepts any subtype set, while getCoDrivers returns Set<IUserSession>.
	 */
	void setCoDrivers(Set<? extends IUserSession> iUserSessions);
}
