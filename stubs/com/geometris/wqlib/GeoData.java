// Stand-in for the Geometris library's GeoData vehicle record (the values the callers read).
package com.geometris.wqlib;

import org.joda.time.DateTime;

public class GeoData {
    private double odometer;
    private DateTime odometerTimestamp;
    private double engTotalHours;
    private DateTime engTotalHoursTimestamp;
    private double engineRPM;
    private DateTime engineRpmTimestamp;
    private double vehicleSpeed;
    private DateTime vehicleSpeedTimestamp;
    private Double latitude;
    private Double longitude;
    private Long gpsTime;
    private String vin;
    private Integer protocol;
    private DateTime timeStamp;

    public double getOdometer() { return odometer; }
    public DateTime getOdometerTimestamp() { return odometerTimestamp; }
    public double getEngTotalHours() { return engTotalHours; }
    public DateTime getEngTotalHoursTimestamp() { return engTotalHoursTimestamp; }
    public double getEngineRPM() { return engineRPM; }
    public DateTime getEngineRpmTimestamp() { return engineRpmTimestamp; }
    public double getVehicleSpeed() { return vehicleSpeed; }
    public DateTime getVehicleSpeedTimestamp() { return vehicleSpeedTimestamp; }
    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public Long getGpsTime() { return gpsTime; }
    public String getVin() { return vin; }
    public Integer getProtocol() { return protocol; }
    public DateTime getTimeStamp() { return timeStamp; }
}
