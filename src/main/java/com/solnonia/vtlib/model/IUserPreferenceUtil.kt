/*
 * Typed access to one user's preferences. Each property reads or writes a single setting, and the
 * ones declared as val cannot be changed through this interface. Listeners are added and removed
 * explicitly and receive OnUserPreferenceChangeListener callbacks.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.model.impl.LockScreenStyle

/**
 * Reads and writes the per-user preferences; registered listeners are notified of changes.
 */
interface IUserPreferenceUtil {

	/**
	 * Read-only here, while isEditDrivingTimeEnabled below can also be written.
	 */
	val isDriverEditingEnabled: Boolean

	var isEditDrivingTimeEnabled: Boolean

	val use34HourRestart: Boolean

	val isExemptDriver: Boolean

	val showYardMoves: Boolean

	val showPersonalConveyance: Boolean

	/**
	 * Three cycle setters exist: one general, one for the USA and one for Canada. Mexico has a
	 * getter only, so it cannot be set through this interface.
	 */
	var cycle: RCycle

	/**
	 * cycleUsa and cycleCan are written one at a time. DriverDaily keeps the same three
	 * per-country cycles as separate fields.
	 */
	var cycleUsa: RCycle

	var cycleCan: RCycle

	val cycleMex: RCycle

	/**
	 * Read-only, like use34HourRestart and isExemptDriver above.
	 */
	val yardMovesTerminationType: YardMovesTerminationType

	/**
	 * Available exceptions are the ones that can be chosen; getHosExceptions returns those
	 * currently chosen.
	 */
	val availableExceptions: Set<RHosException>

	/**
	 * Accepts a set of any RHosException subtype, which mirrors Kotlin declaration-site variance.
	 */
	var hosExceptions: Set<RHosException>

	var shouldPerformIntrastateCheck: Boolean

	var willPairOffSbPeriods: Boolean

	var odometerUnits: OdometerUnits

	/**
	 * breakDuration is an RDuration, so it is not limited to whole minutes, unlike
	 * gridViewEditIncrementMin.
	 */
	var breakDuration: RDuration

	var shouldSetBreakAlarm: Boolean

	var isOffRoad: Boolean

	var tollRoad: Boolean

	val showDebuggingFeatures: Boolean

	val showDriverLogs: Boolean

	var isDebugCommandAlkon: Boolean

	/**
	 * Latitude and longitude are kept as separate doubles and are set separately.
	 */
	var exceptionLatitude: Double

	var exceptionLongitude: Double

	var vehicleAssetId: Long

	/**
	 * Read-only: the user whose preferences these are cannot be changed through this interface.
	 */
	val userServerId: Long

	/**
	 * The grid edit step is given in whole minutes.
	 */
	var gridViewEditIncrementMin: Int

	/**
	 * These permission flags are read-only here. Their names do not appear in the signatures of
	 * carrierId or the cycle setters.
	 */
	val allowCarrierChange: Boolean

	val allowCycleChange: Boolean

	/**
	 * Kept separate from getKeepScreenOn; nothing shown here ties the two values together.
	 */
	val isStayAwake: Boolean

	var keepScreenOn: Boolean

	var lockScreenStyle: LockScreenStyle

	var isDisplayTimeWithSeconds: Boolean

	/**
	 * The lock-screen style and the disabled flag are written independently, and the interface
	 * does not link them.
	 */
	var isLockScreenDisabled: Boolean

	val country: RCountry

	var pin: String

	var homeTerminalStreet: String

	var homeTerminalCity: String

	var homeTerminalState: String

	var homeTerminalZip: String

	/**
	 * Returned as a single string, separate from the individual street, city, state and zip
	 * getters.
	 */
	val homeTerminalFullAddress: String

	var homeTerminalTimeZone: RTimeZone

	var logUncaughtExceptions: Boolean

	/**
	 * The CDL state and number are read-only through this interface.
	 */
	val cdlIssuingState: RStateCountry

	val cdlNumber: String

	var carrierId: Long

	var driverSignature: String

	/**
	 * The local time at which a log day starts. DriverDaily holds a value of the same type, with
	 * MIDNIGHT as its default.
	 */
	var startTimeOfDay: RLocalTime

	/**
	 * Integer threshold. getCanSetAobrdSpeedThreshold reports whether changing it is allowed.
	 */
	var aobrdSpeedThreshold: Int

	val canSetAobrdSpeedThreshold: Boolean

	/**
	 * Same type as DriverDaily.cargo, whose default there is RCargo.PROPERTY.
	 */
	var cargo: RCargo

	var pdfGenerationMode: AbstractPdfCreator.PdfGenerationMode

	var pdfSenderEmail: String

	var pdfReceiverEmail: String

	var emailLogsOnCertify: Boolean

	var isUse5thLineForException: Boolean

	/**
	 * DriverDaily names the matching field shippingDocsManifest, while this preference is
	 * shipmentDocsManifest. The commodity field has the same name in both.
	 */
	var shipmentDocsManifest: String

	var shippingDocsShipperCommodity: String

	var isShowAllEvents: Boolean

	var isCargoSecurementEnabled: Boolean

	var inspectorType: InspectorType

	/**
	 * Read-only. As a Set it holds no duplicates, and the type promises no order.
	 */
	val availableCycles: Set<RCycle>

	var operatingZone: ROperatingZone

	/**
	 * Trailers are stored as a list of ids, so order is kept and the same id may appear more than
	 * once.
	 */
	var attachedTrailerIds: List<Long>

	/**
	 * Writable, while vbusDataSyncEnabled below is read-only.
	 */
	var vbusUpdateInterval: Int

	val vbusDataSyncEnabled: Boolean

	/**
	 * The timeout is given in milliseconds. The vbus update interval is a plain int with no unit
	 * stated.
	 */
	fun setVbusConnectionTimeout(millis: Long)

	/**
	 * Write-only: the interface declares no getter for this flag.
	 */
	fun setServerPasswordChange(b: Boolean)

	/**
	 * Reloads the stored values; listeners stay registered.
	 */
	fun reinitialize()

	/**
	 * Every registered listener must be removed with unregisterUserPreferenceChangeListener when
	 * it is no longer needed.
	 */
	fun registerUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener)

	fun unregisterUserPreferenceChangeListener(listener: OnUserPreferenceChangeListener)
}
