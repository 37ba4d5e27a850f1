/*
 * Contract for showing user-facing dialogs and warnings. Each method is a send… request that
 * carries the text, flags or HOS-rule values the dialog shows. Some methods take a FragmentManager
 * or an Activity from the caller to host the dialog, and the rest leave the host to the
 * implementation. The interface has no state and no call order.
 */
package com.solnonia.vtlib.model;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity;
import com.solnonia.hosrules.model.REventType;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface ActivityInitializer {
	void sendDriverMultWarn(String warn, Account driver);

	/**
	 * Priority comes from the shared enums package, so callers choose the dialog's importance.
	 */
	void sendBasicWarningDialog(String message, String title, Priority priority);

	void sendPcWarningDialog();

	void sendPcLimitReachedDialog(boolean isCertified);

	void sendYmWarningDialog();

	void sendYmSwitchDialog();

	void sendPreTripDvirWarn();

	void sendVbusDataLossWarnDialog(String message);

	void sendMissLocDialog(int numDays);

	void sendMissElementsDialog(String message);

	void sendVbusConnectionTimeoutDialog();

	void sendVbusConnectionFailedDialog(String message);

	/**
	 * The Activity is passed in explicitly, so an implementation can show this dialog on a screen
	 * other than its own.
	 */
	void sendMissingVbusConnectionDialog(String title, Activity activity, boolean isCertified);

	void sendIntrastateDialog(RStateCountry vehicleRoute);

	void sendInterstateCommerceDialog();

	void sendExemptDriverDialogConfirmation(FragmentManager fm);

	void sendCargoSecurementCoreDialog();

	void sendDeviceServiceDialog(Bundle extras);

	void sendPinAuthDialog(String title);

	/**
	 * Carries both the previous and the new zone, plus a flag that says whether the intrastate
	 * check should run as part of the change.
	 */
	void sendChangeOperatingZoneDialog(String message, RStateCountry country, ROperatingZone prevZone, ROperatingZone newZone, boolean shouldPerformIntrastateCheck);

	void sendGoOnDutyDialog(RDateTime time, boolean enabled);

	void sendMalfuncPopUpDialog(REventType eventType);

	void sendShortHaulViolation(String message);

	void sendMinnesotaExceptionWarn(String message);

	/**
	 * The Pair holds two RDuration values (or subtypes). Kotlin's Pair keeps them as first and
	 * second.
	 */
	void sendDeferralWarningDialog(FragmentManager fm, Pair<? extends RDuration, ? extends RDuration> deferralInfo);

	void sendUncertifiedLogsDialog(FragmentManager fm);

	void sendDriverViolationWarnDialog(String title, String message, boolean showAgain);

	void sendAuthPcYm(Activity activity, String entity, View v);

	/**
	 * Credentials are passed as plain String account and password together with the inspection
	 * activity and device preferences.
	 */
	void sendDriverAuthentication(FragmentManager supportFragmentManager, RoadsideInspectionStartActivity roadsideInspectionStartActivity, VtDevicePreferences vtDevicePreferences, String account, String password);

	/**
	 * positiveListener is a Kotlin two-argument function that receives the DialogInterface and a
	 * Boolean and returns Unit. Java callers must return Unit.INSTANCE.
	 */
	void sendPendingEditsDialog(FragmentManager supportFragmentManager, boolean showWarning, Function2<? super DialogInterface, ? super Boolean, Unit> positiveListener);

	/**
	 * Nested holder with no members.
	 */
	public final static class DefaultImpls {
	}
}
