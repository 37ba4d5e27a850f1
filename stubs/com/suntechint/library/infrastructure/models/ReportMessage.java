// Stand-in for Suntech's library ReportMessage: the ST20 report format is not part of this stand-in, so every log line is refused as not a report, the way the library refuses other messages.
package com.suntechint.library.infrastructure.models;

public class ReportMessage implements IStMessage {
    private double odometer;
    private double engineHours;
    private double speed;
    private double rpm;
    private String vin;

    public ReportMessage(String message) {
        throw new ClassCastException("Not a report message: " + message);
    }

    public double getOdometer() { return odometer; }
    public double getEngineHours() { return engineHours; }
    public double getSpeed() { return speed; }
    public double getRpm() { return rpm; }
    public String getVin() { return vin; }
}
