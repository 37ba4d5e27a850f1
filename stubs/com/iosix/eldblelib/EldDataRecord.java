// Stand-in for the IOSiX library's ELD data record (the values the callers read).
package com.iosix.eldblelib;

public class EldDataRecord extends EldBroadcast {
    private String firmwareVersion;
    private String vin;
    private double odometer;
    private double engineHours;
    private double rpm;
    private double speed;
    private double lattitude;
    private double longitude;
    private long gpsDateTime;

    public String getFirmwareVersion() { return firmwareVersion; }
    public String getVin() { return vin; }
    public double getOdometer() { return odometer; }
    public double getEngineHours() { return engineHours; }
    public double getRpm() { return rpm; }
    public double getSpeed() { return speed; }
    public double getLattitude() { return lattitude; }
    public double getLongitude() { return longitude; }
    public long getGpsDateTime() { return gpsDateTime; }
}
