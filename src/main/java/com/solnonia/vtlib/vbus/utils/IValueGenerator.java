/*
 * Actions draw speed and engine speed from these on every reading, and a duration once on every
 * start.
 */
package com.solnonia.vtlib.vbus.utils;

/**
 * A source of values, read one at a time.
 */
public interface IValueGenerator<T> {
    T getNextValue();
}
