/*
 * Its generators belong to the instance, so two driving steps in one script draw independently.
 * Engine speed stays above zero here, so BaseRandomVbusDataGenerator adds engine hours for every
 * reading in this step, along with the distance the speed gives.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.concurrent.TimeUnit;

/**
 * Highway driving: speed wanders between 88 and 105 km/h, engine at cruising speed.
 */
public class DrivingAction extends VbusAction {
    private final IValueGenerator<Double> speedKphGenerator = new LinearNumericValueGenerator(88d, 105d, -3d, 3d);
    private final IValueGenerator<Double> engineRpmGenerator = new RandomNumericValueGenerator(1200d, 1600d);

    public DrivingAction(IValueGenerator<Double> durationGenerator, TimeUnit timeUnit) {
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
