/*
 * Builds the app's HTTP and JSON stack through static factory methods, each turning its parameters
 * into one ready object. Three interceptors come back typed only as Interceptor, and
 * provideOkHttpClient takes them from a map keyed by their concrete classes, so the caller must
 * gather them first. The client goes into OkHttpHelper. That helper and the single Gson from
 * createGson are then handed to every API request object, each bound to an endpoint string read
 * from resources. createGson has one ordering rule: the DVIR adapter factory is built before the
 * Gson exists and only receives the finished Gson after create().
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import coil.util.CoilUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.solnonia.hos.model.impl.UserPermission;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.hosrules.time.RLocalDate;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.serializer.AccountDetailsTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.AssetStatusTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.AssetTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.CarrierInformationTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyDocumentTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverHistoryTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverStatusTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirAreaTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirFormTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirPointTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.EldMalfunctionTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.UserPreferenceTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.UserTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.VbusDataTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.gson.serializer.DateTimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.DriverCalcSerializer;
import com.solnonia.vtlib.gson.serializer.GeometrySerializer;
import com.solnonia.vtlib.gson.serializer.RDateTimeSerializer;
import com.solnonia.vtlib.gson.serializer.RDurationSerializer;
import com.solnonia.vtlib.gson.serializer.RLocalDateSerializer;
import com.solnonia.vtlib.gson.serializer.RLocalTimeSerializer;
import com.solnonia.vtlib.gson.serializer.RTimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.UserPermissionDeserializer;
import com.solnonia.vtlib.model.impl.DriverCalc;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.vividsolutions.jts.geom.Geometry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.joda.time.DateTimeZone;

/**
 * Holds only static factory methods and has no state, so nothing here depends on the order in
 * which the objects are built, apart from the dependencies shown in each method's parameters.
 */
public abstract class NetModule {

    /**
     * Returns a new parser on each call. The caller must pass one instance to the authentication
     * interceptor and to OkHttpHelper if they are to share it.
     */
    static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
        return new SolnoNiaExceptionParser();
    }

    /**
     * The parameters are reordered for the constructor, which takes accountGeneral first and
     * context second. The result is typed as Interceptor so it can sit in the map that
     * provideOkHttpClient reads.
     */
    static Interceptor provideAuthenticationInterceptor(Context context, AccountGeneral accountGeneral, SolnoNiaExceptionParser exceptionParser) {
        return new AuthenticationInterceptor(accountGeneral, context, exceptionParser);
    }

    /**
     * Gives the interceptor the metric DAO and the device preferences it needs. The result is
     * typed as Interceptor for the same map lookup as the other interceptors.
     */
    static Interceptor provideDataUsageInterceptor(RequestDataMetricDao metricDao, VtDevicePreferences devicePreferences) {
        return new DataUsageInterceptor(metricDao, devicePreferences);
    }

    /**
     * Only the account holder is passed in. The interceptor's own handling of cookies is not shown
     * here.
     */
    static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneral) {
        return new ReceivedCookiesInterceptor(accountGeneral);
    }

    /**
     * The map keys must be the concrete classes DataUsageInterceptor, ReceivedCookiesInterceptor
     * and AuthenticationInterceptor, because those are the exact keys looked up below. Any other
     * key in the map is ignored.
     */
    static OkHttpClient provideOkHttpClient(Context context, Map<Class<?>, Interceptor> interceptorMap) {
        List<ConnectionSpec> spec = Arrays.asList(ConnectionSpec.CLEARTEXT, ConnectionSpec.MODERN_TLS);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect waits at most 30 seconds. Read and write each allow 40 seconds per operation,
        // not for the whole call.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(40L, TimeUnit.SECONDS);
        builder.writeTimeout(40L, TimeUnit.SECONDS);
        // Attaches an on-disk HTTP response cache made by Coil's default cache helper from the
        // context. Cacheable responses for every request on this client can therefore be served
        // from disk.
        builder.cache(CoilUtils.createDefaultCache(context));
        builder.connectionSpecs(spec);
        // OkHttp runs application interceptors in the order they are added. A request passes
        // DataUsage, then ReceivedCookies, then Authentication before reaching the network, and
        // the response comes back in reverse order. The data-usage interceptor is therefore the
        // outermost and sees each call last on the way back.
        builder.addInterceptor(interceptorMap.get(DataUsageInterceptor.class));
        builder.addInterceptor(interceptorMap.get(ReceivedCookiesInterceptor.class));
        builder.addInterceptor(interceptorMap.get(AuthenticationInterceptor.class));

        return builder.build();
    }

    /**
     * Passes the configured client through unchanged, together with the account, preference,
     * parser and dispatcher objects that the helper's constructor takes in this same order.
     */
    static OkHttpHelper provideOkHttpHelper(Context context, OkHttpClient okHttpClient, AccountManager accountManager, AccountGeneral accountGeneral,
                                            VtDevicePreferences vtDevicePreferences, SolnoNiaExceptionParser exceptionParser, CoroutineDispatcherProvider dispatcherProvider) {
        return new OkHttpHelper(context, okHttpClient, accountManager, accountGeneral, vtDevicePreferences, exceptionParser, dispatcherProvider);
    }

    /**
     * Builds the one Gson that every API request below receives. Several adapter factories take
     * database helpers or DAOs, which lets them consult local storage while reading or writing
     * their types. The exclusion strategies apply to all types, whichever adapter factory handles
     * them.
     */
    static Gson createGson(
            Context applicationContext,
            AssetDbHelper assetDbHelper,
            DriverDailyDbHelper driverDailyDbHelper,
            DriverDailyDocumentMediaDao driverDailyDocumentMediaDao,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DvirAreaDbHelper dvirAreaDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            DvirFormMediaDbHelper dvirFormMediaDbHelper,
            DvirPointMediaDbHelper dvirPointMediaDbHelper,
            DvirUtil dvirUtil,
            TerminalDao terminalDao,
            UserDbHelper userDbHelper,
            ParserUtils parserUtils
    ) {

        // Kept in a local variable rather than created inline, because it needs the finished Gson,
        // which is passed in by setGson after create().
        DvirTypeAdapterFactory dvirTypeAdapterFactory = new DvirTypeAdapterFactory(dvirUtil, dvirFormDbHelper, parserUtils);

        // registerTypeAdapter binds a serializer to the single type given, while each factory
        // decides for itself which types it serves. If two entries could handle the same type,
        // Gson consults the later-registered one first, so moving registrations can change which
        // adapter wins.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(RDateTime.class, new RDateTimeSerializer())
                .registerTypeAdapter(DateTimeZone.class, new DateTimeZoneSerializer())
                .registerTypeAdapter(DriverCalc.class, new DriverCalcSerializer(driverHistoryDbHelper))
                .registerTypeAdapter(RDuration.class, new RDurationSerializer())
                .registerTypeAdapter(Geometry.class, new GeometrySerializer())
                .registerTypeAdapter(RLocalDate.class, new RLocalDateSerializer())
                .registerTypeAdapter(RLocalTime.class, new RLocalTimeSerializer())
                .registerTypeAdapter(RTimeZone.class, new RTimeZoneSerializer())
                .registerTypeAdapter(UserPermission.class, new UserPermissionDeserializer())
                .registerTypeAdapterFactory(new AccountDetailsTypeAdapterFactory())
                .registerTypeAdapterFactory(new AssetTypeAdapterFactory(dvirFormDbHelper, terminalDao))
                .registerTypeAdapterFactory(new AssetStatusTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(new CarrierInformationTypeAdapterFactory())
                .registerTypeAdapterFactory(new DriverDailyTypeAdapterFactory(assetDbHelper, userDbHelper))
                .registerTypeAdapterFactory(new DriverDailyDocumentTypeAdapterFactory(driverDailyDbHelper, driverDailyDocumentMediaDao, assetDbHelper, parserUtils))
                .registerTypeAdapterFactory(new DriverHistoryTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(new DriverStatusTypeAdapterFactory())
                .registerTypeAdapterFactory(new EldMalfunctionTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(dvirTypeAdapterFactory)
                .registerTypeAdapterFactory(new DvirFormTypeAdapterFactory(assetDbHelper, dvirFormDbHelper, dvirFormMediaDbHelper, parserUtils))
                .registerTypeAdapterFactory(new DvirAreaTypeAdapterFactory(dvirFormDbHelper))
                .registerTypeAdapterFactory(new DvirPointTypeAdapterFactory(dvirAreaDbHelper, dvirPointMediaDbHelper, parserUtils))
                .registerTypeAdapterFactory(new UserTypeAdapterFactory())
                .registerTypeAdapterFactory(new UserPreferenceTypeAdapterFactory(applicationContext, assetDbHelper))
                .registerTypeAdapterFactory(new VbusDataTypeAdapterFactory(assetDbHelper, driverHistoryDbHelper))
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    // Drops a field from the output only when it carries @Expose with serialize
                    // set to false. Fields with no @Expose are still written, unlike with
                    // excludeFieldsWithoutExposeAnnotation. For example, a field marked
                    // @Expose(serialize = false) is left out of the JSON but can still be read
                    // back in.
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        Expose annotation = f.getAnnotation(Expose.class);

                        // A null annotation means the field was never marked, so it is kept. Only
                        // an explicit serialize = false removes it.
                        return annotation != null && !annotation.serialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // Returning false means no whole class is excluded, so every type still
                        // reaches the adapters registered above.
                        return false;
                    }
                })
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    // Mirrors the serialization rule for parsing. A field marked
                    // @Expose(deserialize = false) is not filled from JSON, while fields with no
                    // @Expose are read normally.
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        Expose annotation = f.getAnnotation(Expose.class);

                        // Reads only the deserialize flag, so a field with serialize = false but
                        // deserialize = true is still filled from JSON.
                        return annotation != null && !annotation.deserialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // As with serialization, no class is excluded from parsing.
                        return false;
                    }
                })
                .create();
        // The Gson can only be given to the factory after create(), because the factory was needed
        // to build it. This call comes before the return, so the factory has its Gson before any
        // caller can use the result.
        dvirTypeAdapterFactory.setGson(gson);

        return gson;
    }

    /**
     * The endpoint comes from a string resource, so the path can change without code changes. Most
     * request objects here follow the pattern of URL, helper, Gson and dispatcher provider, with
     * any extra dependencies added after.
     */
    static AccountDetailsApiRequest provideAccountDetailsApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new AccountDetailsApiRequest(context.getString(R.string.api_account_details), okHttpHelper, gson, dispatcherProvider);
    }

    /**
     * Same four-argument pattern as the account-details request, but with the account-properties
     * endpoint.
     */
    static AccountPropertyApiRequest providesAccountPropertyApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new AccountPropertyApiRequest(context.getString(R.string.api_account_properties), okHttpHelper, gson, dispatcherProvider);
    }

    static AssetApiRequest providesAssetApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            DvirFormDbHelper dvirFormHelper,
            DvirFormTemplateSync dvirFormTemplateSync,
            TerminalDao terminalDao,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // The constructor takes dispatcherProvider before the DVIR form helper, template sync and
        // terminal DAO, which differs from the parameter order of this method.
        return new AssetApiRequest(context.getString(R.string.api_equipment), okHttpHelper, gson, dispatcherProvider, dvirFormHelper, dvirFormTemplateSync, terminalDao);
    }

    static AssetStatusApiRequest providesAssetStatusApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new AssetStatusApiRequest(context.getString(R.string.api_asset_status), okHttpHelper, gson, dispatcherProvider);
    }

    /**
     * Besides the common four, this request also gets the application state, the driver-history
     * helper and the history sync object.
     */
    static DriverCalcApiRequest providesDriverCalcApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            ApplicationState applicationState,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DriverHistorySync driverHistorySync,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // The application state, history helper and history sync are passed after the dispatcher
        // provider, matching the constructor's order.
        return new DriverCalcApiRequest(context.getString(R.string.api_driver_calc), okHttpHelper, gson, dispatcherProvider, applicationState, driverHistoryDbHelper, driverHistorySync);
    }

    static DriverDailyApiRequest providesDriverDailyApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            FailedResourceSyncDbHelper failedResourceSyncDbHelper,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // Unlike most requests, this one receives the Context itself as well as the URL taken from
        // it, along with the helper that records failed resource syncs.
        return new DriverDailyApiRequest(context, context.getString(R.string.api_driver_daily), okHttpHelper, gson, dispatcherProvider, failedResourceSyncDbHelper);
    }

    static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            DriverDailyDocumentMediaDao mediaDao,
            ParserUtils parserUtils,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // The media DAO and parser utilities come after the dispatcher provider, matching the
        // constructor's order.
        return new DriverDailyDocumentDtoApiRequest(context.getString(R.string.api_driver_daily_documents), okHttpHelper, gson, dispatcherProvider, mediaDao, parserUtils);
    }

    /**
     * Wraps the DTO request object instead of building its own HTTP setup. It depends on
     * providesDriverDailyDocumentApiRequest for its only input.
     */
    static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(DriverDailyDocumentDtoApiRequest apiRequest) {
        return new DriverDailyDocumentWithMediaApiRequest(apiRequest);
    }

    static DriverHistoryApiRequest providesDriverHistoryApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            AssetDbHelper assetDbHelper,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // The dispatcher provider comes last here, after the asset helper, unlike the requests
        // above where it follows Gson.
        return new DriverHistoryApiRequest(context.getString(R.string.api_driver_history), okHttpHelper, gson, assetDbHelper, dispatcherProvider);
    }

    static DriverStatusApiRequest providesDriverStatusApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new DriverStatusApiRequest(context.getString(R.string.api_driver_status), okHttpHelper, gson, dispatcherProvider);
    }

    /**
     * Takes VbusEvents as a whole but hands on only the two streams it exposes.
     */
    static DriverStatusSender provideDriverStatusSender(
            Context context,
            CoroutineScope ioScope,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverStatusApiRequest driverStatusApiRequest,
            VtDevicePreferences vtDevicePreferences,
            AssetDbHelper assetDbHelper,
            NetworkUtils networkUtils,
            DriverStatusDao driverStatusDao,
            UserDbHelper userDbHelper,
            IntegrationPointsPublisher integrationPointsPublisher,
            VbusEvents vbusEvents) {

        // The connection-changed stream is passed before the data-changed stream, in the order the
        // constructor declares.
        return new DriverStatusSender(
                context,
                ioScope,
                accountPropertyUtil,
                dispatcherProvider,
                driverStatusApiRequest,
                vtDevicePreferences,
                assetDbHelper,
                networkUtils,
                driverStatusDao,
                userDbHelper,
                integrationPointsPublisher,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(Context context, CoroutineDispatcherProvider dispatcherProvider, Gson gson, OkHttpHelper okHttpHelper) {
        // The argument order here is URL, dispatcher provider, Gson and then helper, which differs
        // from most requests in this class.
        return new DriversWhoHaveDrivenVehicleApiRequest(context.getString(R.string.api_drivers_who_have_driven_vehicle), dispatcherProvider, gson, okHttpHelper);
    }

    static DvirApiRequest providesDvirApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            FailedResourceSyncDbHelper failedResourceSyncDbHelper,
            CoroutineDispatcherProvider dispatcherProvider,
            ParserUtils parserUtils
    ) {
        // Like the driver-daily request, this one receives both the Context and the URL taken from
        // it. The failed-sync helper and parser utilities come after the dispatcher provider.
        return new DvirApiRequest(context, context.getString(R.string.api_dvir), okHttpHelper, gson, dispatcherProvider, failedResourceSyncDbHelper, parserUtils);
    }

    static DvirFormApiRequest providesDvirFormApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            DvirPointMediaDbHelper dvirPointMediaDbHelper,
            ParserUtils parserUtils,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // The DVIR point media helper and parser utilities are passed after the dispatcher
        // provider.
        return new DvirFormApiRequest(context.getString(R.string.api_dvir_form), okHttpHelper, gson, dispatcherProvider, dvirPointMediaDbHelper, parserUtils);
    }

    static DvirFormHistoryApiRequest providesDvirFormHistoryApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
        // Uses the same api_dvir_form resource as DvirFormApiRequest, so both objects are built
        // with one endpoint string.
        return new DvirFormHistoryApiRequest(context.getString(R.string.api_dvir_form), okHttpHelper, gson, dispatcherProvider);
    }

    static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper, AssetSync assetSync, CoroutineDispatcherProvider dispatcherProvider) {
        // The asset helper and asset sync are passed after the dispatcher provider, in the
        // opposite order to this method's parameters.
        return new EldMalfunctionApiRequest(context.getString(R.string.api_eld_malfunction), okHttpHelper, gson, dispatcherProvider, assetDbHelper, assetSync);
    }

    static FmcsaApiRequest provideFmcsaApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, VtDevicePreferences vtDevicePreferences) {
        // Receives the Context instead of a resolved URL, plus device preferences, and gets no
        // dispatcher provider. Gson is passed before the helper here.
        return new FmcsaApiRequest(context, gson, okHttpHelper, vtDevicePreferences);
    }

    static MessagingTokenApiRequest provideMessagingTokenApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
        // Built from the messaging-registration resource with the common four arguments.
        return new MessagingTokenApiRequest(context.getString(R.string.api_google_cloud_messaging_registration), okHttpHelper, gson, dispatcherProvider);
    }

    static TerminalApiRequest provideTerminalApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
        // Same common four arguments, with the terminals endpoint.
        return new TerminalApiRequest(context.getString(R.string.api_terminals), okHttpHelper, gson, dispatcherProvider);
    }

    static MyUserApiRequest provideMyUserApiRequest(Context context, OkHttpHelper okHttpHelper,TerminalDao terminalDao, TerminalSync terminalSync, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
        // The terminal DAO and terminal sync sit between the helper and Gson in the constructor.
        return new MyUserApiRequest(context.getString(R.string.api_my_user), okHttpHelper, terminalDao, terminalSync, gson, dispatcherProvider);
    }

    static UserApiRequest provideUserApiRequest(Context context, AccountGeneral account, OkHttpHelper okHttpHelper,TerminalDao terminalDao, TerminalSync terminalSync, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
        // Resolves two resources, the users endpoint and the user-permissions endpoint, and also
        // passes the account holder that the other user request does not receive.
        return new UserApiRequest(context.getString(R.string.api_users), context.getString(R.string.api_users_permissions), account, okHttpHelper, terminalDao, terminalSync, gson, dispatcherProvider);
    }

    static UserPreferenceApiRequest provideUserPreferenceApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper, AssetSync assetSync, CoroutineDispatcherProvider dispatcherProvider) {
        // Receives both the Context and the URL taken from it. The asset helper and asset sync
        // follow the dispatcher provider.
        return new UserPreferenceApiRequest(context, context.getString(R.string.api_user_preference), okHttpHelper, gson, dispatcherProvider, assetDbHelper, assetSync);
    }

    static VbusDataApiRequest providesVbusDataApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
        // Same common four arguments, with the vbus endpoint.
        return new VbusDataApiRequest(context.getString(R.string.api_vbus), okHttpHelper, gson, dispatcherProvider);
    }
}
