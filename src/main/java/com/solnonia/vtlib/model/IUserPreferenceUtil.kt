package com.solnonia.vtlib.model;

import com.solnonia.hos.model.impl.OdometerUnits;
import com.solnonia.hos.model.impl.YardMovesTerminationType;
import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.RHosException;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;
import com.solnonia.vtlib.form.model.InspectorType;
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator;
import com.solnonia.vtlib.model.impl.LockScreenStyle;

import java.util.List;
import java.util.Set;

/**
 * Reads and writes the per-user preferences; registered listeners are notified of changes.
 */
public interface IUserPreferenceUtil {

	boolean isDriverEditingEnabled();

	boolean isEditDrivingTimeEnabled();

	void setEditDrivingTimeEnabled(boolean editDrivingTimeEnabled);

	boolean getUse34HourRestart();

	boolean isExemptDriver();

	boolean getShowYardMoves();

	boolean getShowPersonalConveyance();

	/**
	 * Three cycle setters exist: one general, one for the USA and one for Canada. Mexico has a
	 * getter only, so it cannot be set through this interface.
	 */
	void setCycle(RCycle cycle);

	RCycle getCycle();

	void setCycleUsa(RCycle cycle);

	RCycle getCycleUsa();

	void setCycleCan(RCycle cycle);

	RCycle getCycleCan();

	RCycle getCycleMex();

	YardMovesTerminationType getYardMovesTerminationType();

	/**
	 * Available exceptions are the ones that can be chosen; getHosExceptions returns those
	 * currently chosen.
	 */
	Set<RHosException> getAvailableExceptions();

	Set<RHosException> getHosExceptions();

	/**
	 * Accepts a set of any RHosException subtype, which mirrors Kotlin declaration-site variance.
	 */
	void setHosExceptions(Set<? extends RHosException> exceptionSet);

	boolean getShouldPerformIntrastateCheck();

	void setShouldPerformIntrastateCheck(boolean shouldPerformIntrastateCheck);

	boolean getWillPairOffSbPeriods();

	void setWillPairOffSbPeriods(boolean willPairOffSbPeriods);

	OdometerUnits getOdometerUnits();

	void setOdometerUnits(OdometerUnits odometerUnits);

	RDuration getBreakDuration();

	void setBreakDuration(RDuration breakDuration);

	boolean getShouldSetBreakAlarm();

	void setShouldSetBreakAlarm(boolean shouldSetBreakAlarm);

	boolean isOffRoad();

	void setOffRoad(boolean offRoad);

	boolean getTollRoad();

	void setTollRoad(boolean tollRoad);

	boolean getShowDebuggingFeatures();

	boolean getShowDriverLogs();

	boolean isDebugCommandAlkon();

	void setDebugCommandAlkon(boolean debugCommandAlkon);

	/**
	 * Latitude and longitude are kept as separate doubles and are set separately.
	 */
	double getExceptionLatitude();

	void setExceptionLatitude(double exceptionLatitude);

	double getExceptionLongitude();

	void setExceptionLongitude(double exceptionLongitude);

	long getVehicleAssetId();

	void setVehicleAssetId(long vehicleAssetId);

	long getUserServerId();

	/**
	 * The grid edit step is given in whole minutes.
	 */
	void setGridViewEditIncrementMin(int minutes);

	int getGridViewEditIncrementMin();

	boolean getAllowCarrierChange();

	boolean getAllowCycleChange();

	/**
	 * Kept separate from getKeepScreenOn; nothing shown here ties the two values together.
	 */
	boolean isStayAwake();

	void setKeepScreenOn(boolean value);

	boolean getKeepScreenOn();

	void setLockScreenStyle(LockScreenStyle lockScreenStyle);

	LockScreenStyle getLockScreenStyle();

	void setDisplayTimeWithSeconds(boolean displayTimeWithSeconds);

	boolean isDisplayTimeWithSeconds();

	void setLockScreenDisabled(boolean lockScreenDisabled);

	boolean isLockScreenDisabled();

	RCountry getCountry();

	String getPin();

	void setPin(String pin);

	String getHomeTerminalStreet();

	void setHomeTerminalStreet(String street);

	String getHomeTerminalCity();

	void setHomeTerminalCity(String city);

	String getHomeTerminalState();

	void setHomeTerminalState(String state);

	String getHomeTerminalZip();

	void setHomeTerminalZip(String zip);

	/**
	 * Returned as a single string, separate from the individual street, city, state and zip
	 * getters.
	 */
	String getHomeTerminalFullAddress();

	RTimeZone getHomeTerminalTimeZone();

	void setHomeTerminalTimeZone(RTimeZone timeZone);

	boolean getLogUncaughtExceptions();

	void setLogUncaughtExceptions(boolean logUncaughtExceptions);

	RStateCountry getCdlIssuingState();

	String getCdlNumber();

	void setCarrierId(long carrierId);

	long getCarrierId();

	void setDriverSignature(String driverSignature);

	String getDriverSignature();

	RLocalTime getStartTimeOfDay();

	void setStartTimeOfDay(RLocalTime startTimeOfDay);

	/**
	 * Integer threshold. getCanSetAobrdSpeedThreshold reports whether changing it is allowed.
	 */
	void setAobrdSpeedThreshold(int aobrdSpeedThreshold);

	int getAobrdSpeedThreshold();

	boolean getCanSetAobrdSpeedThreshold();

	RCargo getCargo();

	void setCargo(RCargo cargo);

	AbstractPdfCreator.PdfGenerationMode getPdfGenerationMode();

	void setPdfGenerationMode(AbstractPdfCreator.PdfGenerationMode pdfGenerationMode);

	String getPdfSenderEmail();

	void setPdfSenderEmail(String pdfSenderEmail);

	String getPdfReceiverEmail();

	void setPdfReceiverEmail(String pdfReceiverEmail);

	boolean getEmailLogsOnCertify();

	void setEmailLogsOnCertify(boolean emailLogsOnCertify);

	boolean isUse5thLineForException();

	void setUse5thLineForException(boolean use5thLineForException);

	String getShipmentDocsManifest();

	void setShipmentDocsManifest(String shipmentDocsManifest);

	String getShippingDocsShipperCommodity();

	void setShippingDocsShipperCommodity(String shippingDocsShipperCommodity);

	boolean isShowAllEvents();

	void setShowAllEvents(boolean showAllEvents);

	boolean isCargoSecurementEnabled();

	void setCargoSecurementEnabled(boolean b);

	InspectorType getInspectorType();

	void setInspectorType(InspectorType mInspectorType);

	Set<RCycle> getAvailableCycles();

	ROperatingZone getOperatingZone();

	void setOperatingZone(ROperatingZone operatingZone);

	/**
	 * Trailers are stored as a list of ids, so order is kept and the same id may appear more than
	 * once.
	 */
	List<Long> getAttachedTrailerIds();

	void setAttachedTrailerIds(List<Long> attachedTrailerIds);

	int getVbusUpdateInterval();

	void setVbusUpdateInterval(int vbusUpdateInterval);

	boolean getVbusDataSyncEnabled();

	/**
	 * The timeout is given in milliseconds. The vbus update interval is a plain int with no unit
	 * stated.
	 */
	void setVbusConnectionTimeout(long millis);

	 void setServerPasswordChange(boolean b);

	/**
	 * Reloads the stored values; listeners stay registered.
	 */
	void reinitialize();

	/**
	 * Every registered listener must be removed with unregisterUserPreferenceChangeListener when
	 * it is no longer needed.
	 */
	void registerUserPreferenceChangeListener(OnUserPreferenceChangeListener listener);

	void unregisterUserPreferenceChangeListener(OnUserPreferenceChangeListener listener);
}
