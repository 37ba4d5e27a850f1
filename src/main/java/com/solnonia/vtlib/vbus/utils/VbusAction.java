/*
 * The base generator calls performAction when it switches to this step and checks isFinished
 * before every reading. An action that was never performed has start and duration 0, so it reports
 * finished at once.
 */
package com.solnonia.vtlib.vbus.utils;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * One step of a simulated drive: what the vehicle does (ignition, speed and engine speed) and for
 * how long. performAction starts it, for a duration drawn from its generator in its time unit.
 */
public abstract class VbusAction {
    private final IValueGenerator<Double> durationGenerator;
    private final TimeUnit timeUnit;
    private long startMillis;
    private long durationMillis;

    protected VbusAction(IValueGenerator<Double> durationGenerator, TimeUnit timeUnit) {
        this.durationGenerator = durationGenerator;
        this.timeUnit = timeUnit;
    }

    public void performAction() {
        startMillis = SystemClock.elapsedRealtime();
        // The drawn value is in timeUnit: 2.5 with TimeUnit.MINUTES gives 2.5 × 60000 = 150000 ms,
        // and fractions are rounded to whole milliseconds.
        durationMillis = Math.round(durationGenerator.getNextValue() * timeUnit.toMillis(1));
    }

    public boolean isFinished() {
        return SystemClock.elapsedRealtime() - startMillis >= durationMillis;
    }

    public abstract boolean isIgnitionOn();

    public abstract IValueGenerator<Double> getSpeedKphGenerator();

    public abstract IValueGenerator<Double> getEngineRpmGenerator();
}
