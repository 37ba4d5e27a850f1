/*
 * Builds a fixed five-step schedule: power on for 10 seconds, drive for 60 minutes, off duty for
 * 30 minutes, on duty for 45 minutes and power off for 10 seconds, each with a constant duration
 * generator. Only the first action is performed during construction.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.concurrent.TimeUnit;

public class HighwayDrivingRandom extends BaseRandomVbusDataGenerator {

    public HighwayDrivingRandom() {
        super();

        getVbusActions().add(new PowerOnAction(new FixedValueGenerator<>(10d), TimeUnit.SECONDS));
        getVbusActions().add(new DrivingAction(new FixedValueGenerator<>(60d), TimeUnit.MINUTES));
        getVbusActions().add(new OffDutyAction(new FixedValueGenerator<>(30d), TimeUnit.MINUTES));
        getVbusActions().add(new OnDutyAction(new FixedValueGenerator<>(45d), TimeUnit.MINUTES));
        getVbusActions().add(new PowerOffAction(new FixedValueGenerator<>(10d), TimeUnit.SECONDS));

        getVbusActions().get(0).performAction();

    }
}
