package com.solnonia.vtlib.util

import android.text.TextUtils

object VinUtil {
    /**
     * Position weights for the 17 characters; index 8 is the check digit and weighs 0, so it adds
     * nothing to the sum.
     */
    private val vinDigitPlacementMap = intArrayOf(8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2)
    /**
     * Letter values for the check-digit sum; I, O and Q are absent, so getVinDigit returns null
     * and the VIN is rejected.
     */
    private val vinCharConversionMap = ArrayList<VinCharConversionModel>().apply {
        add(VinCharConversionModel(arrayOf('A', 'J'), 1))
        add(VinCharConversionModel(arrayOf('B', 'K', 'S'), 2))
        add(VinCharConversionModel(arrayOf('C', 'L', 'T'), 3))
        add(VinCharConversionModel(arrayOf('D', 'M', 'U'), 4))
        add(VinCharConversionModel(arrayOf('E', 'N', 'V'), 5))
        add(VinCharConversionModel(arrayOf('F', 'W'), 6))
        add(VinCharConversionModel(arrayOf('G', 'P', 'X'), 7))
        add(VinCharConversionModel(arrayOf('H', 'Y'), 8))
        add(VinCharConversionModel(arrayOf('R', 'Z'), 9))
    }

    /**
     * Calculates and validates a 17 long alphanumeric VIN - Vehicle ID number.
     *
     * @param vinNumber VIN to be checked
     * @return true if the VIN has a valid format and check digit
     */
    internal fun isValidVin(vinNumber: String?): Boolean {
        // Check for a null VIN.
        if (TextUtils.isEmpty(vinNumber)) {
            // Null and empty both fail here, so the later non-null assertion holds.
            return false
        }

        // Check for minimum requirements: 17 long, contains at least one letter and one digit.
        val vinRegex = """^-?(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{17}$""".toRegex()

        // Check if the VIN number matches the expected format.
        if (!vinRegex.matches(vinNumber!!)) {
            // The regex allows one leading '-', giving up to 18 characters, and requires at least
            // one digit and one letter among the 17.
            return false
        }

        // Ignore negation
        val actualVINNumber = vinNumber.removePrefix("-")
        val vinCharList = ArrayList<Int>()
        for (c in actualVINNumber.toCharArray()) {
            // Any character without a value rejects the whole VIN at once.
            vinCharList.add(getVinDigit(c) ?: return false)
        }

        // Calculate the sum of all products.
        var sumOfAllProducts = 0
        // Example: all seventeen '1's sum the weights to 89, and 89 % 11 is 1, matching the check
        // digit '1'.
        for (i in vinCharList.indices) {
            sumOfAllProducts += vinCharList[i] * vinDigitPlacementMap[i]
        }

        // Calculate the checksum based on the digit placement map.
        val checksum = sumOfAllProducts % 11

        // Extract the check digit from the VIN.
        val entityCheckDigit = actualVINNumber[8]

        // Check for a valid check digit ('X' is the only non-digit allowed).
        if (checksum == 10 && entityCheckDigit.uppercaseChar() == 'X') {
            // A remainder of 10 is written as 'X', in either case.
            return true
        }

        // Verify that the check digit is a valid digit.
        if (!entityCheckDigit.isDigit()) {
            // When the remainder is below 10, an 'X' or any letter fails here.
            return false
        }

        // Compare the calculated checksum with the entity check digit.
        return checksum == entityCheckDigit.digitToInt()
    }

    private fun getVinDigit(char: Char): Int? {
        if (char.isDigit()) {
            return char.digitToInt()
        }

        val upperCaseChar = char.uppercaseChar()
        for (model in vinCharConversionMap) {
            if (model.keys.contains(upperCaseChar)) {
                return model.value
            }
        }

        // Return null for invalid characters.
        return null
    }

    private class VinCharConversionModel(
        val keys: Array<Char>,
        val value: Int
    )
}

/**
 * True for a valid vehicle identification number (17 characters, check digit right).
 */
fun String.isVin(): Boolean = VinUtil.isValidVin(this)
