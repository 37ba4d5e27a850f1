/*
 * A subclass fills the script through getVbusActions, which hands out the live list. The list must
 * hold at least one action before the first reading, since the first call reads index 0 and an
 * empty list throws. Each call to getRandomVbusDataBuilder advances the state exactly once, so the
 * caller's polling interval sets the step size.
 */
package com.solnonia.vtlib.vbus.utils;

import android.os.SystemClock;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.VbusData;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulated vehicle data following a script of actions: each reading comes from the current
 * action, which moves on to the next (after the last, back to the first) once its time is up.
 * Odometer, engine hours and position advance with the elapsed time between readings: the vehicle
 * heads east from a random place at the speed of each reading. The reading's own time is left
 * unset, so it is taken when the reading is built.
 */
public abstract class BaseRandomVbusDataGenerator {
    private static final String VIN = "3B7HC13Z2WG155910";
    private static final String FIRMWARE_VERSION = "1.0.0";
    private static final double KM_PER_DEGREE_LATITUDE = 111.32;
    private static final int HEADING_EAST = 90;

    private final List<VbusAction> vbusActions = new ArrayList<>();
    private int currentActionIndex = 0;
    /**
     * Starting values are drawn once, when the generator is built; after that only
     * getRandomVbusDataBuilder changes them.
     */
    private double odometerKm = new RandomNumericValueGenerator(100000d, 500000d).getCurrentValue();
    private double engineHours = new RandomNumericValueGenerator(2000d, 8000d).getCurrentValue();
    /**
     * Final because the vehicle always heads east, which leaves latitude unchanged and moves only
     * longitude.
     */
    private final double latitude = new RandomNumericValueGenerator(33d, 45d).getCurrentValue();
    private double longitude = new RandomNumericValueGenerator(-115d, -85d).getCurrentValue();
    /**
     * The elapsed-realtime clock ignores wall-clock changes; the first reading measures its gap
     * from construction.
     */
    private long lastReadingMillis = SystemClock.elapsedRealtime();

    public List<VbusAction> getVbusActions() {
        return vbusActions;
    }

    public VbusData.Builder getRandomVbusDataBuilder() {
        VbusAction action = vbusActions.get(currentActionIndex);
        // Index 0 is never started with performAction here: its start and duration are still zero,
        // so it counts as finished at once and the first call moves to index 1 and starts it (with
        // a single action, index 0 again, now started).
        if (action.isFinished()) {
            currentActionIndex = (currentActionIndex + 1) % vbusActions.size();
            action = vbusActions.get(currentActionIndex);
            action.performAction();
        }

        long nowMillis = SystemClock.elapsedRealtime();
        // For a 30 s gap, 30000 / 3600000 = 0.00833 h; at 96 km/h that adds 0.8 km to the
        // odometer.
        double elapsedHours = (nowMillis - lastReadingMillis) / 3600000d;
        lastReadingMillis = nowMillis;

        double speedKph = action.getSpeedKphGenerator().getNextValue();
        double engineRpm = action.getEngineRpmGenerator().getNextValue();
        double distanceKm = speedKph * elapsedHours;
        odometerKm += distanceKm;
        if (engineRpm > 0) {
            engineHours += elapsedHours;
        }
        // A degree of longitude spans 111.32 × cos(latitude) km: at latitude 40° that is about
        // 85.3 km, so 0.8 km moves longitude by about 0.0094°.
        longitude += distanceKm / (KM_PER_DEGREE_LATITUDE * Math.cos(Math.toRadians(latitude)));

        // One timestamp is shared by every field, so all values of a reading agree in time.
        RDateTime now = RDateTime.Companion.now();
        VbusData.Builder builder = new VbusData.Builder();
        builder.setVin(VIN);
        builder.setFirmwareVersion(FIRMWARE_VERSION);
        builder.setIgnition(action.isIgnitionOn());
        builder.setSpeedKph(speedKph);
        builder.setSpeedKphTimestamp(now);
        builder.setEngineRpm(engineRpm);
        builder.setEngineRpmTimestamp(now);
        builder.setOdometerKm(odometerKm);
        builder.setOdometerKmTimestamp(now);
        builder.setEngineHours(engineHours);
        builder.setEngineHoursTimestamp(now);
        builder.setLatitude(latitude);
        builder.setLongitude(longitude);
        builder.setLatlonTimestamp(now);
        builder.setHeading(HEADING_EAST);
        return builder;
    }
}
