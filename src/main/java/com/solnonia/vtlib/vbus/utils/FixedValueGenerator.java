/*
 * The standing actions use it for zero speed and zero engine speed; whatever was passed in, null
 * included, comes back unchanged.
 */
package com.solnonia.vtlib.vbus.utils;

/**
 * Gives the same value every time.
 */
public class FixedValueGenerator<T> implements IValueGenerator<T> {
    private final T value;

    public FixedValueGenerator(T value) {
        this.value = value;
    }

    @Override
    public T getNextValue() {
        return value;
    }
}
