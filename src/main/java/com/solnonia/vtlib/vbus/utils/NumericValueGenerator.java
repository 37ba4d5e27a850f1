/*
 * Holds a numeric range and the last value produced within it. Subclasses compute a candidate in
 * calculateNextValue, and getNextValue rounds that candidate to three decimals and stores it as
 * current.
 */
package com.solnonia.vtlib.vbus.utils;

public abstract class NumericValueGenerator implements IValueGenerator<Double> {

    private double minValue, maxValue;
    private double currentValue;

    public NumericValueGenerator(Double min, Double max) {
        this.minValue = min;
        this.maxValue = max;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public Double getCurrentValue() {
        return currentValue;
    }

    /**
     * Clamps into the range, so setting 150 with max 100 stores 100.
     */
    public void setCurrentValue(double currentValue) {
        if (currentValue > maxValue) {
            this.currentValue = maxValue;
        } else if (currentValue < minValue) {
            this.currentValue = minValue;
        } else {
            this.currentValue = currentValue;
        }
    }

    protected abstract Double calculateNextValue();

    @Override
    public Double getNextValue() {
        Double nextValue = calculateNextValue();
        // Rounded to three decimals; for example, 12.34567 becomes 12.346. The range is not
        // enforced here, so subclasses must return values inside it.
        nextValue = Math.round(nextValue * 1000d) / 1000d;
        currentValue = nextValue;
        return currentValue;
    }
}
