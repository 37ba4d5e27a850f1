package com.solnonia.vtlib.provider

import android.annotation.SuppressLint
import android.net.Uri
import android.provider.BaseColumns

/**
 * Defines the interface and constants to access the VT Provider system.
 */
object VtContract {

    /**
     * Computed once during object initialization and never reassigned afterwards. Every content
     * URI in this file embeds it, so a different override only takes effect where VtContract is
     * initialized again. When no override class is present its value is
     * com.solnonia.vtlib.provider.v1.
     */
    val CONTENT_AUTHORITY = initAuthority()

    /**
     * Being internal, only code in the same module can reference this key string. It is a val
     * rather than a const, so it is read at runtime instead of being inlined at use sites.
     */
    internal val DO_NOT_NOTIFY = "doNotNotify"

    /**
     * Shared base for every table namespace below. Extending BaseColumns brings in the standard
     * Android _id column name, which each AVAILABLE_COLUMNS set lists first.
     */
    interface VtCols: BaseColumns{
        companion object {
            /**
             * An SQL ORDER BY fragment that returns rows in ascending _id order. Unlike COLUMN_ID
             * it is a plain val, not a const.
             */
            val SORT_ORDER = "_id ASC"

            /**
             * Resolves to "_id", the same literal that every AVAILABLE_COLUMNS set spells out by
             * hand.
             */
            const val COLUMN_ID = BaseColumns._ID
        }
    }

    // Reads the authority from an optional VtProviderAuthority class, falling back to the default one
    @SuppressLint("PrivateApi")
    private fun initAuthority(): String{
        // Default authority. It is returned unchanged whenever any step of the lookup below throws
        // one of the five caught exception types.
        var authority: String = "com.solnonia.vtlib.provider.v1"
        try {
            // Uses the class loader that loaded VtProvider, so the override class is found only if
            // that loader can see it. The !! turns a null loader into a NullPointerException,
            // which the last catch clause handles by keeping the default.
            val classLoader = VtProvider::class.java.classLoader!!
            // The class is looked up by its fully qualified name at runtime, so the override needs
            // no compile-time reference. A missing class raises ClassNotFoundException and a
            // missing field raises NoSuchFieldException; both leave the default in place.
            val field = classLoader.loadClass("com.solnonia.vtlib.provider.VtProviderAuthority")
                .getDeclaredField("CONTENT_AUTHORITY")
            // get(null) reads the field with no receiver, which works only for a static field. An
            // instance field makes get throw NullPointerException, and an inaccessible field
            // throws IllegalAccessException. A null value makes toString throw
            // NullPointerException. All of these fall back to the default, while other exception
            // types propagate out of initAuthority.
            authority = field.get(null).toString()
        } catch (nsfe: NoSuchFieldException) {
            // nop (use fallback string)
        } catch (cnfe: ClassNotFoundException) {
            // nop (use fallback string)
        } catch (iae: IllegalArgumentException) {
            // nop (use fallback string)
        } catch (iae: IllegalAccessException) {
            // nop (use fallback string)
        } catch (npe: NullPointerException) {
            // nop (use fallback string)
        }
        // Either the reflected value's string form or the default. It is never null, because the
        // declared type is a non-null String.
        return authority
    }

    /**
     * Holds four URIs: the Asset table, the two sibling tables AssetToForm and AssetVisibilitySet,
     * and one sub-path nested under Asset.
     */
    abstract class DbAsset : VtCols {

        /**
         * Members are reached as DbAsset.ASSET_CONTENT_URI and so on; this companion is created on
         * the first such access, which first forces VtContract to initialize.
         */
        companion object {

            val ASSET_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/Asset")
            val ASSET_TO_FORM_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/AssetToForm")
            val ASSET_VISIBILITY_SET_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/AssetVisibilitySet")
            /**
             * A second path segment under Asset, so Uri.parse yields two segments, Asset and
             * asset_join_visibility_sets, rather than a single top-level table name.
             */
            val ASSET_JOIN_VISIBILITY_SET_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/Asset/asset_join_visibility_sets")


            /**
             * Besides plain column names, this set holds "count(*) as count", which is an SQL
             * aggregate with an alias. A lookup against the set compares whole strings, so that
             * entry matches only when spelled exactly this way. setOf keeps insertion order when
             * iterated.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "versionNum",
                "serverId",
                "lastChangedDate",
                "restState",
                "assetType",
                "deactivatedAt",
                "deletedAt",
                "eldConnectionType",
                "eldDevice",
                "eldDeviceDescription",
                "eldDeviceManufacturer",
                "eldDeviceName",
                "eldMacAddress",
                "eldPassword",
                "eldPin",
                "eldWifiApPassword",
                "eldWifiApSsid",
                "eldWifiSsid",
                "firmwareVersion",
                "gpsSource",
                "homeTerminalId",
                "licensePlate",
                "licensePlateState",
                "name",
                "odometerOffsetKm",
                "regulationMode",
                "vbusConnectionRequired",
                "useGpsOdometer",
                "useManualEngineHours",
                "vin",
                "count(*) as count"
            )
        }
    }

    /**
     * Unlike DbAsset, its column set has no count(*) alias. Its rows name an asset through a
     * vehicleAssetId column.
     */
    abstract class DbAssetStatus : VtCols {

        companion object {
            val ASSET_STATUS_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/AssetStatus")

            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "vehicleAssetId",
                "eventTime",
                "latitude",
                "longitude",
                "totalEngineHours",
                "totalOdometerKm",
                "userServerId"
            )
        }
    }

    abstract class DbDeviceManagerConnectionStatus : VtCols {

        companion object {
            val DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DeviceManagerConnectionStatus")

            /**
             * Only five names. It has neither serverId nor lastChangedDate, which most other sets
             * in this contract list.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "userServerId",
                "beginTimestamp",
                "endTimestamp",
                "connectionStatus"
            )
        }
    }

    abstract class DbDriverDaily : VtCols {

        companion object {
            val DRIVER_DAILY_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DriverDaily")

            /**
             * Combines the identity columns shared with other tables (_id, serverId, userServerId,
             * versionNum, lastChangedDate, restState) with per-day fields such as logDate and the
             * total...Hours columns. No count(*) alias is offered here.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "userServerId",
                "versionNum",
                "androidOsVersion",
                "androidSoftwareVersion",
                "canOffDutyDeferDay",
                "cargo",
                "carrier",
                "carrierDotNumber",
                "certified",
                "coDrivers",
                "coDriverHistory",
                "cycleCan",
                "cycleUsa",
                "cycleMex",
                "driverFullName",
                "exceptions",
                "exceptionRemarks",
                "homeTerminalTimeZone",
                "homeTerminalAddress",
                "iosOsVersion",
                "iosSoftwareVersion",
                "logDate",
                "mainOfficeAddress",
                "operatingZone",
                "pdfToken",
                "shippingDocsManifest",
                "shippingDocsShipperCommodity",
                "trailersAttached",
                "trailerHistory",
                "vehicleSelected",
                "vehicleHistory",
                "username",
                "totalDrivingHours",
                "totalOnDutyNDHours",
                "totalOffDutyHours",
                "totalSleeperHours",
                "totalWaitingAtWellSiteHours",
                "canTotalPCDist",
                "canPCLimitReachedTs"
                
            )
        }
    }

    abstract class DbDriverCalc : VtCols {

        companion object {

            val DRIVER_CALC_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DriverCalc")

            /**
             * Has a ResetTimestamp column for break, cycle and shift, but a ResetNo column only
             * for cycle and shift; there is no breakResetNo.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "breakResetTimestamp",
                "cycleResetTimestamp",
                "shiftResetTimestamp",
                "cycleResetNo",
                "shiftResetNo",
                "lastChangedDate",
                "restState",
                "driverHistoryId",
                "serverId",
                "userServerId",
                "violations"
            )
        }
    }

    abstract class DbDriverDailyDocument : VtCols {

        companion object {
            val DRIVER_DAILY_DOCUMENT_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/DriverDailyDocument")


            /**
             * Lists both driverDailyId and vehicleAssetId, along with cost, fuelType, liters and
             * odometerKm. Unlike the media set below, it has no count(*) alias.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "userServerId",
                "dateTime",
                "driverDailyId",
                "documentType",
                "note",
                "referenceNumber",
                "versionNum",
                "address",
                "vehicleAssetId",
                "city",
                "country",
                "cost",
                "fuelType",
                "liters",
                "odometerKm",
                "state"
            )
        }
    }

    abstract class DbDriverDailyDocumentMedia : VtCols {

        companion object {

            val DRIVER_DAILY_DOCUMENT_MEDIA_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/DriverDailyDocumentMedia")

            /**
             * Exactly the same column set as DbDvirFormToMedia and DbDvirPointToMedia: the
             * identity columns, absolutePath, modelReferenceId and the count(*) alias.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "absolutePath",
                "modelReferenceId",
                "count(*) as count"
            )
        }
    }

    abstract class DbDriverHistory : VtCols {

        companion object {
            val DRIVER_HISTORY_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DriverHistory")

            /**
             * The largest set in this contract, with 52 entries ending in the count(*) alias. It
             * carries eventTime alongside validBeginTime and validEndTime, and uuid alongside
             * relatedUuid.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "versionNum",
                "autoEventEndTimestamp",
                "canAdlHoursWorkShiftStart",
                "canAdlHoursWorkShiftEnd",
                "canAdlHoursDriving",
                "canAdlHoursOffDuty",
                "canAdlHoursOnDuty",
                "canAdlHoursSleeper",
                "canOffDutyTimeDeferred",
                "vehicleAssetId",
                "certificationCount",
                "certificationDate",
                "dataCheck",
                "isDiagnosticIndicator",
                "distanceLastGpsKm",
                "driveDistance",
                "editReason",
                "engineHours",
                "eventSequenceIdentifier",
                "eventTime",
                "eventType",
                "state",
                "location",
                "latitude",
                "longitude",
                "isMalfunctionIndicator",
                "note",
                "odometerKm",
                "odometerSource",
                "recordOrigin",
                "recordStatus",
                "regulationMode",
                "relatedUuid",
                "shippingDocsManifestNo",
                "speedKph",
                "trailerNumbers",
                "userServerId",
                "username",
                "vin",
                "useCycleReset",
                "changeRequestedBy",
                "changeRequestedByName",
                "deletedAt",
                "isDriverEdit",
                "uuid",
                "validBeginTime",
                "validEndTime",
                "count(*) as count"
            )
        }
    }

    abstract class DbDriverStatus : VtCols {

        companion object {
            val DRIVER_STATUS_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DriverStatus")

            /**
             * Puts the count(*) alias second rather than last. Position does not affect membership
             * checks, though iteration follows this order. It has no lastChangedDate or serverId
             * column.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "count(*) as count",
                "userServerId",
                "accountServerId",
                "assetId",
                "availableBreak",
                "availableCycle",
                "availableDrive",
                "availableShift",
                "engineHours",
                "eventTime",
                "eventType",
                "fuelLevel",
                "gainTimeHowMuch",
                "gainTimeHowMuchNextDay",
                "gainTimeWhen",
                "gainTimeWhich",
                "gpsSource",
                "heading",
                "latitude",
                "location",
                "longitude",
                "mobileOSVersion",
                "nextViolation",
                "nextViolationTimestamp",
                "odometerKm",
                "softwareVersion",
                "speedKph",
                "vbusConnected",
                "vehiclePowerOn"
            )
        }
    }

    abstract class DbDvir : VtCols {

        companion object {
            val DVIR_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/Dvir")
            /**
             * A join path nested under the Dvir segment, following the same pattern as the Asset
             * join URI.
             */
            val DVIR_JOIN_DVIR_FORM_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/Dvir/dvir_join_dvir_forms")

            /**
             * The blank line inside the set only separates the shared identity columns from the
             * Dvir fields; it does not change the set's contents.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "userServerId",
                "versionNum",

                "accountServerId",
                "certifyMessage",
                "condition",
                "driverDate",
                "driverName",
                "endTime",
                "generalComments",
                "inspectionType",
                "inspectorType",
                "location",
                "mechanicComment",
                "mechanicDate",
                "mechanicName",
                "odometerKm",
                "reviewerComment",
                "reviewerDate",
                "reviewerName",
                "startTime",
                "status"
            )
        }
    }

    abstract class DbDvirSignature : VtCols {

        companion object {
            val DVIR_SIGNATURE_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DvirSignature")

            /**
             * The media column set plus signatureType, placed just before the count(*) alias.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "absolutePath",
                "modelReferenceId",
                "signatureType",
                "count(*) as count"
            )
        }
    }

    abstract class DbDvirForm : VtCols {

        companion object {
            val DVIR_FORM_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DvirForm")

            /**
             * Includes isTemplate and deletedAt but no count(*) alias.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "userServerId",
                "versionNum",

                "equipmentId",
                "deletedAt",
                "description",
                "isTemplate",
                "name",
                "status"
            )
        }
    }

    /**
     * Link table between Dvir and DvirForm rows. The two const names below are inlined wherever
     * they are used.
     */
    abstract class DbDvirToDvirForm : VtCols {

        companion object {
            val DVIR_TO_DVIR_FORM_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/DvirToDvirForm")

            /**
             * Public spelling of the dvirId column, so code outside this class can name it without
             * reaching the private set below.
             */
            const val COLUMN_DVIR_ID = "dvirId"
            const val COLUMN_DVIR_FORM_ID = "dvirFormId"

            /**
             * Private, so unlike every other AVAILABLE_COLUMNS in this contract it cannot be read
             * outside this companion. COLUMN_DVIR_ID and COLUMN_DVIR_FORM_ID are the public names
             * for two of its entries.
             */
            private val AVAILABLE_COLUMNS = setOf(
                "_id",
                "dvirId",
                "dvirFormId"
            )
        }
    }

    abstract class DbDvirFormToMedia : VtCols {

        companion object {
            /**
             * This field has the same name as the one in DbDvirPointToMedia, so callers must
             * qualify it by class. Here the path is DvirFormMediaMap, which differs from the class
             * name.
             */
            val DVIR_FORM_MEDIA_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/DvirFormMediaMap")

            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "absolutePath",
                "modelReferenceId",
                "count(*) as count"
            )
        }
    }

    abstract class DbDvirArea : VtCols {
        companion object {
            val DVIR_AREA_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DvirArea")

            /**
             * orderIndex appears here and in DbDvirPoint; areas carry dvirFormId, while points
             * carry dvirAreaId.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "versionNum",
                "serverId",
                "lastChangedDate",
                "restState",
                "dvirFormId",
                "orderIndex",
                "name"

            )
        }
    }

    abstract class DbDvirPoint : VtCols {
        companion object {
            val DVIR_POINT_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DvirPoint")

            /**
             * Private, so the join path DvirPoint/dvir_point_joins can be reached only from inside
             * this companion. The Asset and Dvir join URIs, by contrast, are public.
             */
            private val DVIR_POINT_JOIN_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/DvirPoint/dvir_point_joins")

            /**
             * Holds both severity and repairedStatus, plus separate comment, mechanicComment,
             * repairComment and reviewerComment columns.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "versionNum",
                "serverId",
                "lastChangedDate",
                "restState",
                "dvirAreaId",
                "comment",
                "type",
                "mechanicComment",
                "name",
                "orderIndex",
                "repairComment",
                "repairOrderNumber",
                "reviewerComment",
                "repairedStatus",
                "severity",
                "timestamp",
                "value"
            )
        }
    }

    abstract class DbDvirPointToMedia : VtCols {

        companion object {
            /**
             * Same constant name as in DbDvirFormToMedia but a different path, DvirPointToMedia.
             * Importing the wrong class's companion would therefore address the other table.
             */
            val DVIR_FORM_MEDIA_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/DvirPointToMedia")

            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "absolutePath",
                "modelReferenceId",
                "count(*) as count"
            )
        }
    }

    abstract class DbEldMalfunction : VtCols {

        companion object {
            val ELD_MALFUNCTION_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/EldMalfunction")

            /**
             * Uses a driverHistoryUUID column, whereas DbDriverCalc and DbVbusData use
             * driverHistoryId.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "versionNum",
                "vehicleAssetId",
                "beginTimestamp",
                "description",
                "driverHistoryUUID",
                "endTimestamp",
                "eventType",
                "userServerId"
            )
        }
    }

    abstract class DbRequestMetric : VtCols {

        companion object {
            val REQUEST_METRIC_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/RequestMetric")

            /**
             * A minimal set with no serverId, lastChangedDate or restState columns.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "timestamp",
                "objectType",
                "userServerId",
                "method"
            )
        }
    }

    abstract class DbRequestDataMetric : VtCols {

        companion object {
            val REQUEST_DATA_METRIC_CONTENT_URI: Uri = Uri.parse(
                "content://$CONTENT_AUTHORITY/RequestDataMetric")

            /**
             * Names its user column plain user rather than userServerId. It keeps both raw and
             * compressed lengths for the request and for the response.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "user",
                "startTimestamp",
                "endTimestamp",
                "requestLength",
                "compressedRequestLength",
                "responseLength",
                "compressedResponseLength",
                "url"
            )

        }
    }


    abstract class DbFailedResourceSync : VtCols {

        companion object {
            val FAILED_RESOURCE_SYNC_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/FailedResourceSync")

            /**
             * Identifies an entry by objectType, objectId and objectLastChangedDate together with
             * absolutePath, and adds a numNonIoFailures counter.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "absolutePath",
                "numNonIoFailures",
                "objectId",
                "objectLastChangedDate",
                "objectType"
            )
        }
    }

    abstract class DbTerminal : VtCols {
        companion object {
            val TERMINAL_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/Terminal")

            /**
             * Besides the address fields, it holds isMainOffice, startTimeOfDay, timeZone and
             * ymRadiusThresholdKm.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "city",
                "country",
                "deletedAt",
                "latitude",
                "longitude",
                "isMainOffice",
                "name",
                "phoneNumber",
                "postalCode",
                "startTimeOfDay",
                "state",
                "street",
                "terminalCode",
                "timeZone",
                "ymRadiusThresholdKm"
            )
        }
    }

    abstract class DbUser : VtCols {
        companion object {
            val USER_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/User")

            /**
             * permissions and enabledFeatures are single columns, so each row stores each of them
             * as one value.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "active",
                "alias",
                "deletedAt",
                "email",
                "enabledFeatures",
                "firstName",
                "homeTerminalId",
                "lastName",
                "permissions",
                "suffix"
            )
        }
    }

    abstract class DbUnassignedInterEvent : VtCols {
        companion object {
            val UNASSIGNED_INTER_EVENT_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/UnassignedInterEvent")

            /**
             * Only six columns, with no user or asset reference and no identity column other than
             * _id.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "gpsDateTime",
                "engineHours",
                "latitude",
                "longitude",
                "odometerKm"
            )
        }
    }

    abstract class DbUserPreference : VtCols {
        companion object {
            val USER_PREFERENCE_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/UserPreference")

            /**
             * Values live in a single stringVal column, next to key and prefType, for each
             * userServerId.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "key",
                "prefType",
                "userServerId",
                "stringVal"
            )
        }
    }

    abstract class DbLoggedInUser : VtCols {
        companion object {
            val LOGGED_IN_USER_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/LoggedInUser")

            /**
             * Ends with the count(*) alias. isForegroundAccount and isBackgroundAccount are
             * separate columns.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "email",
                "isForegroundAccount",
                "isBackgroundAccount",
                "count(*) as count"
            )
        }
    }

    abstract class DbVbusData : VtCols {

        companion object {
            val VBUS_DATA_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/VbusData")

            /**
             * Four readings (engineRpm, engineHours, odometerKm and speedKph) each have a matching
             * ...Timestamp column alongside the row-level timestamp.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "vehicleAssetId",
                "driverHistoryId",
                "engineCoolantTempCelsius",
                "engineOilPressurekPa",
                "engineRpm",
                "engineRpmTimestamp",
                "engineHoursTimestamp",
                "engineHours",
                "fuelRate",
                "fuelEconomy",
                "totalFuelUsed",
                "heading",
                "lastChangedDate",
                "highResOdometerKm",
                "ignition",
                "latitude",
                "longitude",
                "managerName",
                "milStatus",
                "restState",
                "odometerKm",
                "odometerKmTimestamp",
                "parkingBrake",
                "ptoStatus",
                "seatBelt",
                "serverId",
                "throttle",
                "timestamp",
                "tripOdometerKm",
                "transCurrentGear",
                "userServerId",
                "speedKphTimestamp",
                "speedKph",
                "vin"
            )
        }
    }

    abstract class DbAccountProperty : VtCols {
        companion object {
            val ACCOUNT_PROPERTY_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/AccountProperty")

            /**
             * name and value are the only columns beyond the shared identity columns.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "lastChangedDate",
                "restState",
                "serverId",
                "name",
                "value"
            )
        }
    }

    abstract class DbWebPageCacheInfo : VtCols {
        companion object {
            val WEB_PAGE_CACHE_CONTENT_URI: Uri =
                Uri.parse("content://$CONTENT_AUTHORITY/WebPageCacheInfo")

            /**
             * Cache metadata only: cacheUrl with its cacheTimestamp and cacheExpirationTimestamp,
             * and no serverId or restState.
             */
            val AVAILABLE_COLUMNS = setOf(
                "_id",
                "cacheUrl",
                "cacheTimestamp",
                "cacheExpirationTimestamp"
            )
        }
    }
}
