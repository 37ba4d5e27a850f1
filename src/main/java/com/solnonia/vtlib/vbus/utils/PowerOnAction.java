/*
 * Same readings as OnDutyAction: ignition on, speed fixed at 0 and a nonzero idle engine speed, so
 * engine hours grow while the position does not move.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.concurrent.TimeUnit;

/**
 * Ignition on, engine idling, vehicle standing.
 */
public class PowerOnAction extends VbusAction {
    private final IValueGenerator<Double> speedKphGenerator = new FixedValueGenerator<>(0d);
    private final IValueGenerator<Double> engineRpmGenerator = new RandomNumericValueGenerator(600d, 800d);

    public PowerOnAction(IValueGenerator<Double> durationGenerator, TimeUnit timeUnit) {
        super(durationGenerator, timeUnit);
    }

    @Override
    public boolean isIgnitionOn() {
        return true;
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
