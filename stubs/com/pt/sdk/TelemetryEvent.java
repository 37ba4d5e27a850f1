// Stand-in for the PacificTrack SDK's TelemetryEvent record (fields as the callers read them).
package com.pt.sdk;

public class TelemetryEvent {
    public int mSeq;
    public DateTime mDateTime;
    public EventParam mEvent;
    public double mEngineHours;
    public double mOdometer;
    public double mRpm;
    public double mVelocity;
    public Geoloc mGeoloc;

    /** Tracker date (yyyyMMdd) and time (HHmmss). */
    public static class DateTime {
        public String date;
        public String time;

        public String toDateString() {
            return date + time;
        }
    }

    public static class Geoloc {
        public double latitude;
        public double longitude;
        public double heading;
        public boolean isLocked;
    }
}
