/*
 * Readers of the vehicle bus collect values in a VbusData.Builder, whose boxed fields stay null
 * until a value is set. Builder.build checks that speed, rpm and the required values are present,
 * then makes a reading with defaults filled in for the rest. The next reading starts from
 * copyAsBuilder of the last reading, or from copy of a builder, so values that are not set again
 * carry over. A built reading is a Model, so it starts with no ids and a DIRTY sync state. After
 * building, only its driver history, user and vehicle links have setters here.
 */
package com.solnonia.vtlib.model.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import java.util.EnumSet;

/**
 * One reading of the vehicle bus (ELD device): speed, engine rpm and hours, odometer, position
 * and the other values the device reports, each main value with the time it was read. Readers
 * fill a {@link Builder} as values arrive; {@link Builder#build} makes the reading once it holds
 * speed, rpm and the values the settings require. Rows of the VbusData table.
 */
public class VbusData extends Model {

  /**
   * The reading before any device has reported: all values zero, read at the epoch.
   */
  public static final VbusData INITAL_VBUS_DATA = new Builder()
      .speedAndRpm(0.0, 0.0)
      .timestampAt(RDateTime.EPOCH)
      .build(EnumSet.noneOf(VbusRequiredVars.class));

  /**
   * Set on every reading from build: a builder without a time gets the time build ran, and the
   * seed reading holds RDateTime.EPOCH.
   */
  private RDateTime timestamp;
  /**
   * These four are primitives, and build stores 0.0 for any of them left unset. So a zero odometer
   * or zero engine hours can mean a real zero or no value, unless requiredVars demanded that value
   * when the reading was built.
   */
  private double engineRpm;
  private double speedKph;
  private double odometerKm;
  private double engineHours;
  /**
   * The three links below are copied from the builder by build and can be set again later to tie
   * the reading to a driver history, user and vehicle.
   */
  private Long driverHistoryId;
  /**
   * 0 when the builder held no user, since build turns a null user into 0.
   */
  private long userServerId;
  private Long vehicleAssetId;
  /**
   * Nullable values from here on are copied from the builder as they are. Null means no value was
   * set on the builder or on any builder it was copied from.
   */
  private Double batteryVoltage;
  private String deviceSerialNumber;
  private String dtc;
  /**
   * build gives dtcTimestamp, highResOdometerTimestamp and latlonTimestamp no fallback, unlike the
   * rpm, engine-hours, odometer and speed times, so these three stay null when unset.
   */
  private RDateTime dtcTimestamp;
  private Double engineCoolantTempCelsius;
  private Double engineOilPressurekPa;
  private RDateTime engineRpmTimestamp;
  private RDateTime engineHoursTimestamp;
  private String firmwareVersion;
  private Double fuelEconomy;
  private Integer fuelLevel;
  private Double fuelRate;
  private Integer gpsFixAccuracy;
  /**
   * Primitive int: a heading that was never set reads 0, the same as a real 0.
   */
  private int heading;
  private Double highResOdometerKm;
  private RDateTime highResOdometerTimestamp;
  private Double highResTripKm;
  private Boolean ignition;
  private Double latitude;
  private Double longitude;
  private RDateTime latlonTimestamp;
  private String managerName;
  /**
   * Primitive double: build stores 0.0 when the builder had no milStatus.
   */
  private double milStatus;
  private RDateTime odometerKmTimestamp;
  private Integer parkingBrake;
  private Boolean ptoStatus;
  private Integer satellite;
  private Boolean seatBelt;
  private Double throttle;
  private Double totalFuelUsed;
  private Integer transCurrentGear;
  private Double tripEngineHours;
  private Double tripFuelUsed;
  private Double tripOdometerKm;
  private Integer turnSignal;
  private RDateTime speedKphTimestamp;
  private String vin;

  /**
   * Protected, so only subclasses, this package and the nested Builder can call it; Builder.build
   * is the path here that fills a new instance.
   */
  protected VbusData() {
  }

  @NonNull
  public RDateTime getTimestamp() {
    return timestamp;
  }

  public double getEngineRpm() {
    return engineRpm;
  }

  public double getSpeedKph() {
    return speedKph;
  }

  public double getOdometerKm() {
    return odometerKm;
  }

  public double getEngineHours() {
    return engineHours;
  }

  @Nullable
  public Long getDriverHistoryId() {
    return driverHistoryId;
  }

  /**
   * Changes this reading in place; on INITAL_VBUS_DATA, which is one shared static instance, the
   * change is seen by every reader of that seed.
   */
  public void setDriverHistoryId(Long driverHistoryId) {
    this.driverHistoryId = driverHistoryId;
  }

  public long getUserServerId() {
    return userServerId;
  }

  /**
   * Takes a primitive, so the user cannot be cleared to null here; 0 stands for no user, as build
   * stores 0 for a builder without one.
   */
  public void setUserServerId(long userServerId) {
    this.userServerId = userServerId;
  }

  @Nullable
  public Long getVehicleAssetId() {
    return vehicleAssetId;
  }

  public void setVehicleAssetId(Long vehicleAssetId) {
    this.vehicleAssetId = vehicleAssetId;
  }

  @Nullable
  public Double getBatteryVoltage() {
    return batteryVoltage;
  }

  @Nullable
  public String getDeviceSerialNumber() {
    return deviceSerialNumber;
  }

  @Nullable
  public String getDtc() {
    return dtc;
  }

  @Nullable
  public RDateTime getDtcTimestamp() {
    return dtcTimestamp;
  }

  @Nullable
  public Double getEngineCoolantTempCelsius() {
    return engineCoolantTempCelsius;
  }

  @Nullable
  public Double getEngineOilPressurekPa() {
    return engineOilPressurekPa;
  }

  /**
   * Equals getTimestamp when the builder had no rpm time of its own. For example, a reading at T
   * with only speed and rpm set reports T for all four value times.
   */
  @NonNull
  public RDateTime getEngineRpmTimestamp() {
    return engineRpmTimestamp;
  }

  @NonNull
  public RDateTime getEngineHoursTimestamp() {
    return engineHoursTimestamp;
  }

  @Nullable
  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  @Nullable
  public Double getFuelEconomy() {
    return fuelEconomy;
  }

  @Nullable
  public Integer getFuelLevel() {
    return fuelLevel;
  }

  @Nullable
  public Double getFuelRate() {
    return fuelRate;
  }

  @Nullable
  public Integer getGpsFixAccuracy() {
    return gpsFixAccuracy;
  }

  public int getHeading() {
    return heading;
  }

  @Nullable
  public Double getHighResOdometerKm() {
    return highResOdometerKm;
  }

  @Nullable
  public RDateTime getHighResOdometerTimestamp() {
    return highResOdometerTimestamp;
  }

  @Nullable
  public Double getHighResTripKm() {
    return highResTripKm;
  }

  /**
   * Three states: true, false, or null when no ignition value reached the builder.
   */
  @Nullable
  public Boolean getIgnition() {
    return ignition;
  }

  @Nullable
  public Double getLatitude() {
    return latitude;
  }

  @Nullable
  public Double getLongitude() {
    return longitude;
  }

  @Nullable
  public RDateTime getLatlonTimestamp() {
    return latlonTimestamp;
  }

  /**
   * Non-null on built readings because build stores an empty string when the builder had no
   * manager name.
   */
  @NonNull
  public String getManagerName() {
    return managerName;
  }

  public double getMilStatus() {
    return milStatus;
  }

  @NonNull
  public RDateTime getOdometerKmTimestamp() {
    return odometerKmTimestamp;
  }

  @Nullable
  public Integer getParkingBrake() {
    return parkingBrake;
  }

  @Nullable
  public Boolean getPtoStatus() {
    return ptoStatus;
  }

  @Nullable
  public Integer getSatellite() {
    return satellite;
  }

  @Nullable
  public Boolean getSeatBelt() {
    return seatBelt;
  }

  @Nullable
  public Double getThrottle() {
    return throttle;
  }

  @Nullable
  public Double getTotalFuelUsed() {
    return totalFuelUsed;
  }

  @Nullable
  public Integer getTransCurrentGear() {
    return transCurrentGear;
  }

  @Nullable
  public Double getTripEngineHours() {
    return tripEngineHours;
  }

  @Nullable
  public Double getTripFuelUsed() {
    return tripFuelUsed;
  }

  @Nullable
  public Double getTripOdometerKm() {
    return tripOdometerKm;
  }

  @Nullable
  public Integer getTurnSignal() {
    return turnSignal;
  }

  @NonNull
  public RDateTime getSpeedKphTimestamp() {
    return speedKphTimestamp;
  }

  /**
   * May be null or blank unless requiredVars contained VIN when the reading was built; in that
   * case build refused a null or blank VIN.
   */
  @Nullable
  public String getVin() {
    return vin;
  }
  /**
   * A builder holding this reading's values, to be changed by the next reading.
   */
  @NonNull
  public Builder copyAsBuilder() {
    // Copies every field by reference, including the defaults build filled in. The new builder
    // therefore starts with speed, rpm, timestamp and the four value times set, and with an empty
    // managerName rather than null.
    Builder builder = new Builder();
    // The old timestamp is copied too, so unless the next reading sets a new one, build reuses
    // this time instead of taking the current time.
    builder.timestamp = timestamp;
    builder.engineRpm = engineRpm;
    builder.speedKph = speedKph;
    builder.odometerKm = odometerKm;
    // odometerKm and engineHours arrive as 0.0 when build defaulted them, so a later build
    // requiring ODOMETER or ENGINE_HOURS accepts that 0.0 as present.
    builder.engineHours = engineHours;
    builder.driverHistoryId = driverHistoryId;
    builder.userServerId = userServerId;
    builder.vehicleAssetId = vehicleAssetId;
    builder.batteryVoltage = batteryVoltage;
    builder.deviceSerialNumber = deviceSerialNumber;
    builder.dtc = dtc;
    builder.dtcTimestamp = dtcTimestamp;
    builder.engineCoolantTempCelsius = engineCoolantTempCelsius;
    builder.engineOilPressurekPa = engineOilPressurekPa;
    builder.engineRpmTimestamp = engineRpmTimestamp;
    builder.engineHoursTimestamp = engineHoursTimestamp;
    builder.firmwareVersion = firmwareVersion;
    builder.fuelEconomy = fuelEconomy;
    builder.fuelLevel = fuelLevel;
    builder.fuelRate = fuelRate;
    builder.gpsFixAccuracy = gpsFixAccuracy;
    builder.heading = heading;
    builder.highResOdometerKm = highResOdometerKm;
    builder.highResOdometerTimestamp = highResOdometerTimestamp;
    builder.highResTripKm = highResTripKm;
    builder.ignition = ignition;
    builder.latitude = latitude;
    builder.longitude = longitude;
    builder.latlonTimestamp = latlonTimestamp;
    builder.managerName = managerName;
    builder.milStatus = milStatus;
    // Value times are copied as well. For example, a reading at 10:00 has odometerKmTimestamp
    // 10:00. If the next builder sets timestamp 10:01 and a new odometer but no
    // odometerKmTimestamp, the new reading still says the odometer was read at 10:00.
    builder.odometerKmTimestamp = odometerKmTimestamp;
    builder.parkingBrake = parkingBrake;
    builder.ptoStatus = ptoStatus;
    builder.satellite = satellite;
    builder.seatBelt = seatBelt;
    builder.throttle = throttle;
    builder.totalFuelUsed = totalFuelUsed;
    builder.transCurrentGear = transCurrentGear;
    builder.tripEngineHours = tripEngineHours;
    builder.tripFuelUsed = tripFuelUsed;
    builder.tripOdometerKm = tripOdometerKm;
    builder.turnSignal = turnSignal;
    builder.speedKphTimestamp = speedKphTimestamp;
    builder.vin = vin;
    // Model's ids, version and sync state are not copied, so building from this builder gives a
    // new model with id 0 and a DIRTY state.
    return builder;
  }

  /**
   * Mutable holder for a reading being assembled. Its fields are boxed so that null can mean "not
   * set", setters accept null to clear a value, and build may be called any number of times.
   */
  public static class Builder {
    /**
     * Null lets build stamp the reading with the time build runs.
     */
    private RDateTime timestamp;
    private Double engineRpm;
    private Double speedKph;
    /**
     * These two are checked in build only when requiredVars names ODOMETER or ENGINE_HOURS.
     * Otherwise a null becomes 0.0, so odometer null with an empty requiredVars builds a reading
     * at 0.0 km.
     */
    private Double odometerKm;
    private Double engineHours;
    private Long driverHistoryId;
    private Long userServerId;
    private Long vehicleAssetId;
    private Double batteryVoltage;
    private String deviceSerialNumber;
    private String dtc;
    private RDateTime dtcTimestamp;
    private Double engineCoolantTempCelsius;
    private Double engineOilPressurekPa;
    private RDateTime engineRpmTimestamp;
    private RDateTime engineHoursTimestamp;
    private String firmwareVersion;
    private Double fuelEconomy;
    private Integer fuelLevel;
    private Double fuelRate;
    private Integer gpsFixAccuracy;
    /**
     * Boxed here but a primitive int on the reading: null becomes 0 in build.
     */
    private Integer heading;
    private Double highResOdometerKm;
    private RDateTime highResOdometerTimestamp;
    private Double highResTripKm;
    private Boolean ignition;
    private Double latitude;
    private Double longitude;
    private RDateTime latlonTimestamp;
    private String managerName;
    private Double milStatus;
    private RDateTime odometerKmTimestamp;
    private Integer parkingBrake;
    private Boolean ptoStatus;
    private Integer satellite;
    private Boolean seatBelt;
    private Double throttle;
    private Double totalFuelUsed;
    private Integer transCurrentGear;
    private Double tripEngineHours;
    private Double tripFuelUsed;
    private Double tripOdometerKm;
    private Integer turnSignal;
    private RDateTime speedKphTimestamp;
    private String vin;

    public Builder() {
    }

    @Nullable
    public RDateTime getTimestamp() {
      return timestamp;
    }

    public void setTimestamp(@Nullable RDateTime timestamp) {
      this.timestamp = timestamp;
    }

    /**
     * Callers can test these getters for null to see whether a value has been set since the
     * builder was made or copied.
     */
    @Nullable
    public Double getEngineRpm() {
      return engineRpm;
    }

    /**
     * Passing null here or to setSpeedKph makes build return null until a value is set again.
     */
    public void setEngineRpm(@Nullable Double engineRpm) {
      this.engineRpm = engineRpm;
    }

    @Nullable
    public Double getSpeedKph() {
      return speedKph;
    }

    public void setSpeedKph(@Nullable Double speedKph) {
      this.speedKph = speedKph;
    }

    @Nullable
    public Double getOdometerKm() {
      return odometerKm;
    }

    /**
     * Leaves odometerKmTimestamp untouched: without setOdometerKmTimestamp the stamp keeps its
     * earlier value, or takes the reading's time in build when there is none.
     */
    public void setOdometerKm(@Nullable Double odometerKm) {
      this.odometerKm = odometerKm;
    }

    @Nullable
    public Double getEngineHours() {
      return engineHours;
    }

    public void setEngineHours(@Nullable Double engineHours) {
      this.engineHours = engineHours;
    }

    @Nullable
    public Long getDriverHistoryId() {
      return driverHistoryId;
    }

    public void setDriverHistoryId(@Nullable Long driverHistoryId) {
      this.driverHistoryId = driverHistoryId;
    }

    @Nullable
    public Long getUserServerId() {
      return userServerId;
    }

    /**
     * A null user is stored as 0 on the built reading.
     */
    public void setUserServerId(@Nullable Long userServerId) {
      this.userServerId = userServerId;
    }

    @Nullable
    public Long getVehicleAssetId() {
      return vehicleAssetId;
    }

    public void setVehicleAssetId(@Nullable Long vehicleAssetId) {
      this.vehicleAssetId = vehicleAssetId;
    }

    @Nullable
    public Double getBatteryVoltage() {
      return batteryVoltage;
    }

    public void setBatteryVoltage(@Nullable Double batteryVoltage) {
      this.batteryVoltage = batteryVoltage;
    }

    @Nullable
    public String getDeviceSerialNumber() {
      return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(@Nullable String deviceSerialNumber) {
      this.deviceSerialNumber = deviceSerialNumber;
    }

    @Nullable
    public String getDtc() {
      return dtc;
    }

    /**
     * build gives dtcTimestamp no fallback, so a dtc set without setDtcTimestamp is stored with a
     * null time.
     */
    public void setDtc(@Nullable String dtc) {
      this.dtc = dtc;
    }

    @Nullable
    public RDateTime getDtcTimestamp() {
      return dtcTimestamp;
    }

    public void setDtcTimestamp(@Nullable RDateTime dtcTimestamp) {
      this.dtcTimestamp = dtcTimestamp;
    }

    @Nullable
    public Double getEngineCoolantTempCelsius() {
      return engineCoolantTempCelsius;
    }

    public void setEngineCoolantTempCelsius(@Nullable Double engineCoolantTempCelsius) {
      this.engineCoolantTempCelsius = engineCoolantTempCelsius;
    }

    @Nullable
    public Double getEngineOilPressurekPa() {
      return engineOilPressurekPa;
    }

    public void setEngineOilPressurekPa(@Nullable Double engineOilPressurekPa) {
      this.engineOilPressurekPa = engineOilPressurekPa;
    }

    @Nullable
    public RDateTime getEngineRpmTimestamp() {
      return engineRpmTimestamp;
    }

    public void setEngineRpmTimestamp(@Nullable RDateTime engineRpmTimestamp) {
      this.engineRpmTimestamp = engineRpmTimestamp;
    }

    @Nullable
    public RDateTime getEngineHoursTimestamp() {
      return engineHoursTimestamp;
    }

    public void setEngineHoursTimestamp(@Nullable RDateTime engineHoursTimestamp) {
      this.engineHoursTimestamp = engineHoursTimestamp;
    }

    @Nullable
    public String getFirmwareVersion() {
      return firmwareVersion;
    }

    public void setFirmwareVersion(@Nullable String firmwareVersion) {
      this.firmwareVersion = firmwareVersion;
    }

    @Nullable
    public Double getFuelEconomy() {
      return fuelEconomy;
    }

    public void setFuelEconomy(@Nullable Double fuelEconomy) {
      this.fuelEconomy = fuelEconomy;
    }

    @Nullable
    public Integer getFuelLevel() {
      return fuelLevel;
    }

    public void setFuelLevel(@Nullable Integer fuelLevel) {
      this.fuelLevel = fuelLevel;
    }

    @Nullable
    public Double getFuelRate() {
      return fuelRate;
    }

    public void setFuelRate(@Nullable Double fuelRate) {
      this.fuelRate = fuelRate;
    }

    @Nullable
    public Integer getGpsFixAccuracy() {
      return gpsFixAccuracy;
    }

    public void setGpsFixAccuracy(@Nullable Integer gpsFixAccuracy) {
      this.gpsFixAccuracy = gpsFixAccuracy;
    }

    @Nullable
    public Integer getHeading() {
      return heading;
    }

    public void setHeading(@Nullable Integer heading) {
      this.heading = heading;
    }

    @Nullable
    public Double getHighResOdometerKm() {
      return highResOdometerKm;
    }

    public void setHighResOdometerKm(@Nullable Double highResOdometerKm) {
      this.highResOdometerKm = highResOdometerKm;
    }

    @Nullable
    public RDateTime getHighResOdometerTimestamp() {
      return highResOdometerTimestamp;
    }

    public void setHighResOdometerTimestamp(@Nullable RDateTime highResOdometerTimestamp) {
      this.highResOdometerTimestamp = highResOdometerTimestamp;
    }

    @Nullable
    public Double getHighResTripKm() {
      return highResTripKm;
    }

    public void setHighResTripKm(@Nullable Double highResTripKm) {
      this.highResTripKm = highResTripKm;
    }

    @Nullable
    public Boolean getIgnition() {
      return ignition;
    }

    public void setIgnition(@Nullable Boolean ignition) {
      this.ignition = ignition;
    }

    @Nullable
    public Double getLatitude() {
      return latitude;
    }

    /**
     * Sets latitude alone; setPositionData replaces latitude, longitude and their time in one
     * call.
     */
    public void setLatitude(@Nullable Double latitude) {
      this.latitude = latitude;
    }

    @Nullable
    public Double getLongitude() {
      return longitude;
    }

    public void setLongitude(@Nullable Double longitude) {
      this.longitude = longitude;
    }

    @Nullable
    public RDateTime getLatlonTimestamp() {
      return latlonTimestamp;
    }

    public void setLatlonTimestamp(@Nullable RDateTime latlonTimestamp) {
      this.latlonTimestamp = latlonTimestamp;
    }

    @Nullable
    public String getManagerName() {
      return managerName;
    }

    public void setManagerName(@Nullable String managerName) {
      this.managerName = managerName;
    }

    @Nullable
    public Double getMilStatus() {
      return milStatus;
    }

    /**
     * Null is stored as 0.0 on the built reading.
     */
    public void setMilStatus(@Nullable Double milStatus) {
      this.milStatus = milStatus;
    }

    @Nullable
    public RDateTime getOdometerKmTimestamp() {
      return odometerKmTimestamp;
    }

    public void setOdometerKmTimestamp(@Nullable RDateTime odometerKmTimestamp) {
      this.odometerKmTimestamp = odometerKmTimestamp;
    }

    @Nullable
    public Integer getParkingBrake() {
      return parkingBrake;
    }

    public void setParkingBrake(@Nullable Integer parkingBrake) {
      this.parkingBrake = parkingBrake;
    }

    @Nullable
    public Boolean getPtoStatus() {
      return ptoStatus;
    }

    public void setPtoStatus(@Nullable Boolean ptoStatus) {
      this.ptoStatus = ptoStatus;
    }

    @Nullable
    public Integer getSatellite() {
      return satellite;
    }

    public void setSatellite(@Nullable Integer satellite) {
      this.satellite = satellite;
    }

    @Nullable
    public Boolean getSeatBelt() {
      return seatBelt;
    }

    public void setSeatBelt(@Nullable Boolean seatBelt) {
      this.seatBelt = seatBelt;
    }

    @Nullable
    public Double getThrottle() {
      return throttle;
    }

    public void setThrottle(@Nullable Double throttle) {
      this.throttle = throttle;
    }

    @Nullable
    public Double getTotalFuelUsed() {
      return totalFuelUsed;
    }

    public void setTotalFuelUsed(@Nullable Double totalFuelUsed) {
      this.totalFuelUsed = totalFuelUsed;
    }

    @Nullable
    public Integer getTransCurrentGear() {
      return transCurrentGear;
    }

    public void setTransCurrentGear(@Nullable Integer transCurrentGear) {
      this.transCurrentGear = transCurrentGear;
    }

    @Nullable
    public Double getTripEngineHours() {
      return tripEngineHours;
    }

    public void setTripEngineHours(@Nullable Double tripEngineHours) {
      this.tripEngineHours = tripEngineHours;
    }

    @Nullable
    public Double getTripFuelUsed() {
      return tripFuelUsed;
    }

    public void setTripFuelUsed(@Nullable Double tripFuelUsed) {
      this.tripFuelUsed = tripFuelUsed;
    }

    @Nullable
    public Double getTripOdometerKm() {
      return tripOdometerKm;
    }

    public void setTripOdometerKm(@Nullable Double tripOdometerKm) {
      this.tripOdometerKm = tripOdometerKm;
    }

    @Nullable
    public Integer getTurnSignal() {
      return turnSignal;
    }

    public void setTurnSignal(@Nullable Integer turnSignal) {
      this.turnSignal = turnSignal;
    }

    @Nullable
    public RDateTime getSpeedKphTimestamp() {
      return speedKphTimestamp;
    }

    public void setSpeedKphTimestamp(@Nullable RDateTime speedKphTimestamp) {
      this.speedKphTimestamp = speedKphTimestamp;
    }

    @Nullable
    public String getVin() {
      return vin;
    }

    /**
     * A blank VIN counts as missing when VIN is required: "  " trims to empty, and build then
     * returns null.
     */
    public void setVin(@Nullable String vin) {
      this.vin = vin;
    }
    /**
     * Sets the position and when it was fixed.
     */
    public void setPositionData(@Nullable Double latitude, @Nullable Double longitude, @Nullable RDateTime latlonTimestamp) {
      // All three are replaced even when null, so passing a null time clears an earlier fix time
      // while keeping the new coordinates.
      this.latitude = latitude;
      this.longitude = longitude;
      this.latlonTimestamp = latlonTimestamp;
    }

    /**
     * Private to VbusData. The seed reading calls it with 0.0 and 0.0 so that build passes its
     * speed and rpm check.
     */
    private Builder speedAndRpm(double speedKph, double engineRpm) {
      this.speedKph = speedKph;
      this.engineRpm = engineRpm;
      return this;
    }

    /**
     * Returns the builder for chaining, as speedAndRpm does; the seed reading uses it to pin its
     * time to RDateTime.EPOCH rather than the time build ran.
     */
    private Builder timestampAt(RDateTime timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    /**
     * A builder with the same values, to be filled by the next reading.
     */
    @NonNull
    public Builder copy() {
      // Unlike copyAsBuilder, unset values stay null here, so the copy fails build in the same
      // cases as its source. For example, a builder without an odometer, copied and built with
      // ODOMETER required, still returns null.
      Builder builder = new Builder();
      // References are shared, not cloned, and a setter on either builder replaces that builder's
      // own field without affecting the other.
      builder.timestamp = timestamp;
      builder.engineRpm = engineRpm;
      builder.speedKph = speedKph;
      builder.odometerKm = odometerKm;
      builder.engineHours = engineHours;
      builder.driverHistoryId = driverHistoryId;
      builder.userServerId = userServerId;
      builder.vehicleAssetId = vehicleAssetId;
      builder.batteryVoltage = batteryVoltage;
      builder.deviceSerialNumber = deviceSerialNumber;
      builder.dtc = dtc;
      builder.dtcTimestamp = dtcTimestamp;
      builder.engineCoolantTempCelsius = engineCoolantTempCelsius;
      builder.engineOilPressurekPa = engineOilPressurekPa;
      builder.engineRpmTimestamp = engineRpmTimestamp;
      builder.engineHoursTimestamp = engineHoursTimestamp;
      builder.firmwareVersion = firmwareVersion;
      builder.fuelEconomy = fuelEconomy;
      builder.fuelLevel = fuelLevel;
      builder.fuelRate = fuelRate;
      builder.gpsFixAccuracy = gpsFixAccuracy;
      builder.heading = heading;
      builder.highResOdometerKm = highResOdometerKm;
      builder.highResOdometerTimestamp = highResOdometerTimestamp;
      builder.highResTripKm = highResTripKm;
      builder.ignition = ignition;
      builder.latitude = latitude;
      builder.longitude = longitude;
      builder.latlonTimestamp = latlonTimestamp;
      builder.managerName = managerName;
      builder.milStatus = milStatus;
      builder.odometerKmTimestamp = odometerKmTimestamp;
      builder.parkingBrake = parkingBrake;
      builder.ptoStatus = ptoStatus;
      builder.satellite = satellite;
      builder.seatBelt = seatBelt;
      builder.throttle = throttle;
      builder.totalFuelUsed = totalFuelUsed;
      builder.transCurrentGear = transCurrentGear;
      builder.tripEngineHours = tripEngineHours;
      builder.tripFuelUsed = tripFuelUsed;
      builder.tripOdometerKm = tripOdometerKm;
      builder.turnSignal = turnSignal;
      builder.speedKphTimestamp = speedKphTimestamp;
      builder.vin = vin;
      return builder;
    }

    /**
     * The reading, or null while speed or engine rpm is missing, or a value that requiredVars
     * names (odometer, engine hours, VIN) is. A missing time is now; a value without its own time
     * takes the reading's time; other missing required columns are zero.
     */
    @Nullable
    public VbusData build(@NonNull EnumSet<VbusRequiredVars> requiredVars) {
      // First gate: without both speed and rpm there is no reading, whatever requiredVars says.
      // For example, speed 50 with rpm null returns null even for an empty set.
      if (speedKph == null || engineRpm == null) {
        return null;
      }
      // Example: requiredVars {ODOMETER, VIN}, odometer 1000.5 and VIN null passes this check,
      // fails at the VIN check below and returns null.
      if (requiredVars.contains(VbusRequiredVars.ODOMETER) && odometerKm == null) {
        return null;
      }
      if (requiredVars.contains(VbusRequiredVars.ENGINE_HOURS) && engineHours == null) {
        return null;
      }
      if (requiredVars.contains(VbusRequiredVars.VIN) && (vin == null || vin.trim().isEmpty())) {
        return null;
      }
      // The current time is taken once per build call and reused for every value-time fallback
      // below, so building the same timestamp-less builder twice gives two readings with different
      // times.
      final RDateTime time = timestamp != null ? timestamp : RDateTime.now();
      // The new reading keeps Model's defaults: id 0, serverId 0 and DIRTY, which marks it as not
      // yet on the server.
      VbusData data = new VbusData();
      data.timestamp = time;
      data.engineRpm = engineRpm != null ? engineRpm : 0.0;
      data.speedKph = speedKph != null ? speedKph : 0.0;
      // Reached with a null odometer only when ODOMETER was not required; then 0.0 goes in.
      data.odometerKm = odometerKm != null ? odometerKm : 0.0;
      data.engineHours = engineHours != null ? engineHours : 0.0;
      data.driverHistoryId = driverHistoryId;
      data.userServerId = userServerId != null ? userServerId : 0L;
      data.vehicleAssetId = vehicleAssetId;
      data.batteryVoltage = batteryVoltage;
      data.deviceSerialNumber = deviceSerialNumber;
      data.dtc = dtc;
      data.dtcTimestamp = dtcTimestamp;
      data.engineCoolantTempCelsius = engineCoolantTempCelsius;
      data.engineOilPressurekPa = engineOilPressurekPa;
      // Value times fall back to the reading's time: with timestamp T and no rpm time, the reading
      // reports rpm read at T.
      data.engineRpmTimestamp = engineRpmTimestamp != null ? engineRpmTimestamp : time;
      data.engineHoursTimestamp = engineHoursTimestamp != null ? engineHoursTimestamp : time;
      data.firmwareVersion = firmwareVersion;
      data.fuelEconomy = fuelEconomy;
      data.fuelLevel = fuelLevel;
      data.fuelRate = fuelRate;
      data.gpsFixAccuracy = gpsFixAccuracy;
      data.heading = heading != null ? heading : 0;
      data.highResOdometerKm = highResOdometerKm;
      data.highResOdometerTimestamp = highResOdometerTimestamp;
      data.highResTripKm = highResTripKm;
      data.ignition = ignition;
      data.latitude = latitude;
      data.longitude = longitude;
      data.latlonTimestamp = latlonTimestamp;
      data.managerName = managerName != null ? managerName : "";
      data.milStatus = milStatus != null ? milStatus : 0.0;
      data.odometerKmTimestamp = odometerKmTimestamp != null ? odometerKmTimestamp : time;
      data.parkingBrake = parkingBrake;
      data.ptoStatus = ptoStatus;
      data.satellite = satellite;
      data.seatBelt = seatBelt;
      data.throttle = throttle;
      data.totalFuelUsed = totalFuelUsed;
      data.transCurrentGear = transCurrentGear;
      data.tripEngineHours = tripEngineHours;
      data.tripFuelUsed = tripFuelUsed;
      data.tripOdometerKm = tripOdometerKm;
      data.turnSignal = turnSignal;
      data.speedKphTimestamp = speedKphTimestamp != null ? speedKphTimestamp : time;
      data.vin = vin;
      // build only reads the builder, so the same builder can be changed and built again for the
      // next reading.
      return data;
    }
  }
}
