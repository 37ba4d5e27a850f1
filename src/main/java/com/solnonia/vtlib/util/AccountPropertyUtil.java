package com.solnonia.vtlib.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solnonia.hosrules.model.RHosException;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.model.impl.AccountProperty;
import com.solnonia.vtlib.model.impl.CarrierInformation;
import com.solnonia.vtlib.model.impl.EditReason;
import com.solnonia.vtlib.model.impl.EmailServiceProvider;
import com.solnonia.vtlib.provider.VtContract;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.services.service_vbus.VbusDevice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings that the company's account gives every user on its devices (what the app offers,
 * thresholds, lists), read from the AccountProperty rows that the sync brings. A property is found
 * by its name, whatever its case; a missing or unreadable value gives the default written here.
 * Values are kept in memory until an AccountProperty row changes.
 */
public class AccountPropertyUtil {
	private static final String TAG = AccountPropertyUtil.class.getSimpleName();

	private final Context context;
	private final AccountPropertyDbHelper accountPropertyDbHelper;
	private final FirebaseCrashlytics firebaseCrashlytics;
	private final Gson gson;

	/** Values by lower-case name; a name read and found missing is kept with NO_VALUE. */
	private final Map<String, String> cache = new ConcurrentHashMap<>();
	private static final String NO_VALUE = "\u0000";

	public AccountPropertyUtil(Context context, AccountPropertyDbHelper accountPropertyDbHelper,
							   FirebaseCrashlytics firebaseCrashlytics, Gson gson) {
		this.context = context;
		this.accountPropertyDbHelper = accountPropertyDbHelper;
		this.firebaseCrashlytics = firebaseCrashlytics;
		this.gson = gson;

		context.getContentResolver().registerContentObserver(
				VtContract.DbAccountProperty.Companion.getACCOUNT_PROPERTY_CONTENT_URI(), true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange, Uri uri) {
						cache.clear();
					}
				});
	}

	// <editor-fold desc="Reading and writing values">

	private String getValue(String name) {
		String key = name.toLowerCase(java.util.Locale.ROOT);
		String value = cache.get(key);
		if (value == null) {
			AccountProperty property = accountPropertyDbHelper.getByName(name);
			value = property == null || property.getValue() == null ? NO_VALUE : property.getValue().trim();
			cache.put(key, value);
		}
		return NO_VALUE.equals(value) || value.isEmpty() ? null : value;
	}

	private boolean getBoolean(String name, boolean defaultValue) {
		String value = getValue(name);
		if (value == null) return defaultValue;
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	private int getInt(String name, int defaultValue) {
		String value = getValue(name);
		if (value == null) return defaultValue;
		try {
			return (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			onBadValue(name, value, e);
			return defaultValue;
		}
	}

	private double getDouble(String name, double defaultValue) {
		String value = getValue(name);
		if (value == null) return defaultValue;
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			onBadValue(name, value, e);
			return defaultValue;
		}
	}

	private String getString(String name, String defaultValue) {
		String value = getValue(name);
		return value == null ? defaultValue : value;
	}

	/**
	 * A duration given in seconds.
	 */
	private RDuration getDurationSeconds(String name, long defaultSeconds) {
		String value = getValue(name);
		long seconds = defaultSeconds;
		if (value != null) {
			try {
				seconds = (long) Double.parseDouble(value);
			} catch (NumberFormatException e) {
				onBadValue(name, value, e);
			}
		}
		return RDuration.standardSeconds(seconds);
	}

	private <T> T getJson(String name, Type type, T defaultValue) {
		String value = getValue(name);
		if (value == null) return defaultValue;
		try {
			T parsed = gson.fromJson(value, type);
			return parsed == null ? defaultValue : parsed;
		} catch (JsonParseException e) {
			onBadValue(name, value, e);
			return defaultValue;
		}
	}

	/**
	 * Names separated by commas, each the name of one of [enumType]'s values; unknown names are
	 * left out.
	 */
	private <E extends Enum<E>> List<E> getEnumList(String name, Class<E> enumType, List<E> defaultValue) {
		String value = getValue(name);
		if (value == null) return defaultValue;
		List<E> result = new ArrayList<>();
		for (String item : value.split(",")) {
			E e = EnumUtils.getEnum(enumType, item.trim(), null);
			if (e != null) result.add(e);
		}
		return result;
	}

	private void onBadValue(String name, String value, Exception e) {
		Log.w(TAG, "Account property " + name + " has an unreadable value: " + value, e);
		firebaseCrashlytics.recordException(e);
	}

	/**
	 * Settings that the user may change on this device are kept as account property rows too.
	 */
	private void setValue(String name, String value) {
		AccountProperty property = accountPropertyDbHelper.getByName(name);
		if (property == null) {
			property = new AccountProperty();
			property.setName(name);
			property.setValue(value);
			accountPropertyDbHelper.insert(property);
		} else {
			property.setValue(value);
			accountPropertyDbHelper.update(property);
		}
		cache.put(name.toLowerCase(java.util.Locale.ROOT), value);
	}

	// </editor-fold>

	// <editor-fold desc="What the app offers">

	public AppType getAppType() {
		return EnumUtils.getEnum(AppType.class, getValue("appType"), AppType.NONE);
	}

	public boolean isTeamDrivingSupported() {
		return getBoolean("teamDrivingSupported", true);
	}

	public boolean isAdditionalHoursEnabled() {
		return getBoolean("additionalHoursEnabled", false);
	}

	public boolean isDvirThreeSigEnabled() {
		return getBoolean("dvirThreeSigEnabled", false);
	}

	public boolean isHosBreakCountUpTimer() {
		return getBoolean("hosBreakCountUpTimer", false);
	}

	public boolean isShortHaulLoggingDisabled() {
		return getBoolean("shortHaulLoggingDisabled", false);
	}

	public boolean getShowDocuments() {
		return getBoolean("showDocuments", true);
	}

	public boolean getShowDvirInCertifiedLog() {
		return getBoolean("showDvirInCertifiedLog", false);
	}

	public boolean getShowGpsOdometer() {
		return getBoolean("showGpsOdometer", false);
	}

	public boolean getShowOffRoadOption() {
		return getBoolean("showOffRoadOption", false);
	}

	public boolean getShowTollRoadOption() {
		return getBoolean("showTollRoadOption", false);
	}

	public boolean getShowPersonalConveyance() {
		return getBoolean("showPersonalConveyance", true);
	}

	public boolean getShowYardMoves() {
		return getBoolean("showYardMoves", true);
	}

	public boolean getSsoEnabled() {
		return getBoolean("ssoEnabled", false);
	}

	public boolean getStopGoDriver() {
		return getBoolean("stopGoDriver", false);
	}

	public boolean getSwitchVehicleEnabled() {
		return getBoolean("switchVehicleEnabled", true);
	}

	public boolean getForceSwitchVehicleOnLogin() {
		return getBoolean("forceSwitchVehicleOnLogin", false);
	}

	public boolean getAllowCycleChange() {
		return getBoolean("allowCycleChange", true);
	}

	public boolean getAllowDriverManageEquipment() {
		return getBoolean("allowDriverManageEquipment", true);
	}

	public boolean getAllowSpecifyVehicleHosRegulationMode() {
		return getBoolean("allowSpecifyVehicleHosRegulationMode", false);
	}

	public boolean getCanEditCarrierInformation() {
		return getBoolean("canEditCarrierInformation", false);
	}

	public boolean getDriverEditingEnabled() {
		return getBoolean("driverEditingEnabled", true);
	}

	public boolean getPartnerAppNavEnabled() {
		return getBoolean("partnerAppNavEnabled", false);
	}

	public String getPartnerAppNavAction() {
		return getString("partnerAppNavAction", "");
	}

	public HosConfiguredButtons getHosButtons() {
		return HosConfiguredButtons.Companion.fromJson(gson, getValue("hosButtons"));
	}

	public Set<RHosException> getExceptionsToShowForThisAccount() {
		List<RHosException> all = Arrays.asList(RHosException.values());
		return new LinkedHashSet<>(getEnumList("exceptionsToShowForThisAccount", RHosException.class, all));
	}

	public List<VbusDevice> getSupportedVbusDeviceList() {
		return getEnumList("supportedVbusDeviceList", VbusDevice.class, Arrays.asList(VbusDevice.values()));
	}

	public EmailServiceProvider getEmailServiceProvider() {
		return EnumUtils.getEnum(EmailServiceProvider.class, getValue("emailServiceProvider"), null);
	}

	public List<CarrierInformation> getCarrierInformationList() {
		Type type = new TypeToken<List<CarrierInformation>>() {}.getType();
		return getJson("carrierInformationList", type, Collections.<CarrierInformation>emptyList());
	}

	// </editor-fold>

	// <editor-fold desc="Locations and annotations">

	public boolean getDisplayStreetAddress() {
		return getBoolean("displayStreetAddress", false);
	}

	public void setDisplayStreetAddress(boolean displayStreetAddress) {
		setValue("displayStreetAddress", String.valueOf(displayStreetAddress));
	}

	public boolean getUseHighResolutionLocations() {
		return getBoolean("useHighResolutionLocations", false);
	}

	public boolean getHideBorderCrossingRemarks() {
		return getBoolean("hideBorderCrossingRemarks", false);
	}

	public int getBorderCrossingDebounce() {
		return getInt("borderCrossingDebounce", 3);
	}

	public boolean getUseHistoryFreeAnnotation() {
		return getBoolean("useHistoryFreeAnnotation", true);
	}

	public boolean getUseHistoryPredefinedAnnotation() {
		return getBoolean("useHistoryPredefinedAnnotation", false);
	}

	/**
	 * How many annotations (1 or 2) an edited record takes.
	 */
	public int getHistoryMaxNumber() {
		return getInt("historyMaxNumber", 1);
	}

	private List<EditReason> getEditReasons(String name) {
		Type type = new TypeToken<List<EditReason>>() {}.getType();
		return getJson(name, type, Collections.<EditReason>emptyList());
	}

	public List<EditReason> getHistoryListOffDuty() {
		return getEditReasons("historyListOffDuty");
	}

	public List<EditReason> getHistoryListOnDuty() {
		return getEditReasons("historyListOnDuty");
	}

	public List<EditReason> getHistoryListSleeper() {
		return getEditReasons("historyListSleeper");
	}

	public List<EditReason> getHistoryEditReasons() {
		return getEditReasons("historyEditReasons");
	}

	// </editor-fold>

	// <editor-fold desc="Logs, days and documents">

	/**
	 * The fewest days of logs shown and sent (the cycle's own days when more).
	 */
	public int getHosLogDays() {
		return getInt("hosLogDays", 0);
	}

	/**
	 * The days of records kept and synced; Canada's rules look back 14 days before today.
	 */
	public int getHosSyncDays() {
		return getInt("hosSyncDays", 15);
	}

	public boolean getShippingInfoDailyReset() {
		return getBoolean("shippingInfoDailyReset", false);
	}

	public boolean getDvirInspectAllEquipment() {
		return getBoolean("dvirInspectAllEquipment", false);
	}

	public boolean getDvirPreTripReminderRemark() {
		return getBoolean("dvirPreTripReminderRemark", false);
	}

	public boolean getDvirPreTripReminderDialogWarning() {
		return getBoolean("dvirPreTripReminderDialogWarning", false);
	}

	public boolean getAobrdStartOfDayEventsEnabled() {
		return getBoolean("aobrdStartOfDayEventsEnabled", false);
	}

	/**
	 * The ELD maker named on the log forms and PDFs.
	 */
	public String getEldProvider() {
		return getString("eldProvider", context.getString(R.string.app_name));
	}

	/**
	 * The ELD identifier registered for the ELD model: per app type and device when the account
	 * names one ("APPTYPE:DEVICE", "DEVICE" or "APPTYPE" in eldIdentifiers), else the account's one.
	 */
	public String getEldIdentifier(VbusDevice vbusDevice, AppType appType) {
		Type type = new TypeToken<Map<String, String>>() {}.getType();
		Map<String, String> identifiers = getJson("eldIdentifiers", type, Collections.<String, String>emptyMap());
		String[] keys = {appType.name() + ":" + vbusDevice.name(), vbusDevice.name(), appType.name()};
		for (String key : keys) {
			String identifier = identifiers.get(key);
			if (identifier != null && !identifier.isEmpty()) return identifier;
		}
		return getString("eldIdentifier", "");
	}

	/**
	 * The registration id that the ELD identifier was registered with ("DEVICE" or the identifier
	 * in eldRegistrationIds), else the account's one.
	 */
	public String getEldRegistrationId(VbusDevice vbusDevice, String eldIdentifier) {
		Type type = new TypeToken<Map<String, String>>() {}.getType();
		Map<String, String> ids = getJson("eldRegistrationIds", type, Collections.<String, String>emptyMap());
		String id = ids.get(vbusDevice.name());
		if (id == null || id.isEmpty()) id = ids.get(eldIdentifier);
		return id == null || id.isEmpty() ? getString("eldRegistrationId", "") : id;
	}

	// </editor-fold>

	// <editor-fold desc="Vehicle bus and driving">

	/**
	 * The speed (in the user's units) at which an AOBRD or logbook vehicle counts as moving.
	 */
	public int getAobrdSpeedThreshold() {
		return getInt("aobrdSpeedThreshold", 5);
	}

	public boolean getAobrdPerformAutoOnDuty() {
		return getBoolean("aobrdPerformAutoOnDuty", false);
	}

	/**
	 * The speed at which an ELD vehicle counts as moving: 5 mph.
	 */
	public double getEldSpeedThresholdKm() {
		return getDouble("eldSpeedThresholdKm", 8.0);
	}

	public double getYardMovesSpeedThresholdKph() {
		return getDouble("yardMovesSpeedThresholdKph", 32.0);
	}

	public double getRpmPowerThreshold() {
		return getDouble("rpmPowerThreshold", 300.0);
	}

	public int getRpmDebounceCount() {
		return getInt("rpmDebounceCount", 3);
	}

	public boolean getAllowDutyBackdatedToStopTime() {
		return getBoolean("allowDutyBackdatedToStopTime", false);
	}

	public boolean getEnableOnDutyNDTimeStampRefund() {
		return getBoolean("enableOnDutyNDTimeStampRefund", false);
	}

	public boolean getUseGpsToVerifyStationary() {
		return getBoolean("useGpsToVerifyStationary", false);
	}

	public boolean getTerminalYmTransitionEnabled() {
		return getBoolean("terminalYmTransitionEnabled", false);
	}

	public boolean getDisableCacheProcessing() {
		return getBoolean("disableCacheProcessing", false);
	}

	public boolean getCreateVbusConnectionRemark() {
		return getBoolean("createVbusConnectionRemark", false);
	}

	public boolean getCalampActivationEnabled() {
		return getBoolean("calampActivationEnabled", false);
	}

	public Map<String, Integer> getCalampCmfVariableMap() {
		Type type = new TypeToken<Map<String, Integer>>() {}.getType();
		return getJson("calampCmfVariableMap", type, Collections.<String, Integer>emptyMap());
	}

	/**
	 * How long the app keeps trying to reconnect to the device before it stops; zero: no limit.
	 */
	public RDuration getVbusConnectionTimeout() {
		String value = getValue("vbusConnectionTimeout");
		if (value == null) return RDuration.ZERO;
		try {
			return RDuration.millis(Long.parseLong(value));
		} catch (NumberFormatException e) {
			onBadValue("vbusConnectionTimeout", value, e);
			return RDuration.ZERO;
		}
	}

	public void setVbusConnectionTimeout(RDuration timeout) {
		setValue("vbusConnectionTimeout", String.valueOf(timeout.getMillis()));
	}

	/**
	 * Without the engine's data for this long, an engine synchronization diagnostic is recorded.
	 */
	public RDuration getEngineSyncDiagDuration() {
		return getDurationSeconds("engineSyncDiagDuration", 300);
	}

	public RDuration getEngineSyncDiagCanDuration() {
		return getDurationSeconds("engineSyncDiagCanDuration", 300);
	}

	public RDuration getDriverStatusUpdateFrequency() {
		return getDurationSeconds("driverStatusUpdateFrequency", 300);
	}

	public int getDriverStatusCacheSize() {
		return getInt("driverStatusCacheSize", 50);
	}

	// </editor-fold>
}
