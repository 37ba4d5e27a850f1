/*
 * Start and stop hooks through which each compliance test runs its own schedule.
 */
package com.solnonia.vtlib.compliance_tests

/**
 * An ELD self-test that MalfunctionCore runs while VtService runs.
 */
interface IComplianceTest {
    fun onStart()

    fun onStop()
}
