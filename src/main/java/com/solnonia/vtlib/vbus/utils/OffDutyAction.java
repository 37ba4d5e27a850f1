/*
 * Readings during this step are identical to PowerOffAction's: ignition off, with speed and engine
 * speed fixed at 0, so the vehicle adds no distance and no engine hours; the two differ only in
 * class.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.concurrent.TimeUnit;

/**
 * Parked with the engine off.
 */
public class OffDutyAction extends VbusAction {
    private final IValueGenerator<Double> speedKphGenerator = new FixedValueGenerator<>(0d);
    private final IValueGenerator<Double> engineRpmGenerator = new FixedValueGenerator<>(0d);

    public OffDutyAction(IValueGenerator<Double> durationGenerator, TimeUnit timeUnit) {
        super(durationGenerator, timeUnit);
    }

    @Override
    public boolean isIgnitionOn() {
        return false;
    }

    @Override
    public IValueGenerator<Double> getSpeedKphGenerator() {
        return speedKphGenerator;
    }

    @Override
    public IValueGenerator<Double> getEngineRpmGenerator() {
        return engineRpmGenerator;
    }
}
