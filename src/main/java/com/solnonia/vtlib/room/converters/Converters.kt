/*
 * Maps the app's time, duration and enum types to the Long and String values SQLite stores, and
 * back again. There is one pair of functions per type, so Room can bind and read those columns.
 */
package com.solnonia.vtlib.room.converters

import androidx.room.TypeConverter
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.util.EnumUtils

/**
 * Column values of the Room tables: instants as epoch millis, durations as millis, enums by name
 * (event types by their stored name); null stays null.
 */
class Converters {

    @TypeConverter
    fun dateTimeToTimestamp(value: RDateTime?): Long? = value?.millis

    @TypeConverter
    fun dateTimeFromTimestamp(value: Long?): RDateTime? = value?.let { RDateTime(it) }

    /**
     * An RDuration is stored as its millisecond count in a Long column. For example, 90 minutes is
     * written as 5400000 and read back through RDuration.millis.
     */
    @TypeConverter
    fun durationToString(value: RDuration?): Long? = value?.millis

    @TypeConverter
    fun durationFromString(value: Long?): RDuration? = value?.let { RDuration.millis(it) }

    /**
     * Event types are written through strName rather than name, so eventTypeFromString must accept
     * that same text for a value to round-trip.
     */
    @TypeConverter
    fun eventTypeToString(value: REventType?): String? = value?.strName

    @TypeConverter
    fun eventTypeFromString(value: String?): REventType? = value.toREventType()

    @TypeConverter
    fun gpsSourceToString(value: GpsSource?): String? = value?.name

    /**
     * Reading passes null as EnumUtils' fallback value. Writing uses the constant's name, so
     * renaming a constant in code leaves rows already written with the old text.
     */
    @TypeConverter
    fun gpsSourceFromString(value: String?): GpsSource? = EnumUtils.getEnum(GpsSource::class.java, value, null)

    @TypeConverter
    fun restStateToString(value: RestState?): String? = value?.name

    @TypeConverter
    fun restStateFromString(value: String?): RestState? = EnumUtils.getEnum(RestState::class.java, value, null)

    @TypeConverter
    fun documentTypeToString(value: DocumentType?): String? = value?.name

    @TypeConverter
    fun documentTypeFromString(value: String?): DocumentType? = EnumUtils.getEnum(DocumentType::class.java, value, null)

    @TypeConverter
    fun fuelTypeToString(value: FuelType?): String? = value?.name

    @TypeConverter
    fun fuelTypeFromString(value: String?): FuelType? = EnumUtils.getEnum(FuelType::class.java, value, null)

    @TypeConverter
    fun stateToString(value: RStateCountry?): String? = value?.name

    @TypeConverter
    fun stateFromString(value: String?): RStateCountry? = EnumUtils.getEnum(RStateCountry::class.java, value, null)

    /**
     * Non-null on both sides. Writing gives only 0 or 1, while reading treats any nonzero int,
     * such as 2, as true.
     */
    @TypeConverter
    fun booleanToInt(value: Boolean): Int = if (value) 1 else 0

    @TypeConverter
    fun booleanFromInt(value: Int): Boolean = value != 0
}
