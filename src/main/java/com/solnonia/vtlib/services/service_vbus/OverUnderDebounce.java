/*
 * Tracks runs of consecutive samples that are above or not above a threshold, and runs that are
 * zero or non-zero. Each state is reported only once it has held for debounceCount samples in a
 * row.
 */
package com.solnonia.vtlib.services.service_vbus;

public final class OverUnderDebounce {

  private final int debounceCount;

  private double threshold;

  private int currentOverCount;

  private int currentUnderCount;

  private int currentZeroCount;

  private int currentNotZeroCount;

  public OverUnderDebounce(double threshold, int debounceCount) {
    this.threshold = threshold;
    this.debounceCount = debounceCount;
  }

  public final boolean isOver() {
    return currentOverCount >= debounceCount;
  }

  public final boolean isUnder() {
    return currentUnderCount >= debounceCount;
  }

  public final boolean isZero() {
    return currentZeroCount >= debounceCount;
  }

  public final boolean isNotZero() {
    return currentNotZeroCount >= debounceCount;
  }

  public final void setThreshold(double threshold) {
    this.threshold = threshold;
  }

  /**
   * A value equal to the threshold counts as under. Example with threshold 10 and count 3: 12, 12,
   * 12 makes isOver true, and a following 5 resets it. Changing the threshold keeps the counts.
   */
  public final void processValue(double val) {

    if (val > threshold) {
      currentOverCount++;
      currentUnderCount = 0;
    } else {
      currentOverCount = 0;
      currentUnderCount++;
    }

    if (val == 0) {
      currentZeroCount++;
      currentNotZeroCount = 0;
    } else {
      currentZeroCount = 0;
      currentNotZeroCount++;
    }
  }
}
