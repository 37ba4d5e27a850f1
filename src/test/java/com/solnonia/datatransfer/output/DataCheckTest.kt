/*
 * Checks DataCheck's three calculations against hand-worked values: the character value sum of a
 * field, the one-byte line check and the two-byte file check. Each check is also tried with higher
 * bits set, to show that those bits are ignored.
 */
package com.solnonia.datatransfer.output

import org.junit.Assert.assertEquals
import org.junit.Test

/** The data check rules of the ELD output file (FMCSA 4.4.5.1, which the Canadian standard repeats). */
class DataCheckTest {
    private val check = DataCheck()

    /**
     * The sum for "1AZaz ,-" is 183, because the space, comma and dash add nothing.
     */
    @Test
    fun characterValuesAndLineAndFileChecks() {
        // Table 3: digits count 0-9, A-Z 17-42, a-z 49-74, anything else 0.
        assertEquals(1 + 17 + 42 + 49 + 74, check.calcDataCheck("1AZaz ,-"))
        // Line check: low byte 0x12 = 00010010 rotated left 3 bits = 10010000 (0x90), XOR 0x96 = 0x06;
        // only the low byte of the sum counts (0x312 gives the same).
        assertEquals(0x06, check.calculateLineDataCheck(0x12))
        assertEquals(0x06, check.calculateLineDataCheck(0x312))
        // File check: each byte of the low 16 bits rotated on its own (0x12 -> 0x90, 0x34 -> 0xA1),
        // then XOR 0x969C: 0x90A1 ^ 0x969C = 0x063D; the bits above 16 are dropped.
        assertEquals(0x063D, check.calculateFileDataCheck(0x1234))
        assertEquals(0x063D, check.calculateFileDataCheck(0x51234))
    }
}
