/*
 * Produces a bounded random walk: each step adds a random increment to the current value and
 * clamps the result to the range.
 */
package com.solnonia.vtlib.vbus.utils;

import com.solnonia.vtlib.util.ThreadLocalRandom;

public class LinearNumericValueGenerator extends NumericValueGenerator {
    private double minIncrement, maxIncrement;

    public LinearNumericValueGenerator(double minValue, double maxValue, double minIncrement, double maxIncrement) {
        super(minValue, maxValue);
        this.minIncrement = minIncrement;
        this.maxIncrement = maxIncrement;
        // Starts at a random point in the range rounded to one decimal, so 47.26 becomes 47.3;
        // equal bounds start at the maximum.
        setCurrentValue(minValue != maxValue ? Math.round(ThreadLocalRandom.current().nextDouble(minValue, maxValue) * 10d) / 10d : maxValue);
    }

    @Override
    protected Double calculateNextValue() {
        double nextValue = getCurrentValue() + getNextIncrement();

        // For example, with max 100, current 98 and increment 5, the result 103 is clamped to 100.
        if (nextValue > getMaxValue()) {
            nextValue = getMaxValue();
        } else if (nextValue < getMinValue()) {
            nextValue = getMinValue();
        }

        return nextValue;
    }

    private Double getNextIncrement() {
        // Equal increment bounds give a fixed step; a negative minimum lets the walk move
        // downward.
        return minIncrement != maxIncrement ? ThreadLocalRandom.current().nextDouble(minIncrement, maxIncrement) : maxIncrement;
    }
}
