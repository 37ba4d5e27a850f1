/*
 * Defines a SQLite schema of thirty-two tables through Room, checks that an opened database still
 * matches it, and hands out lazily built DAO objects. Room's open helper calls createOpenHelper's
 * delegate: createAllTables and onCreate for a new file, dropAllTables on a destructive rebuild,
 * onPreMigrate, onValidateSchema and onPostMigrate around upgrades, and onOpen on every open.
 * onOpen switches foreign keys on and starts the invalidation tracker, which watches the same
 * table list. clearAllTables empties every table in one transaction. The DAO getters share one
 * lock and cache each DAO in a volatile field.
 */
package com.solnonia.vtlib.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.AssetStatusDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao_Impl;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao_Impl;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao_Impl;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete Room database for the abstract AppDatabase. It holds no row data of its own: schema
 * text, validation expectations and the cached DAO instances are its whole content. The table
 * names appear four times (create, drop, tracker list, clear), so adding or renaming a table means
 * changing all four places plus the validation block, or the lists drift apart.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * DAO cache fields start null and are filled on first request by their getter. They are volatile
   * so that a thread reading a non-null reference outside the lock also sees the DAO's constructor
   * writes. Each is assigned at most once per database instance under the shared lock on this.
   */
  private volatile RequestDataMetricDao _requestDataMetricDao;

  private volatile RequestMetricDao _requestMetricDao;

  private volatile TerminalDao _terminalDao;

  private volatile WebPageCacheInfoDao _webPageCacheInfoDao;

  private volatile DriverDailyDocumentDao _driverDailyDocumentDao;

  private volatile DriverDailyDocumentMediaDao _driverDailyDocumentMediaDao;

  private volatile DriverDailyDocumentReadOnlyDao _driverDailyDocumentReadOnlyDao;

  private volatile DriverStatusDao _driverStatusDao;

  private volatile AssetStatusDao _assetStatusDao;

  /**
   * Only ten DAOs are cached here, although thirty-two tables exist; the remaining tables are
   * reached only through SQL run by code that holds this database, not through a getter on this
   * class.
   */
  private volatile UnassignedInterEventDao _unassignedInterEventDao;

  /**
   * Builds the SQLite open helper that Room uses for every connection to this database. The
   * returned helper does not open the file yet; the callback built here runs later, when the first
   * readable or writable database is requested.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 103; Room compares it with the file's user_version to
    // decide between create, migrate, or plain open. The two strings passed after the delegate are
    // the identity hash and the legacy hash that RoomOpenHelper checks against the value stored in
    // room_master_table. The first string must stay equal to the value inserted by
    // createAllTables, or a freshly created file would fail its own identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(103) {
      // Runs only when the file has no tables yet, or after dropAllTables during a destructive
      // rebuild. Every statement uses IF NOT EXISTS, so a repeated run skips tables and indices
      // already present instead of failing. Foreign keys may reference tables created later in
      // this method (AssetToForm names DvirForm before it exists) because SQLite resolves
      // references when rows are written, not at CREATE time.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Most tables share a tail of _id, serverId, lastChangedDate and restState. _id is the
        // local AUTOINCREMENT key, so SQLite never reuses a deleted id; serverId is nullable, so a
        // row can exist before it has a server-side counterpart.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountProperty` (`name` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // A unique index on a nullable column: SQLite treats each NULL as distinct, so any number
        // of rows with serverId NULL may coexist, while two rows with, say, serverId 500 make the
        // second insert fail with a constraint error. The same rule holds for each unique serverId
        // index below.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountProperty_serverId` ON `AccountProperty` (`serverId`)");
        // Asset has thirty-two columns, the widest entity besides DriverDaily, DriverHistory and
        // VbusData. Boolean-like flags such as useGpsOdometer are stored as INTEGER NOT NULL, so
        // the mapped fields must never be null. versionNum appears here and in some other tables
        // but not in all, so it cannot be assumed present on every entity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Asset` (`assetType` TEXT NOT NULL, `deactivatedAt` INTEGER, `deletedAt` INTEGER, `gpsSource` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `licensePlate` TEXT, `licensePlateState` TEXT, `name` TEXT NOT NULL, `odometerOffsetKm` REAL NOT NULL, `regulationMode` TEXT NOT NULL, `vbusConnectionRequired` INTEGER NOT NULL, `useGpsOdometer` INTEGER NOT NULL, `useManualEngineHours` INTEGER NOT NULL, `vin` TEXT NOT NULL, `eldConnectionType` TEXT NOT NULL, `eldDevice` TEXT NOT NULL, `eldDeviceDescription` TEXT NOT NULL, `eldDeviceManufacturer` TEXT NOT NULL, `eldDeviceName` TEXT NOT NULL, `eldEsn` INTEGER, `eldMacAddress` TEXT NOT NULL, `eldPassword` TEXT NOT NULL, `eldPin` TEXT NOT NULL, `eldWifiApSsid` TEXT NOT NULL, `eldWifiApPassword` TEXT NOT NULL, `eldWifiSsid` TEXT NOT NULL, `firmwareVersion` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Asset_serverId` ON `Asset` (`serverId`)");
        // AssetStatus has no foreign key to Asset even though it holds vehicleAssetId, so deleting
        // an Asset row leaves its status row in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetStatus` (`eventTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalEngineHours` INTEGER NOT NULL, `totalOdometerKm` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique on vehicleAssetId, so the table holds at most one status row per vehicle id;
        // inserting a second row for the same vehicle fails unless the insert uses a REPLACE
        // conflict strategy, in which case the older row is deleted first.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)");
        // Link table with a composite key (assetId, formId), so each pair appears at most once.
        // Both sides cascade: deleting Asset 7 removes every AssetToForm row with assetId 7, and
        // deleting a DvirForm removes every row with its formId. Cascades fire only while
        // foreign_keys is on, which onOpen sets.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetToForm` (`assetId` INTEGER NOT NULL, `formId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `formId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`formId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // assetId is the leading column of the primary key, so lookups by asset already use that
        // key's index. formId is the second column and cannot use it, so this index gives cascade
        // deletes from DvirForm an indexed search instead of a table scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AssetToForm_formId` ON `AssetToForm` (`formId`)");
        // Composite key (assetId, visibilitySetId) with a cascading link to Asset only;
        // visibilitySetId references no table, so its values are not checked by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetVisibilitySet` (`assetId` INTEGER NOT NULL, `visibilitySetId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `visibilitySetId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Every timestamp and the status text are nullable, and assetId has no foreign key or
        // index, so queries filtering on assetId here scan the whole table. userServerId is the
        // only required data column besides the shared tail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceManagerConnectionStatus` (`beginTimestamp` INTEGER, `endTimestamp` INTEGER, `connectionStatus` TEXT, `userServerId` INTEGER NOT NULL, `assetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // DriverCalc belongs to one DriverHistory row and is deleted with it by the cascade.
        // Because DriverHistory in turn cascades from Asset, deleting an Asset removes its
        // DriverHistory rows and then their DriverCalc rows in the same statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverCalc` (`userServerId` INTEGER NOT NULL, `driverHistoryId` INTEGER NOT NULL, `cargo` TEXT NOT NULL, `cycle` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `operatingZone` TEXT NOT NULL, `breakResetTimestamp` INTEGER, `cycleResetTimestamp` INTEGER, `shiftResetTimestamp` INTEGER, `violations` TEXT NOT NULL, `cycleResetNo` INTEGER NOT NULL, `shiftResetNo` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)");
        // Non-unique, so several DriverCalc rows may point to one DriverHistory row; the index
        // also lets the cascade from DriverHistory find children without scanning.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)");
        // Widest daily-log record, forty-nine columns. Text columns such as coDrivers,
        // trailerHistory and vehicleHistory are NOT NULL TEXT, so whatever type converter stores
        // those fields must write a string rather than null. The total*Hours columns are nullable
        // and stay NULL until written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDaily` (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyDeferDay` TEXT NOT NULL, `canTotalPCDist` REAL NOT NULL, `canPCLimitReachedTs` INTEGER, `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `operatingZone` TEXT NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `unlistedTrailersAttached` TEXT NOT NULL, `unlistedTrailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // One DriverDaily row per user per logDate: inserting logDate "X" for userServerId 12
        // twice fails on the second insert (or replaces the first under a REPLACE strategy).
        // logDate is compared as text, so two spellings of the same date count as different keys.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)");
        // driverDailyId is stored without a foreign key, so deleting a DriverDaily row does not
        // remove its documents. The fuel-related columns (cost, liters, fuelType, odometerKm and
        // the address fields) are all nullable, which lets one table hold documents that carry
        // none of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocument` (`dateTime` INTEGER NOT NULL, `driverDailyId` INTEGER NOT NULL, `documentType` TEXT NOT NULL, `note` TEXT NOT NULL, `referenceNumber` TEXT, `userServerId` INTEGER NOT NULL, `address` TEXT, `city` TEXT, `cost` REAL, `country` TEXT, `fuelType` TEXT, `liters` REAL, `odometerKm` REAL, `state` TEXT, `vehicleAssetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDailyDocument_serverId` ON `DriverDailyDocument` (`serverId`)");
        // Media rows cascade from DriverDailyDocument through modelReferenceId, so removing a
        // document removes its media rows. Only the stored path row is removed; the file at
        // absolutePath is outside SQLite and is not touched by the cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverDailyDocumentMedia_modelReferenceId` ON `DriverDailyDocumentMedia` (`modelReferenceId`)");
        // Key-value extension of DriverDaily: the composite key (driverDailyId, name) allows one
        // value per field name per daily row, and the rows vanish when their DriverDaily row is
        // deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyField` (`driverDailyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`driverDailyId`, `name`), FOREIGN KEY(`driverDailyId`) REFERENCES `DriverDaily`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverDailyField_driverDailyId` ON `DriverDailyField` (`driverDailyId`)");
        // The largest event table, fifty-nine columns. vehicleAssetId is nullable; a NULL value
        // skips the foreign-key check, while a non-null value must name an existing Asset and the
        // row is deleted when that Asset is. driveDistance is the only column with a DEFAULT
        // (0.0), which lets an ALTER TABLE ADD COLUMN with NOT NULL succeed on a table that
        // already has rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverHistory` (`autoEventEndTimestamp` INTEGER, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, `engineHours` INTEGER NOT NULL, `editReason` TEXT NOT NULL, `editTime` INTEGER, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `eventTypeSpecificData` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, `note` TEXT NOT NULL, `note2` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `driveDistance` REAL NOT NULL DEFAULT 0.0, `odometerSource` TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `rejectionReason` TEXT, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `modifiedAt` INTEGER, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same NULL-tolerant uniqueness as the other serverId indices: unsynced events can share
        // serverId NULL.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)");
        // Non-unique, so two events may carry the same uuid; lookups by uuid or relatedUuid-style
        // joins use this index instead of scanning fifty-nine-column rows.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)");
        // DriverStatus has no foreign keys; assetId and userServerId are plain numbers. Nullable
        // available* counters distinguish "not known" (NULL) from zero.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverStatus` (`accountServerId` INTEGER NOT NULL, `assetId` INTEGER, `availableBreak` INTEGER, `availableCycle` INTEGER, `availableDrive` INTEGER, `availableShift` INTEGER, `engineHours` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `fuelLevel` INTEGER, `gainTimeHowMuch` INTEGER NOT NULL, `gainTimeHowMuchNextDay` INTEGER NOT NULL, `gainTimeWhen` INTEGER NOT NULL, `gainTimeWhich` TEXT NOT NULL, `gpsSource` TEXT, `heading` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `location` TEXT, `mobileOSVersion` TEXT, `nextViolation` TEXT, `nextViolationTimestamp` INTEGER, `odometerKm` REAL NOT NULL, `softwareVersion` TEXT, `speedKph` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vbusConnected` INTEGER NOT NULL, `vehiclePowerOn` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Index on eventTime supports range and ordering queries by time; combined with the
        // userServerId index below, SQLite picks one of them per query, as there is no composite
        // index on both.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverStatus_eventTime` ON `DriverStatus` (`eventTime`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverStatus_userServerId` ON `DriverStatus` (`userServerId`)");
        // Dvir carries driver, mechanic and reviewer name/date/comment triples, all nullable
        // except driverName. allowedSignatures has a DEFAULT clause; the identical default text
        // must appear in the validation map for this table, or onValidateSchema reports a
        // mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Dvir` (`accountServerId` INTEGER NOT NULL, `certifyMessage` TEXT NOT NULL, `condition` TEXT, `endTime` INTEGER, `generalComments` TEXT, `inspectionType` TEXT NOT NULL, `inspectorType` TEXT NOT NULL, `location` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `startTime` INTEGER NOT NULL, `status` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `driverName` TEXT NOT NULL, `driverDate` INTEGER, `mechanicName` TEXT, `mechanicDate` INTEGER, `mechanicComment` TEXT, `reviewerName` TEXT, `reviewerDate` INTEGER, `reviewerComment` TEXT, `allowedSignatures` TEXT NOT NULL DEFAULT '', `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Dvir_serverId` ON `Dvir` (`serverId`)");
        // DvirArea rows belong to a DvirForm and cascade with it. orderIndex is a plain column
        // with no uniqueness, so two areas of one form may share an index value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirArea` (`dvirFormId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirArea_dvirFormId` ON `DvirArea` (`dvirFormId`)");
        // DvirForm has no foreign keys itself; equipmentId and userServerId are nullable plain
        // numbers. It is the parent of DvirArea, DvirFormMediaMap, AssetToForm and DvirToDvirForm,
        // all of which cascade from it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirForm` (`accountServerId` INTEGER NOT NULL, `deletedAt` INTEGER, `description` TEXT, `status` TEXT NOT NULL, `equipmentId` INTEGER, `name` TEXT NOT NULL, `isTemplate` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirForm_serverId` ON `DvirForm` (`serverId`)");
        // Same shape as DriverDailyDocumentMedia but pointing at DvirForm, so deleting a form
        // removes its media rows along with its areas.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirFormMediaMap` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)");
        // DvirPoint is the third level of a cascade chain: deleting a DvirForm deletes its
        // DvirArea rows, which delete their DvirPoint rows, which delete their DvirPointToMedia
        // rows, all inside one DELETE statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirPoint` (`comment` TEXT, `mechanicComment` TEXT, `reviewerComment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)");
        // Last link of the DvirForm, DvirArea, DvirPoint cascade chain; its rows disappear
        // whenever their point, area or form is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirPointToMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)");
        // Link table with its own AUTOINCREMENT _id instead of a composite key, and both indices
        // are non-unique, so nothing stops the same (dvirId, dvirFormId) pair from being stored
        // twice. Each side cascades, so deleting either the Dvir or the DvirForm removes the link.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId` ON `DvirToDvirForm` (`dvirId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirFormId` ON `DvirToDvirForm` (`dvirFormId`)");
        // Signature rows cascade from Dvir via modelReferenceId; signatureType is required text,
        // and several signatures may point to one Dvir since the index is not unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirSignature` (`absolutePath` TEXT NOT NULL, `signatureType` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)");
        // vehicleAssetId is NOT NULL here, so every malfunction row must reference an existing
        // Asset and is deleted with it. driverHistoryUUID is a plain text column with no foreign
        // key to DriverHistory.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EldMalfunction` (`beginTimestamp` INTEGER NOT NULL, `description` TEXT NOT NULL, `driverHistoryUUID` TEXT, `eventType` TEXT NOT NULL, `endTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EldMalfunction_serverId` ON `EldMalfunction` (`serverId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_EldMalfunction_vehicleAssetId` ON `EldMalfunction` (`vehicleAssetId`)");
        // FailedResourceSync lacks the serverId, lastChangedDate and restState tail, so it is a
        // local-only table. numNonIoFailures is a required counter, stored and updated by callers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FailedResourceSync` (`absolutePath` TEXT NOT NULL, `numNonIoFailures` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `objectLastChangedDate` INTEGER NOT NULL, `objectType` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Three-column uniqueness: a second row with the same objectType, objectId and
        // objectLastChangedDate is rejected, while a new objectLastChangedDate for the same object
        // creates a separate row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_FailedResourceSync_objectType_objectId_objectLastChangedDate` ON `FailedResourceSync` (`objectType`, `objectId`, `objectLastChangedDate`)");
        // No _id column: the key is the triple (userServerId, objectType, method), so the table
        // keeps exactly one timestamp per user, object type and method, and repeated writes must
        // replace or update rather than insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetric` (`objectType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `userServerId` INTEGER NOT NULL, `method` TEXT NOT NULL, PRIMARY KEY(`userServerId`, `objectType`, `method`))");
        // RequestDataMetric keeps one row per recorded request with separate compressed and
        // uncompressed lengths for both directions. No index exists, so queries by url or user
        // scan the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestDataMetric` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, `compressedRequestLength` INTEGER NOT NULL, `requestLength` INTEGER NOT NULL, `compressedResponseLength` INTEGER NOT NULL, `responseLength` INTEGER NOT NULL, `user` TEXT NOT NULL)");
        // Terminal stores address, timezone and coordinates as required columns;
        // ymRadiusThresholdKm is the only nullable measurement. deletedAt marks a row without
        // removing it, so callers must filter on it themselves.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Terminal` (`city` TEXT NOT NULL, `country` TEXT NOT NULL, `deletedAt` INTEGER, `isMainOffice` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `terminalCode` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `ymRadiusThresholdKm` REAL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Terminal_serverId` ON `Terminal` (`serverId`)");
        // Cache index rows keyed by URL; cacheTimestamp and cacheExpirationTimestamp are both
        // required, so an entry cannot exist without an expiry value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WebPageCacheInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cacheUrl` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, `cacheExpirationTimestamp` INTEGER NOT NULL)");
        // One row per cacheUrl; a second insert for the same URL fails unless its DAO uses a
        // REPLACE strategy, in which case the older row is deleted and a new _id issued.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WebPageCacheInfo_cacheUrl` ON `WebPageCacheInfo` (`cacheUrl`)");
        // The only table whose key column is named id instead of _id. Every sensor column except
        // gpsDateTime is nullable REAL, so a row may hold only a time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UnassignedInterEvent` (`engineHours` REAL, `gpsDateTime` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `odometer` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // User rows hold profile fields as required text; permissions and enabledFeatures are
        // single TEXT columns, so any structure inside them is encoded by the code that writes
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`active` INTEGER NOT NULL, `alias` TEXT NOT NULL, `deletedAt` INTEGER, `email` TEXT NOT NULL, `enabledFeatures` TEXT NOT NULL, `firstName` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `lastName` TEXT NOT NULL, `permissions` TEXT NOT NULL, `suffix` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_User_serverId` ON `User` (`serverId`)");
        // Preferences store every value in stringVal regardless of prefType, so readers convert
        // according to prefType.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserPreference` (`userServerId` INTEGER NOT NULL, `prefType` TEXT NOT NULL, `key` TEXT NOT NULL, `stringVal` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_serverId` ON `UserPreference` (`serverId`)");
        // One preference per key per user: writing key K for user 12 twice fails on the second
        // insert unless replaced, while the same key for user 13 is a separate row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)");
        // VbusData references Asset and DriverHistory with ON DELETE SET NULL rather than CASCADE,
        // so readings survive the deletion of their vehicle or event and only lose the link.
        // Deleting an Asset therefore cascades to DriverHistory and then nulls driverHistoryId in
        // VbusData, alongside nulling vehicleAssetId directly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VbusData` (`timestamp` INTEGER NOT NULL, `engineRpm` REAL NOT NULL, `speedKph` REAL NOT NULL, `odometerKm` REAL NOT NULL, `engineHours` REAL NOT NULL, `driverHistoryId` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `batteryVoltage` REAL, `deviceSerialNumber` TEXT, `dtc` TEXT, `dtcTimestamp` INTEGER, `engineCoolantTempCelsius` REAL, `engineOilPressurekPa` REAL, `engineRpmTimestamp` INTEGER NOT NULL, `engineHoursTimestamp` INTEGER NOT NULL, `firmwareVersion` TEXT, `fuelEconomy` REAL, `fuelLevel` INTEGER, `fuelRate` REAL, `gpsFixAccuracy` INTEGER, `heading` INTEGER NOT NULL, `highResOdometerKm` REAL, `highResOdometerTimestamp` INTEGER, `highResTripKm` REAL, `ignition` INTEGER, `latitude` REAL, `longitude` REAL, `latlonTimestamp` INTEGER, `managerName` TEXT NOT NULL, `milStatus` REAL NOT NULL, `odometerKmTimestamp` INTEGER NOT NULL, `parkingBrake` INTEGER, `ptoStatus` INTEGER, `satellite` INTEGER, `seatBelt` INTEGER, `throttle` REAL, `totalFuelUsed` REAL, `transCurrentGear` INTEGER, `tripEngineHours` REAL, `tripFuelUsed` REAL, `tripOdometerKm` REAL, `turnSignal` INTEGER, `speedKphTimestamp` INTEGER NOT NULL, `vin` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_VbusData_serverId` ON `VbusData` (`serverId`)");
        // Time index for range scans; driverHistoryId and vehicleAssetId get their own indices
        // below so the SET NULL updates triggered by parent deletes can find rows without a full
        // scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_timestamp` ON `VbusData` (`timestamp`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)");
        // LoggedInUser has no serverId tail; the two flags are separate INTEGER NOT NULL columns,
        // and nothing in the schema prevents several rows from having either flag set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoggedInUser` (`email` TEXT NOT NULL, `isForegroundAccount` INTEGER NOT NULL, `isBackgroundAccount` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Room's bookkeeping table, created alongside the entities so the identity check in
        // RoomOpenHelper can read it on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row: running createAllTables again
        // overwrites the stored hash instead of adding a second row. The hash text must equal the
        // identity hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '433098b9b0840deef8dec317dd90677e')");
      }

      // Called when Room rebuilds the file destructively instead of migrating; it drops every
      // entity table and then notifies callbacks. createAllTables runs afterwards to recreate the
      // schema, so all rows are lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drops run on a partly built file without failing on absent tables.
        // The drop order matches the create order rather than dependency order, which SQLite
        // accepts because dropping a parent does not require its children to be gone first.
        _db.execSQL("DROP TABLE IF EXISTS `AccountProperty`");
        _db.execSQL("DROP TABLE IF EXISTS `Asset`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetToForm`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetVisibilitySet`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceManagerConnectionStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverCalc`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDaily`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDailyDocument`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDailyDocumentMedia`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDailyField`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `Dvir`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirArea`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirForm`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirFormMediaMap`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirPoint`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirPointToMedia`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirToDvirForm`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirSignature`");
        _db.execSQL("DROP TABLE IF EXISTS `EldMalfunction`");
        _db.execSQL("DROP TABLE IF EXISTS `FailedResourceSync`");
        _db.execSQL("DROP TABLE IF EXISTS `RequestMetric`");
        _db.execSQL("DROP TABLE IF EXISTS `RequestDataMetric`");
        _db.execSQL("DROP TABLE IF EXISTS `Terminal`");
        _db.execSQL("DROP TABLE IF EXISTS `WebPageCacheInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `UnassignedInterEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `UserPreference`");
        _db.execSQL("DROP TABLE IF EXISTS `VbusData`");
        _db.execSQL("DROP TABLE IF EXISTS `LoggedInUser`");
        // Callbacks registered on the database builder are told only after every table is gone;
        // mCallbacks may be null when the builder registered none, hence the check. The index loop
        // reads size once, so the list must not change during the notification.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after RoomOpenHelper has created the tables for a new file, so callbacks can seed
      // rows into a complete schema. No tables are created here.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migrate step. The steps are ordered: the
      // connection is stored first, foreign keys are switched on before any callback can write,
      // and the invalidation tracker is set up before callbacks so their writes are observed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class so later queries and transactions made
        // through this object use it.
        mDatabase = _db;
        // SQLite keeps foreign_keys per connection and defaults it to off, so this must run on
        // each open; without it, every CASCADE and SET NULL rule in the schema would be silently
        // ignored and orphan rows could be written.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Lets the tracker prepare the state it needs on this connection, so writes to the tracked
        // tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations are applied; removing FTS sync triggers first keeps triggers that
      // refer to tables from interfering with ALTER or DROP statements the migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // After a migration, compares each table as it exists in the file with the shape this class
      // expects and returns the first mismatch with both shapes in the message. Later tables are
      // not checked once one fails. A true result means all thirty-two tables matched;
      // RoomOpenHelper treats a false result as a failed migration.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 6 equals the number of columns put below. Each TableInfo.Column takes name,
        // SQLite type affinity, not-null flag, primary-key position, default value text and its
        // origin marker.
        final HashMap<String, TableInfo.Column> _columnsAccountProperty = new HashMap<String, TableInfo.Column>(6);
        // Position 0 means the column is outside the primary key; notNull true must match the NOT
        // NULL clause in createAllTables, so changing nullability in one place only makes
        // validation fail.
        _columnsAccountProperty.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 marks _id as the sole key column; AUTOINCREMENT itself is not
        // part of the comparison.
        _columnsAccountProperty.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set still matters: TableInfo equality compares foreign keys, so a table that
        // gained one in the file but not here would fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountProperty = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountProperty = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag and ordered column list; the name must match the
        // CREATE INDEX name exactly, since indices are matched by name as well as content.
        _indicesAccountProperty.add(new TableInfo.Index("index_AccountProperty_serverId", true, Arrays.asList("serverId")));
        // Expected description of the table, built from the maps above and compared as a whole.
        final TableInfo _infoAccountProperty = new TableInfo("AccountProperty", _columnsAccountProperty, _foreignKeysAccountProperty, _indicesAccountProperty);
        // Reads the live table's columns, foreign keys and indices from SQLite. A missing table
        // yields an info with no columns, which then fails the comparison.
        final TableInfo _existingAccountProperty = TableInfo.read(_db, "AccountProperty");
        // TableInfo.equals compares table name, columns, foreign keys and indices; any difference,
        // such as an extra column added by a migration, returns a failure here.
        if (!_infoAccountProperty.equals(_existingAccountProperty)) {
          // The message names the table, the entity class it maps to, and prints the expected and
          // found descriptions on separate lines so the difference can be read directly in the
          // resulting error.
          return new RoomOpenHelper.ValidationResult(false, "AccountProperty(com.solnonia.vtlib.model.impl.AccountProperty).\n"
                  + " Expected:\n" + _infoAccountProperty + "\n"
                  + " Found:\n" + _existingAccountProperty);
        }
        // Capacity 32 equals the thirty-two Asset columns put below; HashMap resizes past about
        // three quarters of capacity, so the number only tunes allocation and does not limit the
        // map.
        final HashMap<String, TableInfo.Column> _columnsAsset = new HashMap<String, TableInfo.Column>(32);
        _columnsAsset.put("assetType", new TableInfo.Column("assetType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("deactivatedAt", new TableInfo.Column("deactivatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("gpsSource", new TableInfo.Column("gpsSource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("homeTerminalId", new TableInfo.Column("homeTerminalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("licensePlate", new TableInfo.Column("licensePlate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("licensePlateState", new TableInfo.Column("licensePlateState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("odometerOffsetKm", new TableInfo.Column("odometerOffsetKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("regulationMode", new TableInfo.Column("regulationMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("vbusConnectionRequired", new TableInfo.Column("vbusConnectionRequired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("useGpsOdometer", new TableInfo.Column("useGpsOdometer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("useManualEngineHours", new TableInfo.Column("useManualEngineHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("vin", new TableInfo.Column("vin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldConnectionType", new TableInfo.Column("eldConnectionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDevice", new TableInfo.Column("eldDevice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDeviceDescription", new TableInfo.Column("eldDeviceDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDeviceManufacturer", new TableInfo.Column("eldDeviceManufacturer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDeviceName", new TableInfo.Column("eldDeviceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldEsn", new TableInfo.Column("eldEsn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldMacAddress", new TableInfo.Column("eldMacAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldPassword", new TableInfo.Column("eldPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldPin", new TableInfo.Column("eldPin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldWifiApSsid", new TableInfo.Column("eldWifiApSsid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldWifiApPassword", new TableInfo.Column("eldWifiApPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldWifiSsid", new TableInfo.Column("eldWifiSsid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAsset = new HashSet<TableInfo.Index>(1);
        // Only serverId is indexed on Asset; the foreign keys pointing at Asset._id use its
        // primary key, so children can reference it without an extra index on this side.
        _indicesAsset.add(new TableInfo.Index("index_Asset_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoAsset = new TableInfo("Asset", _columnsAsset, _foreignKeysAsset, _indicesAsset);
        final TableInfo _existingAsset = TableInfo.read(_db, "Asset");
        if (!_infoAsset.equals(_existingAsset)) {
          return new RoomOpenHelper.ValidationResult(false, "Asset(com.solnonia.vtlib.model.impl.Asset).\n"
                  + " Expected:\n" + _infoAsset + "\n"
                  + " Found:\n" + _existingAsset);
        }
        // Eleven columns, all not-null except serverId, matching the AssetStatus DDL.
        final HashMap<String, TableInfo.Column> _columnsAssetStatus = new HashMap<String, TableInfo.Column>(11);
        _columnsAssetStatus.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("totalEngineHours", new TableInfo.Column("totalEngineHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("totalOdometerKm", new TableInfo.Column("totalOdometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetStatus = new HashSet<TableInfo.Index>(1);
        // The unique flag true here must match CREATE UNIQUE INDEX in createAllTables; declaring
        // it non-unique on either side would make validation fail.
        _indicesAssetStatus.add(new TableInfo.Index("index_AssetStatus_vehicleAssetId", true, Arrays.asList("vehicleAssetId")));
        final TableInfo _infoAssetStatus = new TableInfo("AssetStatus", _columnsAssetStatus, _foreignKeysAssetStatus, _indicesAssetStatus);
        final TableInfo _existingAssetStatus = TableInfo.read(_db, "AssetStatus");
        if (!_infoAssetStatus.equals(_existingAssetStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetStatus(com.solnonia.vtlib.model.impl.AssetStatus).\n"
                  + " Expected:\n" + _infoAssetStatus + "\n"
                  + " Found:\n" + _existingAssetStatus);
        }
        // AssetToForm has only its two key columns, no shared tail.
        final HashMap<String, TableInfo.Column> _columnsAssetToForm = new HashMap<String, TableInfo.Column>(2);
        // Positions 1 and 2 encode the order PRIMARY KEY(assetId, formId); swapping them would
        // describe PRIMARY KEY(formId, assetId) and fail validation.
        _columnsAssetToForm.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetToForm.put("formId", new TableInfo.Column("formId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetToForm = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns, referenced columns; here CASCADE and NO ACTION mirror the DDL clause for
        // assetId.
        _foreignKeysAssetToForm.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION", Arrays.asList("assetId"), Arrays.asList("_id")));
        _foreignKeysAssetToForm.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION", Arrays.asList("formId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAssetToForm = new HashSet<TableInfo.Index>(1);
        // Unique false, matching the plain CREATE INDEX on formId.
        _indicesAssetToForm.add(new TableInfo.Index("index_AssetToForm_formId", false, Arrays.asList("formId")));
        final TableInfo _infoAssetToForm = new TableInfo("AssetToForm", _columnsAssetToForm, _foreignKeysAssetToForm, _indicesAssetToForm);
        final TableInfo _existingAssetToForm = TableInfo.read(_db, "AssetToForm");
        if (!_infoAssetToForm.equals(_existingAssetToForm)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetToForm(com.solnonia.vtlib.model.impl.AssetToForm).\n"
                  + " Expected:\n" + _infoAssetToForm + "\n"
                  + " Found:\n" + _existingAssetToForm);
        }
        // AssetVisibilitySet validates with an empty index set, matching the DDL, which creates no
        // index for it.
        final HashMap<String, TableInfo.Column> _columnsAssetVisibilitySet = new HashMap<String, TableInfo.Column>(2);
        _columnsAssetVisibilitySet.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetVisibilitySet.put("visibilitySetId", new TableInfo.Column("visibilitySetId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // One foreign key (to Asset); visibilitySetId has none to compare.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetVisibilitySet = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAssetVisibilitySet.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION", Arrays.asList("assetId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAssetVisibilitySet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetVisibilitySet = new TableInfo("AssetVisibilitySet", _columnsAssetVisibilitySet, _foreignKeysAssetVisibilitySet, _indicesAssetVisibilitySet);
        final TableInfo _existingAssetVisibilitySet = TableInfo.read(_db, "AssetVisibilitySet");
        if (!_infoAssetVisibilitySet.equals(_existingAssetVisibilitySet)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetVisibilitySet(com.solnonia.vtlib.model.impl.AssetVisibilitySet).\n"
                  + " Expected:\n" + _infoAssetVisibilitySet + "\n"
                  + " Found:\n" + _existingAssetVisibilitySet);
        }
        // Nine columns, no foreign keys and no indices, so only column shapes are compared for
        // DeviceManagerConnectionStatus.
        final HashMap<String, TableInfo.Column> _columnsDeviceManagerConnectionStatus = new HashMap<String, TableInfo.Column>(9);
        _columnsDeviceManagerConnectionStatus.put("beginTimestamp", new TableInfo.Column("beginTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("connectionStatus", new TableInfo.Column("connectionStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("assetId", new TableInfo.Column("assetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceManagerConnectionStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceManagerConnectionStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceManagerConnectionStatus = new TableInfo("DeviceManagerConnectionStatus", _columnsDeviceManagerConnectionStatus, _foreignKeysDeviceManagerConnectionStatus, _indicesDeviceManagerConnectionStatus);
        final TableInfo _existingDeviceManagerConnectionStatus = TableInfo.read(_db, "DeviceManagerConnectionStatus");
        if (!_infoDeviceManagerConnectionStatus.equals(_existingDeviceManagerConnectionStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceManagerConnectionStatus(com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus).\n"
                  + " Expected:\n" + _infoDeviceManagerConnectionStatus + "\n"
                  + " Found:\n" + _existingDeviceManagerConnectionStatus);
        }
        // Sixteen columns; breakResetTimestamp, cycleResetTimestamp and shiftResetTimestamp are
        // the only nullable data columns besides serverId.
        final HashMap<String, TableInfo.Column> _columnsDriverCalc = new HashMap<String, TableInfo.Column>(16);
        _columnsDriverCalc.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("driverHistoryId", new TableInfo.Column("driverHistoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("cargo", new TableInfo.Column("cargo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("cycle", new TableInfo.Column("cycle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("exceptions", new TableInfo.Column("exceptions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("operatingZone", new TableInfo.Column("operatingZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("breakResetTimestamp", new TableInfo.Column("breakResetTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("cycleResetTimestamp", new TableInfo.Column("cycleResetTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("shiftResetTimestamp", new TableInfo.Column("shiftResetTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("violations", new TableInfo.Column("violations", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("cycleResetNo", new TableInfo.Column("cycleResetNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("shiftResetNo", new TableInfo.Column("shiftResetNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverCalc = new HashSet<TableInfo.ForeignKey>(1);
        // DriverCalc's only foreign key; the cascade from DriverHistory is what ties calculation
        // rows to their event's lifetime.
        _foreignKeysDriverCalc.add(new TableInfo.ForeignKey("DriverHistory", "CASCADE", "NO ACTION", Arrays.asList("driverHistoryId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverCalc = new HashSet<TableInfo.Index>(2);
        _indicesDriverCalc.add(new TableInfo.Index("index_DriverCalc_serverId", true, Arrays.asList("serverId")));
        _indicesDriverCalc.add(new TableInfo.Index("index_DriverCalc_driverHistoryId", false, Arrays.asList("driverHistoryId")));
        final TableInfo _infoDriverCalc = new TableInfo("DriverCalc", _columnsDriverCalc, _foreignKeysDriverCalc, _indicesDriverCalc);
        final TableInfo _existingDriverCalc = TableInfo.read(_db, "DriverCalc");
        if (!_infoDriverCalc.equals(_existingDriverCalc)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverCalc(com.solnonia.vtlib.model.impl.DriverCalc).\n"
                  + " Expected:\n" + _infoDriverCalc + "\n"
                  + " Found:\n" + _existingDriverCalc);
        }
        // Capacity 49 matches the forty-nine DriverDaily columns put below.
        final HashMap<String, TableInfo.Column> _columnsDriverDaily = new HashMap<String, TableInfo.Column>(49);
        _columnsDriverDaily.put("androidOsVersion", new TableInfo.Column("androidOsVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("androidSoftwareVersion", new TableInfo.Column("androidSoftwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("canOffDutyDeferDay", new TableInfo.Column("canOffDutyDeferDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("canTotalPCDist", new TableInfo.Column("canTotalPCDist", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("canPCLimitReachedTs", new TableInfo.Column("canPCLimitReachedTs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cargo", new TableInfo.Column("cargo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("carrier", new TableInfo.Column("carrier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("carrierDotNumber", new TableInfo.Column("carrierDotNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("certified", new TableInfo.Column("certified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("certifyTimestamp", new TableInfo.Column("certifyTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("coDrivers", new TableInfo.Column("coDrivers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("coDriverHistory", new TableInfo.Column("coDriverHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cycleCan", new TableInfo.Column("cycleCan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cycleMex", new TableInfo.Column("cycleMex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cycleUsa", new TableInfo.Column("cycleUsa", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("driverFullName", new TableInfo.Column("driverFullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("exceptions", new TableInfo.Column("exceptions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("exceptionRemarks", new TableInfo.Column("exceptionRemarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("homeTerminalAddress", new TableInfo.Column("homeTerminalAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("homeTerminalTimeZone", new TableInfo.Column("homeTerminalTimeZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("iosOsVersion", new TableInfo.Column("iosOsVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("iosSoftwareVersion", new TableInfo.Column("iosSoftwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("logDate", new TableInfo.Column("logDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("mainOfficeAddress", new TableInfo.Column("mainOfficeAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("manualLog", new TableInfo.Column("manualLog", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("operatingZone", new TableInfo.Column("operatingZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("pdfToken", new TableInfo.Column("pdfToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("shippingDocsManifest", new TableInfo.Column("shippingDocsManifest", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("shippingDocsShipperCommodity", new TableInfo.Column("shippingDocsShipperCommodity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("startTimeOfDay", new TableInfo.Column("startTimeOfDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("trailersAttached", new TableInfo.Column("trailersAttached", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("trailerHistory", new TableInfo.Column("trailerHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("unlistedTrailersAttached", new TableInfo.Column("unlistedTrailersAttached", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("unlistedTrailerHistory", new TableInfo.Column("unlistedTrailerHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("vehicleHistory", new TableInfo.Column("vehicleHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("vehicleSelected", new TableInfo.Column("vehicleSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("useGpsOdometer", new TableInfo.Column("useGpsOdometer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalDrivingHours", new TableInfo.Column("totalDrivingHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalOffDutyHours", new TableInfo.Column("totalOffDutyHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalOnDutyNDHours", new TableInfo.Column("totalOnDutyNDHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalSleeperHours", new TableInfo.Column("totalSleeperHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalWaitingAtWellSiteHours", new TableInfo.Column("totalWaitingAtWellSiteHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDaily = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriverDaily = new HashSet<TableInfo.Index>(2);
        // The column list order (logDate, userServerId) is part of the comparison, so it must
        // follow the CREATE UNIQUE INDEX column order.
        _indicesDriverDaily.add(new TableInfo.Index("index_DriverDaily_logDate_userServerId", true, Arrays.asList("logDate", "userServerId")));
        _indicesDriverDaily.add(new TableInfo.Index("index_DriverDaily_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDriverDaily = new TableInfo("DriverDaily", _columnsDriverDaily, _foreignKeysDriverDaily, _indicesDriverDaily);
        final TableInfo _existingDriverDaily = TableInfo.read(_db, "DriverDaily");
        if (!_infoDriverDaily.equals(_existingDriverDaily)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDaily(com.solnonia.vtlib.model.impl.DriverDaily).\n"
                  + " Expected:\n" + _infoDriverDaily + "\n"
                  + " Found:\n" + _existingDriverDaily);
        }
        // Twenty columns; the empty foreign key set below confirms that driverDailyId is not
        // declared as a reference.
        final HashMap<String, TableInfo.Column> _columnsDriverDailyDocument = new HashMap<String, TableInfo.Column>(20);
        _columnsDriverDailyDocument.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("driverDailyId", new TableInfo.Column("driverDailyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("documentType", new TableInfo.Column("documentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("referenceNumber", new TableInfo.Column("referenceNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("cost", new TableInfo.Column("cost", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("fuelType", new TableInfo.Column("fuelType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("liters", new TableInfo.Column("liters", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDailyDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriverDailyDocument = new HashSet<TableInfo.Index>(1);
        _indicesDriverDailyDocument.add(new TableInfo.Index("index_DriverDailyDocument_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDriverDailyDocument = new TableInfo("DriverDailyDocument", _columnsDriverDailyDocument, _foreignKeysDriverDailyDocument, _indicesDriverDailyDocument);
        final TableInfo _existingDriverDailyDocument = TableInfo.read(_db, "DriverDailyDocument");
        if (!_infoDriverDailyDocument.equals(_existingDriverDailyDocument)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDailyDocument(com.solnonia.vtlib.model.impl.DriverDailyDocument).\n"
                  + " Expected:\n" + _infoDriverDailyDocument + "\n"
                  + " Found:\n" + _existingDriverDailyDocument);
        }
        // Six columns; absolutePath and modelReferenceId are both required.
        final HashMap<String, TableInfo.Column> _columnsDriverDailyDocumentMedia = new HashMap<String, TableInfo.Column>(6);
        _columnsDriverDailyDocumentMedia.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDailyDocumentMedia = new HashSet<TableInfo.ForeignKey>(1);
        // Cascade from DriverDailyDocument, mirroring the DDL for modelReferenceId.
        _foreignKeysDriverDailyDocumentMedia.add(new TableInfo.ForeignKey("DriverDailyDocument", "CASCADE", "NO ACTION", Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverDailyDocumentMedia = new HashSet<TableInfo.Index>(1);
        _indicesDriverDailyDocumentMedia.add(new TableInfo.Index("index_DriverDailyDocumentMedia_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDriverDailyDocumentMedia = new TableInfo("DriverDailyDocumentMedia", _columnsDriverDailyDocumentMedia, _foreignKeysDriverDailyDocumentMedia, _indicesDriverDailyDocumentMedia);
        final TableInfo _existingDriverDailyDocumentMedia = TableInfo.read(_db, "DriverDailyDocumentMedia");
        if (!_infoDriverDailyDocumentMedia.equals(_existingDriverDailyDocumentMedia)) {
          // The entity class named in this message lives in a media package, unlike most others,
          // which sit under model.impl.
          return new RoomOpenHelper.ValidationResult(false, "DriverDailyDocumentMedia(com.solnonia.vtlib.media.DriverDailyDocumentMedia).\n"
                  + " Expected:\n" + _infoDriverDailyDocumentMedia + "\n"
                  + " Found:\n" + _existingDriverDailyDocumentMedia);
        }
        // DriverDailyField's name column is key position 2, so the key is (driverDailyId, name) in
        // that order; value is required but not part of the key.
        final HashMap<String, TableInfo.Column> _columnsDriverDailyField = new HashMap<String, TableInfo.Column>(3);
        _columnsDriverDailyField.put("driverDailyId", new TableInfo.Column("driverDailyId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyField.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyField.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDailyField = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDriverDailyField.add(new TableInfo.ForeignKey("DriverDaily", "CASCADE", "NO ACTION", Arrays.asList("driverDailyId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverDailyField = new HashSet<TableInfo.Index>(1);
        _indicesDriverDailyField.add(new TableInfo.Index("index_DriverDailyField_driverDailyId", false, Arrays.asList("driverDailyId")));
        final TableInfo _infoDriverDailyField = new TableInfo("DriverDailyField", _columnsDriverDailyField, _foreignKeysDriverDailyField, _indicesDriverDailyField);
        final TableInfo _existingDriverDailyField = TableInfo.read(_db, "DriverDailyField");
        if (!_infoDriverDailyField.equals(_existingDriverDailyField)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDailyField(com.solnonia.vtlib.model.impl.DriverDailyField).\n"
                  + " Expected:\n" + _infoDriverDailyField + "\n"
                  + " Found:\n" + _existingDriverDailyField);
        }
        // Capacity 59 equals the DriverHistory column count put below.
        final HashMap<String, TableInfo.Column> _columnsDriverHistory = new HashMap<String, TableInfo.Column>(59);
        _columnsDriverHistory.put("autoEventEndTimestamp", new TableInfo.Column("autoEventEndTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursWorkShiftStart", new TableInfo.Column("canAdlHoursWorkShiftStart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursWorkShiftEnd", new TableInfo.Column("canAdlHoursWorkShiftEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursDriving", new TableInfo.Column("canAdlHoursDriving", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursOffDuty", new TableInfo.Column("canAdlHoursOffDuty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursOnDuty", new TableInfo.Column("canAdlHoursOnDuty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursSleeper", new TableInfo.Column("canAdlHoursSleeper", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canOffDutyTimeDeferred", new TableInfo.Column("canOffDutyTimeDeferred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("certificationCount", new TableInfo.Column("certificationCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("certificationDate", new TableInfo.Column("certificationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("changeRequestedBy", new TableInfo.Column("changeRequestedBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("changeRequestedByName", new TableInfo.Column("changeRequestedByName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("coDriverUserIds", new TableInfo.Column("coDriverUserIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("coDriverUsernames", new TableInfo.Column("coDriverUsernames", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("dataCheck", new TableInfo.Column("dataCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("isDiagnosticIndicator", new TableInfo.Column("isDiagnosticIndicator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("distanceLastGpsKm", new TableInfo.Column("distanceLastGpsKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("engineHours", new TableInfo.Column("engineHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("editReason", new TableInfo.Column("editReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("editTime", new TableInfo.Column("editTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventSequenceIdentifier", new TableInfo.Column("eventSequenceIdentifier", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventTypeSpecificData", new TableInfo.Column("eventTypeSpecificData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("gpsSource", new TableInfo.Column("gpsSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("isMalfunctionIndicator", new TableInfo.Column("isMalfunctionIndicator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("note2", new TableInfo.Column("note2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default value text "0.0" must match DEFAULT 0.0 in the DDL; it is the only
        // DriverHistory column whose expected default is not null.
        _columnsDriverHistory.put("driveDistance", new TableInfo.Column("driveDistance", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("odometerSource", new TableInfo.Column("odometerSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("recordOrigin", new TableInfo.Column("recordOrigin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("recordStatus", new TableInfo.Column("recordStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("rejectionReason", new TableInfo.Column("rejectionReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("regulationMode", new TableInfo.Column("regulationMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("relatedUuid", new TableInfo.Column("relatedUuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("shippingDocsManifestNo", new TableInfo.Column("shippingDocsManifestNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("speedKph", new TableInfo.Column("speedKph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("trailerNumbers", new TableInfo.Column("trailerNumbers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("vin", new TableInfo.Column("vin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("isDriverEdit", new TableInfo.Column("isDriverEdit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("modifiedAt", new TableInfo.Column("modifiedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("validBeginTime", new TableInfo.Column("validBeginTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("validEndTime", new TableInfo.Column("validEndTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("rejectedByUserServerIds", new TableInfo.Column("rejectedByUserServerIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverHistory = new HashSet<TableInfo.ForeignKey>(1);
        // Cascade from Asset on vehicleAssetId; rows with NULL vehicleAssetId are not affected by
        // any Asset deletion.
        _foreignKeysDriverHistory.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION", Arrays.asList("vehicleAssetId"), Arrays.asList("_id")));
        // Three indices: unique serverId, and non-unique vehicleAssetId and uuid.
        final HashSet<TableInfo.Index> _indicesDriverHistory = new HashSet<TableInfo.Index>(3);
        _indicesDriverHistory.add(new TableInfo.Index("index_DriverHistory_serverId", true, Arrays.asList("serverId")));
        _indicesDriverHistory.add(new TableInfo.Index("index_DriverHistory_vehicleAssetId", false, Arrays.asList("vehicleAssetId")));
        _indicesDriverHistory.add(new TableInfo.Index("index_DriverHistory_uuid", false, Arrays.asList("uuid")));
        final TableInfo _infoDriverHistory = new TableInfo("DriverHistory", _columnsDriverHistory, _foreignKeysDriverHistory, _indicesDriverHistory);
        final TableInfo _existingDriverHistory = TableInfo.read(_db, "DriverHistory");
        if (!_infoDriverHistory.equals(_existingDriverHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverHistory(com.solnonia.vtlib.model.impl.DriverHistory).\n"
                  + " Expected:\n" + _infoDriverHistory + "\n"
                  + " Found:\n" + _existingDriverHistory);
        }
        // Thirty-two columns; accountServerId, userServerId and eventTime are required, while the
        // available* counters and location fields are nullable.
        final HashMap<String, TableInfo.Column> _columnsDriverStatus = new HashMap<String, TableInfo.Column>(32);
        _columnsDriverStatus.put("accountServerId", new TableInfo.Column("accountServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("assetId", new TableInfo.Column("assetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableBreak", new TableInfo.Column("availableBreak", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableCycle", new TableInfo.Column("availableCycle", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableDrive", new TableInfo.Column("availableDrive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableShift", new TableInfo.Column("availableShift", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("engineHours", new TableInfo.Column("engineHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("fuelLevel", new TableInfo.Column("fuelLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeHowMuch", new TableInfo.Column("gainTimeHowMuch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeHowMuchNextDay", new TableInfo.Column("gainTimeHowMuchNextDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeWhen", new TableInfo.Column("gainTimeWhen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeWhich", new TableInfo.Column("gainTimeWhich", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gpsSource", new TableInfo.Column("gpsSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("heading", new TableInfo.Column("heading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("mobileOSVersion", new TableInfo.Column("mobileOSVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("nextViolation", new TableInfo.Column("nextViolation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("nextViolationTimestamp", new TableInfo.Column("nextViolationTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("softwareVersion", new TableInfo.Column("softwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("speedKph", new TableInfo.Column("speedKph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("vbusConnected", new TableInfo.Column("vbusConnected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("vehiclePowerOn", new TableInfo.Column("vehiclePowerOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriverStatus = new HashSet<TableInfo.Index>(2);
        // Both DriverStatus indices are non-unique, so many status rows per user and per time
        // value are allowed.
        _indicesDriverStatus.add(new TableInfo.Index("index_DriverStatus_eventTime", false, Arrays.asList("eventTime")));
        _indicesDriverStatus.add(new TableInfo.Index("index_DriverStatus_userServerId", false, Arrays.asList("userServerId")));
        final TableInfo _infoDriverStatus = new TableInfo("DriverStatus", _columnsDriverStatus, _foreignKeysDriverStatus, _indicesDriverStatus);
        final TableInfo _existingDriverStatus = TableInfo.read(_db, "DriverStatus");
        if (!_infoDriverStatus.equals(_existingDriverStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverStatus(com.solnonia.vtlib.model.impl.DriverStatus).\n"
                  + " Expected:\n" + _infoDriverStatus + "\n"
                  + " Found:\n" + _existingDriverStatus);
        }
        // Twenty-six columns; certifyMessage, inspectionType, inspectorType, location and status
        // are required text.
        final HashMap<String, TableInfo.Column> _columnsDvir = new HashMap<String, TableInfo.Column>(26);
        _columnsDvir.put("accountServerId", new TableInfo.Column("accountServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("certifyMessage", new TableInfo.Column("certifyMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("condition", new TableInfo.Column("condition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("generalComments", new TableInfo.Column("generalComments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("inspectionType", new TableInfo.Column("inspectionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("inspectorType", new TableInfo.Column("inspectorType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("driverName", new TableInfo.Column("driverName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("driverDate", new TableInfo.Column("driverDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("mechanicName", new TableInfo.Column("mechanicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("mechanicDate", new TableInfo.Column("mechanicDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("mechanicComment", new TableInfo.Column("mechanicComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("reviewerName", new TableInfo.Column("reviewerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("reviewerDate", new TableInfo.Column("reviewerDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("reviewerComment", new TableInfo.Column("reviewerComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expected default text for allowedSignatures, matching the DEFAULT clause in the Dvir
        // DDL; it is one of two columns in the schema with a non-null expected default.
        _columnsDvir.put("allowedSignatures", new TableInfo.Column("allowedSignatures", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvir = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDvir = new HashSet<TableInfo.Index>(1);
        _indicesDvir.add(new TableInfo.Index("index_Dvir_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDvir = new TableInfo("Dvir", _columnsDvir, _foreignKeysDvir, _indicesDvir);
        final TableInfo _existingDvir = TableInfo.read(_db, "Dvir");
        if (!_infoDvir.equals(_existingDvir)) {
          return new RoomOpenHelper.ValidationResult(false, "Dvir(com.solnonia.vtlib.model.impl.Dvir).\n"
                  + " Expected:\n" + _infoDvir + "\n"
                  + " Found:\n" + _existingDvir);
        }
        // Eight columns; dvirFormId is the link to the parent form.
        final HashMap<String, TableInfo.Column> _columnsDvirArea = new HashMap<String, TableInfo.Column>(8);
        _columnsDvirArea.put("dvirFormId", new TableInfo.Column("dvirFormId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirArea = new HashSet<TableInfo.ForeignKey>(1);
        // Cascade from DvirForm; the index on dvirFormId added below keeps that cascade from
        // scanning every area.
        _foreignKeysDvirArea.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION", Arrays.asList("dvirFormId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirArea = new HashSet<TableInfo.Index>(2);
        _indicesDvirArea.add(new TableInfo.Index("index_DvirArea_serverId", true, Arrays.asList("serverId")));
        _indicesDvirArea.add(new TableInfo.Index("index_DvirArea_dvirFormId", false, Arrays.asList("dvirFormId")));
        final TableInfo _infoDvirArea = new TableInfo("DvirArea", _columnsDvirArea, _foreignKeysDvirArea, _indicesDvirArea);
        final TableInfo _existingDvirArea = TableInfo.read(_db, "DvirArea");
        if (!_infoDvirArea.equals(_existingDvirArea)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirArea(com.solnonia.vtlib.model.impl.DvirArea).\n"
                  + " Expected:\n" + _infoDvirArea + "\n"
                  + " Found:\n" + _existingDvirArea);
        }
        // Thirteen columns; isTemplate is a required flag and userServerId is nullable here,
        // unlike most tables.
        final HashMap<String, TableInfo.Column> _columnsDvirForm = new HashMap<String, TableInfo.Column>(13);
        _columnsDvirForm.put("accountServerId", new TableInfo.Column("accountServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("equipmentId", new TableInfo.Column("equipmentId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("isTemplate", new TableInfo.Column("isTemplate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirForm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDvirForm = new HashSet<TableInfo.Index>(1);
        _indicesDvirForm.add(new TableInfo.Index("index_DvirForm_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDvirForm = new TableInfo("DvirForm", _columnsDvirForm, _foreignKeysDvirForm, _indicesDvirForm);
        final TableInfo _existingDvirForm = TableInfo.read(_db, "DvirForm");
        if (!_infoDvirForm.equals(_existingDvirForm)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirForm(com.solnonia.vtlib.model.impl.DvirForm).\n"
                  + " Expected:\n" + _infoDvirForm + "\n"
                  + " Found:\n" + _existingDvirForm);
        }
        // Same column layout as the other media tables; only the foreign key target differs.
        final HashMap<String, TableInfo.Column> _columnsDvirFormMediaMap = new HashMap<String, TableInfo.Column>(6);
        _columnsDvirFormMediaMap.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirFormMediaMap = new HashSet<TableInfo.ForeignKey>(1);
        // Cascade from DvirForm via modelReferenceId.
        _foreignKeysDvirFormMediaMap.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION", Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirFormMediaMap = new HashSet<TableInfo.Index>(1);
        _indicesDvirFormMediaMap.add(new TableInfo.Index("index_DvirFormMediaMap_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirFormMediaMap = new TableInfo("DvirFormMediaMap", _columnsDvirFormMediaMap, _foreignKeysDvirFormMediaMap, _indicesDvirFormMediaMap);
        final TableInfo _existingDvirFormMediaMap = TableInfo.read(_db, "DvirFormMediaMap");
        if (!_infoDvirFormMediaMap.equals(_existingDvirFormMediaMap)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirFormMediaMap(com.solnonia.vtlib.media.DvirFormMediaMap).\n"
                  + " Expected:\n" + _infoDvirFormMediaMap + "\n"
                  + " Found:\n" + _existingDvirFormMediaMap);
        }
        // Eighteen columns; comments, repair fields, severity, timestamp and value are nullable,
        // while name, type, orderIndex and dvirAreaId are required.
        final HashMap<String, TableInfo.Column> _columnsDvirPoint = new HashMap<String, TableInfo.Column>(18);
        _columnsDvirPoint.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("mechanicComment", new TableInfo.Column("mechanicComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("reviewerComment", new TableInfo.Column("reviewerComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("dvirAreaId", new TableInfo.Column("dvirAreaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairComment", new TableInfo.Column("repairComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairOrderNumber", new TableInfo.Column("repairOrderNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairedStatus", new TableInfo.Column("repairedStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("severity", new TableInfo.Column("severity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirPoint = new HashSet<TableInfo.ForeignKey>(1);
        // Cascade from DvirArea, the middle step of the form, area, point chain.
        _foreignKeysDvirPoint.add(new TableInfo.ForeignKey("DvirArea", "CASCADE", "NO ACTION", Arrays.asList("dvirAreaId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirPoint = new HashSet<TableInfo.Index>(2);
        _indicesDvirPoint.add(new TableInfo.Index("index_DvirPoint_serverId", true, Arrays.asList("serverId")));
        _indicesDvirPoint.add(new TableInfo.Index("index_DvirPoint_dvirAreaId", false, Arrays.asList("dvirAreaId")));
        final TableInfo _infoDvirPoint = new TableInfo("DvirPoint", _columnsDvirPoint, _foreignKeysDvirPoint, _indicesDvirPoint);
        final TableInfo _existingDvirPoint = TableInfo.read(_db, "DvirPoint");
        if (!_infoDvirPoint.equals(_existingDvirPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirPoint(com.solnonia.vtlib.model.impl.DvirPoint).\n"
                  + " Expected:\n" + _infoDvirPoint + "\n"
                  + " Found:\n" + _existingDvirPoint);
        }
        // Media rows for individual inspection points.
        final HashMap<String, TableInfo.Column> _columnsDvirPointToMedia = new HashMap<String, TableInfo.Column>(6);
        _columnsDvirPointToMedia.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirPointToMedia = new HashSet<TableInfo.ForeignKey>(1);
        // Cascade from DvirPoint, so deleting a point, its area or its form removes these rows.
        _foreignKeysDvirPointToMedia.add(new TableInfo.ForeignKey("DvirPoint", "CASCADE", "NO ACTION", Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirPointToMedia = new HashSet<TableInfo.Index>(1);
        _indicesDvirPointToMedia.add(new TableInfo.Index("index_DvirPointToMedia_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirPointToMedia = new TableInfo("DvirPointToMedia", _columnsDvirPointToMedia, _foreignKeysDvirPointToMedia, _indicesDvirPointToMedia);
        final TableInfo _existingDvirPointToMedia = TableInfo.read(_db, "DvirPointToMedia");
        if (!_infoDvirPointToMedia.equals(_existingDvirPointToMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirPointToMedia(com.solnonia.vtlib.media.DvirPointToMedia).\n"
                  + " Expected:\n" + _infoDvirPointToMedia + "\n"
                  + " Found:\n" + _existingDvirPointToMedia);
        }
        // Three columns with _id at key position 1; dvirId and dvirFormId are outside the key,
        // which is why duplicate pairs are not prevented.
        final HashMap<String, TableInfo.Column> _columnsDvirToDvirForm = new HashMap<String, TableInfo.Column>(3);
        _columnsDvirToDvirForm.put("dvirId", new TableInfo.Column("dvirId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirToDvirForm.put("dvirFormId", new TableInfo.Column("dvirFormId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirToDvirForm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirToDvirForm = new HashSet<TableInfo.ForeignKey>(2);
        // Two cascading keys, to Dvir and to DvirForm; either parent's deletion removes the link
        // row.
        _foreignKeysDvirToDvirForm.add(new TableInfo.ForeignKey("Dvir", "CASCADE", "NO ACTION", Arrays.asList("dvirId"), Arrays.asList("_id")));
        _foreignKeysDvirToDvirForm.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION", Arrays.asList("dvirFormId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirToDvirForm = new HashSet<TableInfo.Index>(2);
        _indicesDvirToDvirForm.add(new TableInfo.Index("index_DvirToDvirForm_dvirId", false, Arrays.asList("dvirId")));
        _indicesDvirToDvirForm.add(new TableInfo.Index("index_DvirToDvirForm_dvirFormId", false, Arrays.asList("dvirFormId")));
        final TableInfo _infoDvirToDvirForm = new TableInfo("DvirToDvirForm", _columnsDvirToDvirForm, _foreignKeysDvirToDvirForm, _indicesDvirToDvirForm);
        final TableInfo _existingDvirToDvirForm = TableInfo.read(_db, "DvirToDvirForm");
        if (!_infoDvirToDvirForm.equals(_existingDvirToDvirForm)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirToDvirForm(com.solnonia.vtlib.model.impl.DvirToDvirForm).\n"
                  + " Expected:\n" + _infoDvirToDvirForm + "\n"
                  + " Found:\n" + _existingDvirToDvirForm);
        }
        // Seven columns; signatureType is required text.
        final HashMap<String, TableInfo.Column> _columnsDvirSignature = new HashMap<String, TableInfo.Column>(7);
        _columnsDvirSignature.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("signatureType", new TableInfo.Column("signatureType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirSignature = new HashSet<TableInfo.ForeignKey>(1);
        // Cascade from Dvir via modelReferenceId.
        _foreignKeysDvirSignature.add(new TableInfo.ForeignKey("Dvir", "CASCADE", "NO ACTION", Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirSignature = new HashSet<TableInfo.Index>(1);
        _indicesDvirSignature.add(new TableInfo.Index("index_DvirSignature_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirSignature = new TableInfo("DvirSignature", _columnsDvirSignature, _foreignKeysDvirSignature, _indicesDvirSignature);
        final TableInfo _existingDvirSignature = TableInfo.read(_db, "DvirSignature");
        if (!_infoDvirSignature.equals(_existingDvirSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirSignature(com.solnonia.vtlib.media.DvirSignature).\n"
                  + " Expected:\n" + _infoDvirSignature + "\n"
                  + " Found:\n" + _existingDvirSignature);
        }
        // Twelve columns; endTimestamp and driverHistoryUUID are the nullable data columns.
        final HashMap<String, TableInfo.Column> _columnsEldMalfunction = new HashMap<String, TableInfo.Column>(12);
        _columnsEldMalfunction.put("beginTimestamp", new TableInfo.Column("beginTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("driverHistoryUUID", new TableInfo.Column("driverHistoryUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEldMalfunction = new HashSet<TableInfo.ForeignKey>(1);
        // Cascade from Asset; since vehicleAssetId is NOT NULL, every malfunction row is subject
        // to it.
        _foreignKeysEldMalfunction.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION", Arrays.asList("vehicleAssetId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesEldMalfunction = new HashSet<TableInfo.Index>(2);
        _indicesEldMalfunction.add(new TableInfo.Index("index_EldMalfunction_serverId", true, Arrays.asList("serverId")));
        _indicesEldMalfunction.add(new TableInfo.Index("index_EldMalfunction_vehicleAssetId", false, Arrays.asList("vehicleAssetId")));
        final TableInfo _infoEldMalfunction = new TableInfo("EldMalfunction", _columnsEldMalfunction, _foreignKeysEldMalfunction, _indicesEldMalfunction);
        final TableInfo _existingEldMalfunction = TableInfo.read(_db, "EldMalfunction");
        if (!_infoEldMalfunction.equals(_existingEldMalfunction)) {
          return new RoomOpenHelper.ValidationResult(false, "EldMalfunction(com.solnonia.vtlib.model.impl.EldMalfunction).\n"
                  + " Expected:\n" + _infoEldMalfunction + "\n"
                  + " Found:\n" + _existingEldMalfunction);
        }
        // Six columns, no tail columns, no foreign keys.
        final HashMap<String, TableInfo.Column> _columnsFailedResourceSync = new HashMap<String, TableInfo.Column>(6);
        _columnsFailedResourceSync.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("numNonIoFailures", new TableInfo.Column("numNonIoFailures", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("objectId", new TableInfo.Column("objectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("objectLastChangedDate", new TableInfo.Column("objectLastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("objectType", new TableInfo.Column("objectType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFailedResourceSync = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFailedResourceSync = new HashSet<TableInfo.Index>(1);
        // Column order (objectType, objectId, objectLastChangedDate) must match the DDL exactly.
        _indicesFailedResourceSync.add(new TableInfo.Index("index_FailedResourceSync_objectType_objectId_objectLastChangedDate", true, Arrays.asList("objectType", "objectId", "objectLastChangedDate")));
        final TableInfo _infoFailedResourceSync = new TableInfo("FailedResourceSync", _columnsFailedResourceSync, _foreignKeysFailedResourceSync, _indicesFailedResourceSync);
        final TableInfo _existingFailedResourceSync = TableInfo.read(_db, "FailedResourceSync");
        if (!_infoFailedResourceSync.equals(_existingFailedResourceSync)) {
          return new RoomOpenHelper.ValidationResult(false, "FailedResourceSync(com.solnonia.vtlib.model.impl.FailedResourceSync).\n"
                  + " Expected:\n" + _infoFailedResourceSync + "\n"
                  + " Found:\n" + _existingFailedResourceSync);
        }
        // No _id: primary-key positions are userServerId 1, objectType 2, method 3, matching
        // PRIMARY KEY(userServerId, objectType, method); timestamp is position 0, outside the key.
        final HashMap<String, TableInfo.Column> _columnsRequestMetric = new HashMap<String, TableInfo.Column>(4);
        _columnsRequestMetric.put("objectType", new TableInfo.Column("objectType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestMetric.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestMetric.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestMetric.put("method", new TableInfo.Column("method", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestMetric = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestMetric = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestMetric = new TableInfo("RequestMetric", _columnsRequestMetric, _foreignKeysRequestMetric, _indicesRequestMetric);
        final TableInfo _existingRequestMetric = TableInfo.read(_db, "RequestMetric");
        if (!_infoRequestMetric.equals(_existingRequestMetric)) {
          return new RoomOpenHelper.ValidationResult(false, "RequestMetric(com.solnonia.vtlib.model.impl.RequestMetric).\n"
                  + " Expected:\n" + _infoRequestMetric + "\n"
                  + " Found:\n" + _existingRequestMetric);
        }
        // Nine columns, _id listed first here as in the DDL; the map's insertion order does not
        // affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsRequestDataMetric = new HashMap<String, TableInfo.Column>(9);
        _columnsRequestDataMetric.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("compressedRequestLength", new TableInfo.Column("compressedRequestLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("requestLength", new TableInfo.Column("requestLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("compressedResponseLength", new TableInfo.Column("compressedResponseLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("responseLength", new TableInfo.Column("responseLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("user", new TableInfo.Column("user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestDataMetric = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestDataMetric = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestDataMetric = new TableInfo("RequestDataMetric", _columnsRequestDataMetric, _foreignKeysRequestDataMetric, _indicesRequestDataMetric);
        final TableInfo _existingRequestDataMetric = TableInfo.read(_db, "RequestDataMetric");
        if (!_infoRequestDataMetric.equals(_existingRequestDataMetric)) {
          return new RoomOpenHelper.ValidationResult(false, "RequestDataMetric(com.solnonia.vtlib.model.impl.RequestDataMetric).\n"
                  + " Expected:\n" + _infoRequestDataMetric + "\n"
                  + " Found:\n" + _existingRequestDataMetric);
        }
        // Nineteen Terminal columns; ymRadiusThresholdKm and deletedAt are the nullable data
        // columns.
        final HashMap<String, TableInfo.Column> _columnsTerminal = new HashMap<String, TableInfo.Column>(19);
        _columnsTerminal.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("isMainOffice", new TableInfo.Column("isMainOffice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("postalCode", new TableInfo.Column("postalCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("startTimeOfDay", new TableInfo.Column("startTimeOfDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("street", new TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("terminalCode", new TableInfo.Column("terminalCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("timeZone", new TableInfo.Column("timeZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("ymRadiusThresholdKm", new TableInfo.Column("ymRadiusThresholdKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTerminal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTerminal = new HashSet<TableInfo.Index>(1);
        _indicesTerminal.add(new TableInfo.Index("index_Terminal_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoTerminal = new TableInfo("Terminal", _columnsTerminal, _foreignKeysTerminal, _indicesTerminal);
        final TableInfo _existingTerminal = TableInfo.read(_db, "Terminal");
        if (!_infoTerminal.equals(_existingTerminal)) {
          return new RoomOpenHelper.ValidationResult(false, "Terminal(com.solnonia.vtlib.model.impl.Terminal).\n"
                  + " Expected:\n" + _infoTerminal + "\n"
                  + " Found:\n" + _existingTerminal);
        }
        // Four columns; no serverId tail since cache entries are local.
        final HashMap<String, TableInfo.Column> _columnsWebPageCacheInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsWebPageCacheInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebPageCacheInfo.put("cacheUrl", new TableInfo.Column("cacheUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebPageCacheInfo.put("cacheTimestamp", new TableInfo.Column("cacheTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebPageCacheInfo.put("cacheExpirationTimestamp", new TableInfo.Column("cacheExpirationTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebPageCacheInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebPageCacheInfo = new HashSet<TableInfo.Index>(1);
        // Unique index on cacheUrl, matching CREATE UNIQUE INDEX in the DDL.
        _indicesWebPageCacheInfo.add(new TableInfo.Index("index_WebPageCacheInfo_cacheUrl", true, Arrays.asList("cacheUrl")));
        final TableInfo _infoWebPageCacheInfo = new TableInfo("WebPageCacheInfo", _columnsWebPageCacheInfo, _foreignKeysWebPageCacheInfo, _indicesWebPageCacheInfo);
        final TableInfo _existingWebPageCacheInfo = TableInfo.read(_db, "WebPageCacheInfo");
        if (!_infoWebPageCacheInfo.equals(_existingWebPageCacheInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "WebPageCacheInfo(com.solnonia.vtlib.model.impl.WebPageCacheInfo).\n"
                  + " Expected:\n" + _infoWebPageCacheInfo + "\n"
                  + " Found:\n" + _existingWebPageCacheInfo);
        }
        // Six columns, with the key named id instead of _id.
        final HashMap<String, TableInfo.Column> _columnsUnassignedInterEvent = new HashMap<String, TableInfo.Column>(6);
        _columnsUnassignedInterEvent.put("engineHours", new TableInfo.Column("engineHours", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("gpsDateTime", new TableInfo.Column("gpsDateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("odometer", new TableInfo.Column("odometer", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key position 1 on id; renaming it to _id in the entity without a migration would fail
        // this comparison.
        _columnsUnassignedInterEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnassignedInterEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnassignedInterEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnassignedInterEvent = new TableInfo("UnassignedInterEvent", _columnsUnassignedInterEvent, _foreignKeysUnassignedInterEvent, _indicesUnassignedInterEvent);
        final TableInfo _existingUnassignedInterEvent = TableInfo.read(_db, "UnassignedInterEvent");
        if (!_infoUnassignedInterEvent.equals(_existingUnassignedInterEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "UnassignedInterEvent(com.solnonia.vtlib.model.impl.UnassignedInterEvent).\n"
                  + " Expected:\n" + _infoUnassignedInterEvent + "\n"
                  + " Found:\n" + _existingUnassignedInterEvent);
        }
        // Fourteen User columns; deletedAt is the only nullable data column.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(14);
        _columnsUser.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("enabledFeatures", new TableInfo.Column("enabledFeatures", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("homeTerminalId", new TableInfo.Column("homeTerminalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("permissions", new TableInfo.Column("permissions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("suffix", new TableInfo.Column("suffix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        _indicesUser.add(new TableInfo.Index("index_User_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.solnonia.vtlib.model.impl.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Eight UserPreference columns, all required except serverId.
        final HashMap<String, TableInfo.Column> _columnsUserPreference = new HashMap<String, TableInfo.Column>(8);
        _columnsUserPreference.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("prefType", new TableInfo.Column("prefType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("stringVal", new TableInfo.Column("stringVal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPreference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPreference = new HashSet<TableInfo.Index>(2);
        _indicesUserPreference.add(new TableInfo.Index("index_UserPreference_serverId", true, Arrays.asList("serverId")));
        // Unique composite index in (key, userServerId) order, matching the DDL.
        _indicesUserPreference.add(new TableInfo.Index("index_UserPreference_key_userServerId", true, Arrays.asList("key", "userServerId")));
        final TableInfo _infoUserPreference = new TableInfo("UserPreference", _columnsUserPreference, _foreignKeysUserPreference, _indicesUserPreference);
        final TableInfo _existingUserPreference = TableInfo.read(_db, "UserPreference");
        if (!_infoUserPreference.equals(_existingUserPreference)) {
          return new RoomOpenHelper.ValidationResult(false, "UserPreference(com.solnonia.vtlib.model.impl.UserPreference).\n"
                  + " Expected:\n" + _infoUserPreference + "\n"
                  + " Found:\n" + _existingUserPreference);
        }
        // Capacity 49 matches the forty-nine VbusData columns; timestamp, engineRpm, speedKph,
        // odometerKm, engineHours and their *Timestamp companions are required, most other
        // readings are nullable.
        final HashMap<String, TableInfo.Column> _columnsVbusData = new HashMap<String, TableInfo.Column>(49);
        _columnsVbusData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineRpm", new TableInfo.Column("engineRpm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("speedKph", new TableInfo.Column("speedKph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineHours", new TableInfo.Column("engineHours", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("driverHistoryId", new TableInfo.Column("driverHistoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("batteryVoltage", new TableInfo.Column("batteryVoltage", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("deviceSerialNumber", new TableInfo.Column("deviceSerialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("dtc", new TableInfo.Column("dtc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("dtcTimestamp", new TableInfo.Column("dtcTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineCoolantTempCelsius", new TableInfo.Column("engineCoolantTempCelsius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineOilPressurekPa", new TableInfo.Column("engineOilPressurekPa", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineRpmTimestamp", new TableInfo.Column("engineRpmTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineHoursTimestamp", new TableInfo.Column("engineHoursTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("fuelEconomy", new TableInfo.Column("fuelEconomy", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("fuelLevel", new TableInfo.Column("fuelLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("fuelRate", new TableInfo.Column("fuelRate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("gpsFixAccuracy", new TableInfo.Column("gpsFixAccuracy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("heading", new TableInfo.Column("heading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("highResOdometerKm", new TableInfo.Column("highResOdometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("highResOdometerTimestamp", new TableInfo.Column("highResOdometerTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("highResTripKm", new TableInfo.Column("highResTripKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("ignition", new TableInfo.Column("ignition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("latlonTimestamp", new TableInfo.Column("latlonTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("managerName", new TableInfo.Column("managerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("milStatus", new TableInfo.Column("milStatus", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("odometerKmTimestamp", new TableInfo.Column("odometerKmTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("parkingBrake", new TableInfo.Column("parkingBrake", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("ptoStatus", new TableInfo.Column("ptoStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("satellite", new TableInfo.Column("satellite", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("seatBelt", new TableInfo.Column("seatBelt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("throttle", new TableInfo.Column("throttle", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("totalFuelUsed", new TableInfo.Column("totalFuelUsed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("transCurrentGear", new TableInfo.Column("transCurrentGear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("tripEngineHours", new TableInfo.Column("tripEngineHours", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("tripFuelUsed", new TableInfo.Column("tripFuelUsed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("tripOdometerKm", new TableInfo.Column("tripOdometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("turnSignal", new TableInfo.Column("turnSignal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("speedKphTimestamp", new TableInfo.Column("speedKphTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("vin", new TableInfo.Column("vin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVbusData = new HashSet<TableInfo.ForeignKey>(2);
        // SET NULL here must match ON DELETE SET NULL in the DDL for both references; switching
        // either to CASCADE would delete readings with their parent and fail this check until both
        // sides agree.
        _foreignKeysVbusData.add(new TableInfo.ForeignKey("Asset", "SET NULL", "NO ACTION", Arrays.asList("vehicleAssetId"), Arrays.asList("_id")));
        _foreignKeysVbusData.add(new TableInfo.ForeignKey("DriverHistory", "SET NULL", "NO ACTION", Arrays.asList("driverHistoryId"), Arrays.asList("_id")));
        // Four indices: unique serverId plus non-unique timestamp, driverHistoryId and
        // vehicleAssetId.
        final HashSet<TableInfo.Index> _indicesVbusData = new HashSet<TableInfo.Index>(4);
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_serverId", true, Arrays.asList("serverId")));
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_timestamp", false, Arrays.asList("timestamp")));
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_driverHistoryId", false, Arrays.asList("driverHistoryId")));
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_vehicleAssetId", false, Arrays.asList("vehicleAssetId")));
        final TableInfo _infoVbusData = new TableInfo("VbusData", _columnsVbusData, _foreignKeysVbusData, _indicesVbusData);
        final TableInfo _existingVbusData = TableInfo.read(_db, "VbusData");
        if (!_infoVbusData.equals(_existingVbusData)) {
          return new RoomOpenHelper.ValidationResult(false, "VbusData(com.solnonia.vtlib.model.impl.VbusData).\n"
                  + " Expected:\n" + _infoVbusData + "\n"
                  + " Found:\n" + _existingVbusData);
        }
        // Four columns; both flags are required integers.
        final HashMap<String, TableInfo.Column> _columnsLoggedInUser = new HashMap<String, TableInfo.Column>(4);
        _columnsLoggedInUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoggedInUser.put("isForegroundAccount", new TableInfo.Column("isForegroundAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoggedInUser.put("isBackgroundAccount", new TableInfo.Column("isBackgroundAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoggedInUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoggedInUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoggedInUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoggedInUser = new TableInfo("LoggedInUser", _columnsLoggedInUser, _foreignKeysLoggedInUser, _indicesLoggedInUser);
        final TableInfo _existingLoggedInUser = TableInfo.read(_db, "LoggedInUser");
        if (!_infoLoggedInUser.equals(_existingLoggedInUser)) {
          // The table is named LoggedInUser while the message names the entity class VtAccount, so
          // a failure here points to that class rather than one sharing the table's name.
          return new RoomOpenHelper.ValidationResult(false, "LoggedInUser(com.solnonia.vtlib.model.impl.VtAccount).\n"
                  + " Expected:\n" + _infoLoggedInUser + "\n"
                  + " Found:\n" + _existingLoggedInUser);
        }
        // Reached only when every table above compared equal; the null message means nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing runs after migrations; FTS triggers removed in onPreMigrate are not recreated
      // since no FTS table is declared.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "433098b9b0840deef8dec317dd90677e", "9fb039853203f1ad51d0cb207ed10831");
    // The callback is attached to the SQLite configuration together with the context and file name
    // from Room's configuration; a null name in that configuration gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper, so tests or alternative SQLite
    // implementations can supply their own factory without changes here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Builds the tracker that tells observers which tables changed after a write.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no FTS shadow tables and no database views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracked names must match the table names exactly; a table missing from this list would
    // never notify observers, so queries on it would not refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AccountProperty","Asset","AssetStatus","AssetToForm","AssetVisibilitySet","DeviceManagerConnectionStatus","DriverCalc","DriverDaily","DriverDailyDocument","DriverDailyDocumentMedia","DriverDailyField","DriverHistory","DriverStatus","Dvir","DvirArea","DvirForm","DvirFormMediaMap","DvirPoint","DvirPointToMedia","DvirToDvirForm","DvirSignature","EldMalfunction","FailedResourceSync","RequestMetric","RequestDataMetric","Terminal","WebPageCacheInfo","UnassignedInterEvent","User","UserPreference","VbusData","LoggedInUser");
  }

  /**
   * Deletes every row from every entity table in one transaction, then compacts the file. Table
   * structure, indices and room_master_table stay in place. AUTOINCREMENT counters in
   * sqlite_sequence are not reset by DELETE, so new rows continue numbering after the largest id
   * ever used.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM below can take long on a
    // large file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Picks between two ways of letting parent rows be deleted while child rows still exist:
    // deferring foreign-key checks to commit on LOLLIPOP and later, or switching enforcement off
    // on earlier API levels.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      // Must run before beginTransaction, because SQLite ignores changes to foreign_keys while a
      // transaction is open.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // Opens the transaction through the base class so Room's own transaction bookkeeping stays
      // consistent with the connection.
      super.beginTransaction();
      // defer_foreign_keys applies only to the current transaction and resets when it ends, so it
      // has to be set after beginTransaction; violations are then checked at commit, when every
      // table is already empty.
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Tables are emptied in the same order as they were created, parents before some children;
      // cascades still fire immediately during these deletes, and the deferred check at commit
      // finds no remaining references.
      _db.execSQL("DELETE FROM `AccountProperty`");
      _db.execSQL("DELETE FROM `Asset`");
      _db.execSQL("DELETE FROM `AssetStatus`");
      _db.execSQL("DELETE FROM `AssetToForm`");
      _db.execSQL("DELETE FROM `AssetVisibilitySet`");
      _db.execSQL("DELETE FROM `DeviceManagerConnectionStatus`");
      _db.execSQL("DELETE FROM `DriverCalc`");
      _db.execSQL("DELETE FROM `DriverDaily`");
      _db.execSQL("DELETE FROM `DriverDailyDocument`");
      _db.execSQL("DELETE FROM `DriverDailyDocumentMedia`");
      _db.execSQL("DELETE FROM `DriverDailyField`");
      _db.execSQL("DELETE FROM `DriverHistory`");
      _db.execSQL("DELETE FROM `DriverStatus`");
      _db.execSQL("DELETE FROM `Dvir`");
      _db.execSQL("DELETE FROM `DvirArea`");
      _db.execSQL("DELETE FROM `DvirForm`");
      _db.execSQL("DELETE FROM `DvirFormMediaMap`");
      _db.execSQL("DELETE FROM `DvirPoint`");
      _db.execSQL("DELETE FROM `DvirPointToMedia`");
      _db.execSQL("DELETE FROM `DvirToDvirForm`");
      _db.execSQL("DELETE FROM `DvirSignature`");
      _db.execSQL("DELETE FROM `EldMalfunction`");
      _db.execSQL("DELETE FROM `FailedResourceSync`");
      _db.execSQL("DELETE FROM `RequestMetric`");
      _db.execSQL("DELETE FROM `RequestDataMetric`");
      _db.execSQL("DELETE FROM `Terminal`");
      _db.execSQL("DELETE FROM `WebPageCacheInfo`");
      _db.execSQL("DELETE FROM `UnassignedInterEvent`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `UserPreference`");
      _db.execSQL("DELETE FROM `VbusData`");
      _db.execSQL("DELETE FROM `LoggedInUser`");
      // Marks the transaction for commit; if any DELETE throws before this, endTransaction in the
      // finally block rolls everything back and no table is left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether setTransactionSuccessful was reached.
      super.endTransaction();
      // Restores enforcement on older API levels after the transaction, whether it committed or
      // not, so the connection does not stay without foreign keys.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; if the caller had an outer transaction open, the
      // connection is still in one and the file is not compacted this time.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Tells Room which type converter classes each DAO needs, so converters supplied to the builder
   * can be checked and matched before the DAOs run queries.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each of the ten DAO interfaces maps to the list its implementation reports; a DAO missing
    // from this map would have no required converters checked.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RequestDataMetricDao.class, RequestDataMetricDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RequestMetricDao.class, RequestMetricDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TerminalDao.class, TerminalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WebPageCacheInfoDao.class, WebPageCacheInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverDailyDocumentDao.class, DriverDailyDocumentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverDailyDocumentMediaDao.class, DriverDailyDocumentMediaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverDailyDocumentReadOnlyDao.class, DriverDailyDocumentReadOnlyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverStatusDao.class, DriverStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AssetStatusDao.class, AssetStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UnassignedInterEventDao.class, UnassignedInterEventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Every DAO getter follows the same double-checked pattern: a lock-free read of the volatile
   * field for the common case, then a second check under the lock so two threads racing on first
   * use still create only one instance.
   */
  @Override
  public RequestDataMetricDao requestDataMetricDao() {
    // Fast path: once the DAO exists, no lock is taken.
    if (_requestDataMetricDao != null) {
      return _requestDataMetricDao;
    } else {
      // The lock is this database object, shared by all ten getters, so first-time creation of
      // different DAOs is serialized against each other.
      synchronized(this) {
        // Re-checked under the lock because another thread may have created the DAO between the
        // first check and acquiring the lock.
        if(_requestDataMetricDao == null) {
          // The DAO receives this database, so it runs its SQL through the same connection,
          // transactions and invalidation tracker.
          _requestDataMetricDao = new RequestDataMetricDao_Impl(this);
        }
        return _requestDataMetricDao;
      }
    }
  }

  /**
   * Same lazy, single-instance creation as the other getters, for the DAO over the RequestMetric
   * table.
   */
  @Override
  public RequestMetricDao requestMetricDao() {
    if (_requestMetricDao != null) {
      return _requestMetricDao;
    } else {
      synchronized(this) {
        // Second check under the shared lock; a thread that lost the race returns the instance the
        // winner stored.
        if(_requestMetricDao == null) {
          _requestMetricDao = new RequestMetricDao_Impl(this);
        }
        return _requestMetricDao;
      }
    }
  }

  /**
   * Returns the one TerminalDao instance, created on first call under the shared lock.
   */
  @Override
  public TerminalDao terminalDao() {
    if (_terminalDao != null) {
      return _terminalDao;
    } else {
      synchronized(this) {
        // Created only if no other thread filled the field first.
        if(_terminalDao == null) {
          _terminalDao = new TerminalDao_Impl(this);
        }
        return _terminalDao;
      }
    }
  }

  /**
   * Single cached DAO for the WebPageCacheInfo table, built on first call.
   */
  @Override
  public WebPageCacheInfoDao webPageCacheInfoDao() {
    if (_webPageCacheInfoDao != null) {
      return _webPageCacheInfoDao;
    } else {
      synchronized(this) {
        // The null check inside the lock keeps a second instance from replacing the first.
        if(_webPageCacheInfoDao == null) {
          _webPageCacheInfoDao = new WebPageCacheInfoDao_Impl(this);
        }
        return _webPageCacheInfoDao;
      }
    }
  }

  /**
   * Single cached DAO for DriverDailyDocument rows, built on first call.
   */
  @Override
  public DriverDailyDocumentDao driverDailyDocumentDao() {
    if (_driverDailyDocumentDao != null) {
      return _driverDailyDocumentDao;
    } else {
      synchronized(this) {
        // Second check under the lock, as in the other getters.
        if(_driverDailyDocumentDao == null) {
          _driverDailyDocumentDao = new DriverDailyDocumentDao_Impl(this);
        }
        return _driverDailyDocumentDao;
      }
    }
  }

  /**
   * Single cached DAO for the media rows that cascade from DriverDailyDocument.
   */
  @Override
  public DriverDailyDocumentMediaDao driverDailyDocumentMediaDao() {
    if (_driverDailyDocumentMediaDao != null) {
      return _driverDailyDocumentMediaDao;
    } else {
      synchronized(this) {
        // Created at most once per database instance.
        if(_driverDailyDocumentMediaDao == null) {
          _driverDailyDocumentMediaDao = new DriverDailyDocumentMediaDao_Impl(this);
        }
        return _driverDailyDocumentMediaDao;
      }
    }
  }

  /**
   * A separate DAO type over driver daily documents, with its own cached field and the same lazy
   * creation.
   */
  @Override
  public DriverDailyDocumentReadOnlyDao driverDailyDocumentReadOnlyDao() {
    if (_driverDailyDocumentReadOnlyDao != null) {
      return _driverDailyDocumentReadOnlyDao;
    } else {
      synchronized(this) {
        // Re-checked under the shared lock before creating the instance.
        if(_driverDailyDocumentReadOnlyDao == null) {
          _driverDailyDocumentReadOnlyDao = new DriverDailyDocumentReadOnlyDao_Impl(this);
        }
        return _driverDailyDocumentReadOnlyDao;
      }
    }
  }

  /**
   * Single cached DAO for DriverStatus rows, built on first call.
   */
  @Override
  public DriverStatusDao driverStatusDao() {
    if (_driverStatusDao != null) {
      return _driverStatusDao;
    } else {
      synchronized(this) {
        // Created only when the field is still null inside the lock.
        if(_driverStatusDao == null) {
          _driverStatusDao = new DriverStatusDao_Impl(this);
        }
        return _driverStatusDao;
      }
    }
  }

  /**
   * Single cached DAO for AssetStatus rows, built on first call.
   */
  @Override
  public AssetStatusDao assetStatusDao() {
    if (_assetStatusDao != null) {
      return _assetStatusDao;
    } else {
      synchronized(this) {
        // Second null check under the shared lock, so concurrent first calls share one instance.
        if(_assetStatusDao == null) {
          _assetStatusDao = new AssetStatusDao_Impl(this);
        }
        return _assetStatusDao;
      }
    }
  }

  /**
   * Single cached DAO for UnassignedInterEvent rows, the last of the ten getters.
   */
  @Override
  public UnassignedInterEventDao unassignedInterEventDao() {
    if (_unassignedInterEventDao != null) {
      return _unassignedInterEventDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock; once set, the field is never cleared by this class.
        if(_unassignedInterEventDao == null) {
          _unassignedInterEventDao = new UnassignedInterEventDao_Impl(this);
        }
        return _unassignedInterEventDao;
      }
    }
  }
}
