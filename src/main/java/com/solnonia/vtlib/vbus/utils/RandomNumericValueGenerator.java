/*
 * Draws an independent uniform value within the bounds at each step, with no link to the previous
 * value; the constructor draws once so a current value exists immediately.
 */
package com.solnonia.vtlib.vbus.utils;

import com.solnonia.vtlib.util.ThreadLocalRandom;

public class RandomNumericValueGenerator extends NumericValueGenerator {

    public RandomNumericValueGenerator(double minValue, double maxValue) {
        super(minValue, maxValue);
        getNextValue();
    }

    @Override
    protected Double calculateNextValue() {
        // Equal bounds skip the random draw and always return that single value.
        if (getMinValue().equals(getMaxValue())) {
            return getMaxValue();
        } else {
            return ThreadLocalRandom.current().nextDouble(getMinValue(), getMaxValue());
        }
    }
}
