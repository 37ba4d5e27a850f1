/*
 * Declaration order groups the rules by country: USA, then Canada, then Mexico. Each constant's
 * country is fixed where it is declared.
 */
package com.solnonia.hosrules.model

/**
 * The hours-of-service rules a clock, violation or warning belongs to, with the country whose
 * regulation it comes from. The CANnn names follow the sections of the Canadian regulation.
 */
enum class RDrivingRuleType(val country: RCountry) {
    BREAK_DRIVE_HOURS(RCountry.USA),
    SHIFT_DRIVE_HOURS(RCountry.USA),
    /**
     * SHIFT_ELAPSED_HOURS and its _PESSIMISTIC twin are the two forms that isOptimistic and
     * isPessimistic tell apart; rules with no twin are neither.
     */
    SHIFT_ELAPSED_HOURS(RCountry.USA),
    SHIFT_ELAPSED_HOURS_PESSIMISTIC(RCountry.USA),
    CYCLE_DUTY_HOURS(RCountry.USA),

    CAN12_1_DAILY_DRIVE_HOURS(RCountry.Canada),
    CAN12_2_DAILY_DUTY_HOURS(RCountry.Canada),
    CAN13_1_SHIFT_DRIVE_HOURS(RCountry.Canada),
    CAN13_2_SHIFT_DUTY_HOURS(RCountry.Canada),
    CAN13_3_SHIFT_ELAPSED_HOURS(RCountry.Canada),
    /**
     * The Canadian pair for section 13(3), split the same way as the USA pair.
     */
    CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC(RCountry.Canada),
    CAN14_1AND2_DAILY_OFF_DUTY_10HOURS(RCountry.Canada),
    CAN14_3_DAILY_OFF_DUTY_2HOURS(RCountry.Canada),
    /**
     * The general deferral rule, followed by its parts A to D and F, each a separate constant.
     */
    CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada),
    CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada),
    CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada),
    CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada),
    CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada),
    CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada),
    CAN25_MAN_24OFF_DUTY_HOURS(RCountry.Canada),
    CAN26_CYCLE1_DUTY_HOURS(RCountry.Canada),
    CAN27A_CYCLE2_DUTY_HOURS(RCountry.Canada),
    CAN27B_CYCLE2_24OFF_DUTY_HOURS(RCountry.Canada),
    CAN63_OIL_WELL_CYCLE_DUTY_HOURS(RCountry.Canada),
    CAN_CYCLE_DRIVE_HOURS(RCountry.Canada),
    ALBERTA_BREAK_HOURS(RCountry.Canada),

    /**
     * The only Mexican rules.
     */
    MEX_SHIFT_DRIVE_HOURS(RCountry.Mexico),
    MEX_BREAK_DRIVE_HOURS(RCountry.Mexico)
}
