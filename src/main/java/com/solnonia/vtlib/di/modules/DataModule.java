/*
 * Builds the library's data layer from a Context. Room DAOs come from one AppDatabase,
 * SQLite-style helpers are constructed straight from the Context, and each sync object combines an
 * API request, a local store, account utilities and a RequestMetricDao. The class keeps no fields,
 * so every result depends only on the arguments and on the constructors or accessors it calls. The
 * DataModule_Provide...Factory classes call these static methods and reject null results. The DVIR
 * helpers form a dependency chain: point media, then point, then area, then form, record and
 * template, then DvirDbHelper, so they must be supplied in that order.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

/**
 * Abstract, with only static members, so it cannot be instantiated directly and carries no state
 * between calls; any sharing of instances is decided by whatever calls these providers.
 */
public abstract class DataModule {

    /**
     * Every DAO provider below reads from the database returned here, and any reuse of an existing
     * database instance is left to AppDatabase.Companion.getDatabase.
     */
    static AppDatabase provideRoomDatabase(Context context) {
        return AppDatabase.Companion.getDatabase(context);
    }

    /**
     * DAO providers take the AppDatabase rather than a Context, so they depend on
     * provideRoomDatabase's result, while the helper providers are built directly from a Context
     * and never touch AppDatabase in this class.
     */
    static RequestDataMetricDao provideRequestDataMetricDao(
            AppDatabase appDatabase) {
        return appDatabase.requestDataMetricDao();
    }

    static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) {
        return appDatabase.driverStatusDao();
    }

    /**
     * Gives injection targets the resolver of whatever Context is passed in, rather than each
     * fetching it themselves.
     */
    static ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    /**
     * Each helper provider constructs a new instance on every call; this class keeps no copy, so
     * reuse across callers depends entirely on how the caller scopes the result.
     */
    static AccountPropertyDbHelper provideAccountPropertyDbHelper(
            Context context) {
        return new AccountPropertyDbHelper(context);
    }

    static AssetDbHelper provideAssetDbHelper(Context context) {
        return new AssetDbHelper(context);
    }

    static
    DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(
            Context context
    ) {
        return new DeviceManagerConnectionStatusDbHelper(context);
    }

    static DriverCalcDbHelper provideDriverCalcDbHelper(Context context) {
        return new DriverCalcDbHelper(context);
    }

    static DriverDailyDbHelper provideDriverDailyDbHelper(Context context) {
        return new DriverDailyDbHelper(context);
    }

    /**
     * Returns the same media DAO accessor that provideDriverDailyDocumentWithMediaDao also reads
     * when it assembles the combined DAO.
     */
    static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(
            AppDatabase appDatabase) {
        return appDatabase.driverDailyDocumentMediaDao();
    }

    static DriverDailyDocumentDao provideDriverDailyDocumentDao(
            AppDatabase appDatabase) {
        return appDatabase.driverDailyDocumentDao();
    }

    static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
        return appDatabase.assetStatusDao();
    }

    /**
     * This is the only provider that builds a DAO object itself instead of returning an accessor.
     * All four arguments come from the same AppDatabase, so the combined DAO and its parts work on
     * one database. The read-only document DAO is fetched only here and has no provider of its own
     * in this class.
     */
    static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(
            AppDatabase appDatabase) {
        return new DriverDailyDocumentWithMediaDao(
                appDatabase,
                appDatabase.driverDailyDocumentDao(),
                appDatabase.driverDailyDocumentMediaDao(),
                appDatabase.driverDailyDocumentReadOnlyDao()
        );
    }

    static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context context) {
        return new DriverHistoryDbHelper(context);
    }

    /**
     * Needs nothing but a Context, and its result feeds provideDvirDbHelper alongside the form
     * helper.
     */
    static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(
            Context context) {
        return new DvirSignatureMediaDbHelper(context);
    }

    /**
     * Top of the DVIR chain. Building it requires a form helper, which in turn needs an area
     * helper, a point helper and two media helpers, plus the signature media helper and
     * AccountGeneral. One DvirDbHelper therefore depends on six other helpers.
     */
    static DvirDbHelper provideDvirDbHelper(Context context,
            DvirFormDbHelper dvirFormDbHelper,
            DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper,
            AccountGeneral accountGeneral) {
        return new DvirDbHelper(context, dvirFormDbHelper, dvirSignatureMediaDbHelper,
                accountGeneral);
    }

    /**
     * The area helper wraps a point helper, so a point helper, and through it a point media
     * helper, must exist before any area helper can be built.
     */
    static DvirAreaDbHelper provideDvirAreaDbHelper(Context context,
            DvirPointDbHelper dvirPointDbHelper) {
        return new DvirAreaDbHelper(context, dvirPointDbHelper);
    }

    static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(Context context) {
        return new DvirFormMediaDbHelper(context);
    }

    static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(Context context) {
        return new DvirPointMediaDbHelper(context);
    }

    /**
     * The form, record and template helpers all take the same pair of area and form media helpers;
     * whether they end up sharing one instance of each depends on the caller's scoping, not on
     * this class.
     */
    static DvirFormDbHelper provideDvirFormDbHelper(Context context,
            DvirAreaDbHelper areaDbHelper,
            DvirFormMediaDbHelper formMediaDbHelper) {
        return new DvirFormDbHelper(context, areaDbHelper, formMediaDbHelper);
    }

    static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(Context context,
            DvirAreaDbHelper areaDbHelper, DvirFormMediaDbHelper formMediaDbHelper) {
        return new DvirFormRecordDbHelper(context, areaDbHelper, formMediaDbHelper);
    }

    static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(
            Context context,
            DvirAreaDbHelper areaDbHelper,
            DvirFormMediaDbHelper formMediaDbHelper) {
        return new DvirFormTemplateDbHelper(context, areaDbHelper, formMediaDbHelper);
    }

    /**
     * Bottom of the chain apart from the media helpers. Nothing in the DVIR group depends back on
     * the area or form helpers, so the chain has no cycle that would stop it from being built.
     */
    static DvirPointDbHelper provideDvirPointDbHelper(Context context,
            DvirPointMediaDbHelper dvirPointMediaDbHelper) {
        return new DvirPointDbHelper(context, dvirPointMediaDbHelper);
    }

    static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context context) {
        return new EldMalfunctionDbHelper(context);
    }

    /**
     * Every sync provider below takes this DAO as its last argument.
     */
    static RequestMetricDao provideRequestMetricDao(
            AppDatabase appDatabase
    ) {
        return appDatabase.requestMetricDao();
    }

    /**
     * Passed only to DriverDailySync and DvirSync; the other syncs are built without it.
     */
    static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(
            Context context) {
        return new FailedResourceSyncDbHelper(context);
    }

    /**
     * Used by TerminalSync in place of a context-built helper, making TerminalSync the one sync
     * whose local store is a Room DAO.
     */
    static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
        return appDatabase.terminalDao();
    }

    static UnassignedInterEventDao provideUnassignedInterEventDao(
            AppDatabase appDatabase
    ) {
        return appDatabase.unassignedInterEventDao();
    }

    static UserDbHelper provideUserDbHelper(Context context) {
        return new UserDbHelper(context);
    }

    static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context context) {
        return new UserPreferenceDbHelper(context);
    }

    static VbusDataDbHelper provideVbusDataDbHelper(Context context) {
        return new VbusDataDbHelper(context);
    }

    static WebPageCacheInfoDao provideWebPageCacheInfoDao(
            AppDatabase appDatabase
    ) {
        return appDatabase.webPageCacheInfoDao();
    }

    static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
        return new LoggedInUserDbHelper(context);
    }

    /**
     * Each sync provider passes its arguments positionally, in the order the sync's constructor
     * declares them. Reordering parameters here therefore needs a matching change to the
     * constructor, and to the factory class that calls this method. Every sync receives a Context,
     * an AccountGeneral, an AccountPropertyUtil and a RequestMetricDao.
     */
    static AccountPropertySync provideAccountPropertySync(
            Context context, AccountGeneral accountGeneral,
            AccountPropertyApiRequest apiRequest,
            AccountPropertyDbHelper dbHelper,
            AccountPropertyUtil accountPropertyUtil,
            RequestMetricDao requestMetricDao
    ) {
        return new AccountPropertySync(
                context,
                accountGeneral,
                apiRequest,
                dbHelper,
                accountPropertyUtil,
                requestMetricDao
        );
    }

    /**
     * Besides the common arguments, AssetSync takes ApplicationState and DriverDailyUtil.
     * ApplicationState reaches only the Asset, DriverDaily, DriverHistory and Dvir syncs.
     */
    static AssetSync provideAssetSync(
            Context context,
            ApplicationState appState,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            AssetApiRequest apiRequest,
            AssetDbHelper dbHelper,
            DriverDailyUtil driverDailyUtil,
            RequestMetricDao requestMetricDao
    ) {
        return new AssetSync(
                context,
                appState,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                driverDailyUtil,
                requestMetricDao
        );
    }

    /**
     * Takes DriverHistoryDbHelper as well as its own helper, so building this sync also requires a
     * history helper.
     */
    static DriverCalcSync provideDriverCalcSync(
            Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DriverCalcApiRequest apiRequest,
            DriverCalcDbHelper dbHelper,
            DriverHistoryDbHelper driverHistoryDbHelper,
            RequestMetricDao requestMetricDao
    ) {
        return new DriverCalcSync(
                context,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                driverHistoryDbHelper,
                requestMetricDao
        );
    }

    /**
     * Uses the combined document-with-media DAO from provideDriverDailyDocumentWithMediaDao rather
     * than separate document and media DAOs.
     */
    static DriverDailyDocumentSync provideDriverDailyDocumentSync(
            Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DriverDailyDocumentWithMediaApiRequest apiRequest,
            DriverDailyDocumentWithMediaDao dailyDocumentWithMediaDao,
            RequestMetricDao requestMetricDao
    ) {
        return new DriverDailyDocumentSync(
                context,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dailyDocumentWithMediaDao,
                requestMetricDao
        );
    }

    /**
     * Here requestMetricDao comes before driverDailyUtil and failedResourceSyncDbHelper, unlike
     * AssetSync where DriverDailyUtil precedes it; keep each call matching its own constructor.
     */
    static DriverDailySync provideDriverDailySync(
            Context context, ApplicationState appState,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DriverDailyApiRequest apiRequest,
            DriverDailyDbHelper dbHelper,
            RequestMetricDao requestMetricDao,
            DriverDailyUtil driverDailyUtil,
            FailedResourceSyncDbHelper failedResourceSyncDbHelper
    ) {
        return new DriverDailySync(
                context,
                appState,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                requestMetricDao,
                driverDailyUtil,
                failedResourceSyncDbHelper
        );
    }

    static DriverHistorySync provideDriverHistorySync(
            Context context, ApplicationState appState,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DriverHistoryApiRequest apiRequest,
            DriverHistoryDbHelper dbHelper,
            RequestMetricDao requestMetricDao
    ) {
        return new DriverHistorySync(
                context,
                appState,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                requestMetricDao
        );
    }

    /**
     * DvirFormRecordSync and DvirFormTemplateSync take the same DvirFormApiRequest type and differ
     * only in the local helper they write through.
     */
    static DvirFormRecordSync provideDvirFormRecordSync(
            Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DvirFormApiRequest apiRequest,
            DvirFormRecordDbHelper dbHelper,
            RequestMetricDao requestMetricDao
    ) {
        return new DvirFormRecordSync(
                context,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                requestMetricDao
        );
    }

    static DvirFormTemplateSync provideDvirFormTemplateSync(
            Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DvirFormApiRequest apiRequest,
            DvirFormTemplateDbHelper dbHelper,
            RequestMetricDao requestMetricDao
    ) {
        return new DvirFormTemplateSync(
                context,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                requestMetricDao
        );
    }

    /**
     * Takes both DvirDbHelper and DvirFormRecordDbHelper, so building it requires the whole DVIR
     * helper chain, together with ApplicationState and FailedResourceSyncDbHelper.
     */
    static DvirSync provideDvirSync(
            Context context, ApplicationState appState,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DvirApiRequest apiRequest,
            DvirDbHelper dvirDbHelper,
            DvirFormRecordDbHelper dvirFormRecordDbHelper,
            RequestMetricDao requestMetricDao,
            FailedResourceSyncDbHelper failedResourceSyncDbHelper
    ) {
        return new DvirSync(
                context,
                appState,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dvirDbHelper,
                dvirFormRecordDbHelper,
                requestMetricDao,
                failedResourceSyncDbHelper
        );
    }

    static
    EldMalfunctionSync provideEldMalfuctionSync(
            Context context,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            EldMalfunctionApiRequest apiRequest,
            EldMalfunctionDbHelper dbHelper,
            RequestMetricDao requestMetricDao
    ) {
        return new EldMalfunctionSync(
                context,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                requestMetricDao
        );
    }

    /**
     * The dao argument comes from provideTerminalDao, so this sync depends on AppDatabase rather
     * than on a Context-built helper.
     */
    static TerminalSync provideTerminalSync(
            Context context,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            TerminalApiRequest apiRequest,
            TerminalDao dao,
            RequestMetricDao requestMetricDao
    ) {
        return new TerminalSync(
                context,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dao,
                requestMetricDao
        );
    }

    static UserSync provideUserSync(
            Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil, UserApiRequest apiRequest,
            UserDbHelper dbHelper,
            RequestMetricDao requestMetricDao
    ) {
        return new UserSync(
                context,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                requestMetricDao
        );
    }

    static UserPreferenceSync provideUserPreferenceSync(
            Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            UserPreferenceApiRequest apiRequest,
            UserPreferenceDbHelper dbHelper,
            RequestMetricDao requestMetricDao
    ) {
        return new UserPreferenceSync(
                context,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                requestMetricDao
        );
    }

    /**
     * The only sync that receives VtDevicePreferences, placed between the helper and
     * requestMetricDao in the constructor call.
     */
    static VbusDataSync provideVbusDataSync(
            Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            VbusDataApiRequest apiRequest,
            VbusDataDbHelper dbHelper,
            VtDevicePreferences vtDevicePreferences,
            RequestMetricDao requestMetricDao
    ) {
        return new VbusDataSync(
                context,
                accountGeneral,
                accountPropertyUtil,
                apiRequest,
                dbHelper,
                vtDevicePreferences,
                requestMetricDao
        );
    }
}
