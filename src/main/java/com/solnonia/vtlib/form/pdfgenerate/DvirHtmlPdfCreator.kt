/*
 * Builds a DVIR PDF by turning a list of Dvir records into HTML from asset templates and printing
 * that HTML through an off-screen WebView. prepareDvirPdfModels first downloads each record's
 * media, then maps the record into a DvirPdfModel. The mapping merges inspection points by
 * equipment, area name and point name, and records one status per inspector type and inspection
 * type. parseHtmlToString then fills the "#NAME#" placeholders of the templates, model by model,
 * with localized labels, encoded values, checkbox icon names, and base64 signature and photo
 * images. generatePdf writes that HTML to a temporary file, loads it in a WebView and blocks until
 * the page is written to the DVIR file, retrying on failure; preparation must run before any parse
 * or generate call because they read the lateinit fields and the model list.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import coil.ImageLoader
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.AssetType.Trailer
import com.solnonia.hos.model.impl.AssetType.Vehicle
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.InspectionType.AD_HOC
import com.solnonia.vtlib.form.model.InspectionType.POST_TRIP
import com.solnonia.vtlib.form.model.InspectionType.PRE_TRIP
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.model.InspectorType.DRIVER
import com.solnonia.vtlib.form.model.InspectorType.MECHANIC
import com.solnonia.vtlib.form.model.InspectorType.OTHER
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.form.view.TriStateValue.DEFECTIVE
import com.solnonia.vtlib.form.view.TriStateValue.NA
import com.solnonia.vtlib.form.view.TriStateValue.NEUTRAL
import com.solnonia.vtlib.form.view.TriStateValue.PASSED
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirCondition.DEFECTS_CORRECTED
import com.solnonia.vtlib.model.impl.DvirCondition.NO_DEFECT_FOUND
import com.solnonia.vtlib.model.impl.DvirCondition.SATISFACTORY
import com.solnonia.vtlib.model.impl.DvirCondition.UNSATISFACTORY
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.format
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Every constructor argument is forwarded unchanged to AbstractPdfCreator, which supplies
 * appContext, the template and CSS loaders, locale handling and the WebView-to-PDF step used
 * below.
 */
class DvirHtmlPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils
) : AbstractPdfCreator(
    appContext,
    appUtils,
    acctPropUtil,
    applicationScope,
    applicationState,
    devicePrefs,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    imageLoader,
    userUtil
) {

    /**
     * Set by prepareDvirPdfModels; like the other lateinit fields here, reading it before that
     * call throws UninitializedPropertyAccessException.
     */
    private lateinit var daily: IDriverDaily
    /**
     * The records last prepared; generatePdf names the output file after the first one, so this
     * list must not be empty when generating.
     */
    private lateinit var dvirList: List<Dvir>
    /**
     * Selects the Canadian subtitle, the no-defect-found label and box, and the footer; every
     * other country gets the default text and hides that box.
     */
    internal lateinit var driverCountry: RCountry
    private lateinit var username: String
    internal lateinit var userPrefs: IUserPreferenceUtil

    /**
     * One model per prepared Dvir, in input order; parseDvirBody emits one body section per entry.
     */
    private var dvirPdfModels = mutableListOf<DvirPdfModel>()
    /**
     * Number of extra render attempts after the first one fails, so up to six renders run before
     * an IOException is thrown.
     */
    private val RETRY_LIMIT = 5
    /**
     * Asset folder prefix for every template and stylesheet name passed to the loaders.
     */
    private val DVIR_HTML_TEMPLATE_DIR = "Dvir"

    /**
     * Starts from an empty model list, prepares the models, and then lets the base class apply the
     * locale and generate the PDF; this suspends until that whole chain returns.
     */
    suspend fun forwardToGeneratePdf(daily: IDriverDaily, session: IUserSession, list: List<Dvir>) {
        dvirPdfModels = mutableListOf<DvirPdfModel>()
        VtPdfDocument(appContext, dispatcherProvider, null)
        prepareDvirPdfModels(daily, session, list)
        setLocaleAndGeneratePdf()
    }

    /**
     * Stores the daily, the records and the session details, then handles the records one at a
     * time in list order: each record's media download runs on the IO dispatcher and finishes
     * before that record is mapped.
     */
    suspend fun prepareDvirPdfModels(
        daily: IDriverDaily,
        session: IUserSession,
        dvirList: List<Dvir>
    ) {

        this.daily = daily
        this.dvirList = dvirList

        userPrefs = session.userPrefs
        this.username = session.username
        this.driverCountry = userPrefs.country

        // Looked up once and reused for every download call in the loop.
        val enabledFeatures = userUtil.getEnabledFeatures(userPrefs.userServerId)

        dvirPdfModels.clear()

        for (dvir in dvirList) {

            withContext(dispatcherProvider.io) {
                dvirUtil.downloadDvirMedia(session, dvir, enabledFeatures)
            }

            mapPdfDvirModels(dvir)
        }
    }

    /**
     * Builds one DvirPdfModel from a record and appends it to dvirPdfModels. Header fields come
     * straight from the daily and the record, asset details come from each form's equipment, and
     * the point grid comes from walking every form, area and point.
     */
    private fun mapPdfDvirModels(dvir: Dvir) {
        val pdfDvirModel = DvirPdfModel().apply {
            carrierDotNumber = daily.carrierDotNumber
            carrierName = daily.carrier
            dvirNumber = dvir.dvirNumber
            location = dvir.location
            certifiedDate = dvir.endTime
            driverFullname = dvir.driverName
            // Null comments become empty strings so the later htmlEncoded calls always receive a
            // value.
            generalComments = dvir.generalComments ?: ""
            mechanicComments = dvir.mechanicComment ?: ""
            reviewerComments = dvir.reviewerComment ?: ""
            odometerReading = dvir.odometerKm
            equipmentCondition = dvir.condition
            setFirstCertifiedDvirId(dvir.id)
            // parseSignatures reads all signatures, names and signature dates from this record.
            lastCertifiedDvir = dvir

            // Separate trailer/truck details from the assetIds
            for (assetId in dvir.dvirForms.map { it.equipmentId }) {

                // Ids with no known equipment are skipped here, so they add no header details and
                // no cache entry.
                val asset = equipmentUtil.getEquipmentById(assetId) ?: continue

                // parseDvirForms later looks up each form's asset name in this cache by id.
                equipmentCache.add(asset)

                // assetType takes the type of the last vehicle or trailer in form order; for
                // example, a truck form followed by a trailer form leaves Trailer. Each vehicle
                // overwrites the single truck fields, while each trailer appends one entry to each
                // of the four trailer lists, keeping them index-aligned.
                when (asset.assetType) {
                    Vehicle -> {
                        assetType = Vehicle
                        truckTractorNo = asset.name
                        truckLicensePlate =
                            asset.licensePlate ?: appContext.getString(R.string.none)
                        truckLicensePlateState =
                            asset.licensePlateState?.toString() ?: appContext.getString(R.string.none)
                        truckVin = asset.vin
                    }

                    Trailer -> {
                        assetType = Trailer
                        // Blank values fall back to the localized "none" string, so every trailer
                        // still contributes one entry to each list.
                        trailerNos.add(asset.name.ifBlank { appContext.getString(R.string.none) })
                        trailerLicensePlates.add(
                            asset.licensePlate?.ifBlank { appContext.getString(R.string.none) }
                                ?: appContext.getString(R.string.none)
                        )
                        trailerLicensePlateStates.add(
                            asset.licensePlateState?.toString() ?: appContext.getString(R.string.none)
                        )
                        trailerVins.add(asset.vin.ifEmpty { appContext.getString(R.string.none) })
                    }

                    else -> Unit
                }
            }

            if (dvir.inspectionType == POST_TRIP) {
                setLastPostTripDvirId(dvir.id)
                setPostTripDate(dvir.startTime)
            }

            for (form in dvir.dvirForms) {
                for (area in form.areas) {
                    for (point in area.dvirPoints) {

                        // Reads this equipment's current area list, or starts an empty one;
                        // form.equipmentId must be non-null or the !! throws.
                        val dvirFormAreas = dvirForms[form.equipmentId!!] ?: mutableListOf()

                        // Check the DVIR form to see if the area already exists on the list
                        val dvirAreaGroup = dvirFormAreas.toMutableList()
                        var pdfDocPDVIRArea = PdfDvirAreaModel(area.name)
                        val dvirAreaFoundIndex = dvirAreaGroup.indexOf(pdfDocPDVIRArea)
                        when (dvirAreaFoundIndex) {
                            -1 -> dvirAreaGroup.add(pdfDocPDVIRArea)
                            else -> pdfDocPDVIRArea = dvirAreaGroup[dvirAreaFoundIndex]
                        }

                        // Points also compare by name only, so a point name already present in
                        // this area, for example from an earlier record for the same equipment, is
                        // merged into one row.
                        var pdfDocPDVIRPoint = PdfDvirPointModel(point.name)
                        var itemExists = false

                        // Collect points with comments/image media separately
                        when {
                            !point.comment.isNullOrBlank() -> dvirPointWithMediaIds.add(point)
                            !point.mechanicComment.isNullOrBlank() -> dvirPointWithMediaIds.add(point)
                            !point.reviewerComment.isNullOrBlank() || point.media.isNotEmpty() -> dvirPointWithMediaIds.add(point)
                        }

                        // Check if the point already exists on the list
                        val areaPointIndex = pdfDocPDVIRArea.pdfDvirPointModelList.indexOf(pdfDocPDVIRPoint)
                        when (areaPointIndex) {
                            -1 -> Unit
                            else -> {
                                itemExists = true
                                pdfDocPDVIRPoint = pdfDocPDVIRArea.pdfDvirPointModelList[areaPointIndex]
                            }
                        }

                        // A status is recorded only for inspector types whose signature is on the
                        // record; a record with no signatures leaves the point without values, so
                        // all its icons stay neutral.
                        val pointSignatures = mutableListOf<InspectorType>()
                        if (dvir.signature != null) pointSignatures.add(DRIVER)
                        if (dvir.mechanicSignature != null) pointSignatures.add(MECHANIC)
                        if (dvir.reviewingDriverSignature != null) pointSignatures.add(
                            OTHER
                        )

                        for (type in pointSignatures) {

                            // Reuses the value already stored for this inspector, so statuses from
                            // other inspection types on a merged point are kept.
                            val value = pdfDocPDVIRPoint.values[type] ?: PdfDvirPointValue()
                            var pdfDvirStatus = point.value ?: NEUTRAL

                            // A repaired point shows PASSED in the mechanic and other columns,
                            // while the driver column keeps the reported value. For example, a
                            // DEFECTIVE point with a repair status gives driver DEFECTIVE and
                            // mechanic PASSED.
                            if (point.repairedStatus != null && type != DRIVER) {
                                pdfDvirStatus = PASSED
                            }

                            // The inspection type picks the column, so a pre-trip record and a
                            // post-trip record for the same point fill different cells of one
                            // value; any other inspection type leaves the value unchanged.
                            when (dvir.inspectionType) {
                                PRE_TRIP -> value.preTripValue = pdfDvirStatus
                                POST_TRIP -> value.postTripValue = pdfDvirStatus
                                AD_HOC -> value.adhocValue = pdfDvirStatus
                                else -> Unit
                            }

                            pdfDocPDVIRPoint.values[type] = value
                        }

                        // New points are appended once; merged points were already updated in
                        // place through the shared object.
                        if (!itemExists) {
                            pdfDocPDVIRArea.pdfDvirPointModelList += pdfDocPDVIRPoint
                        }

                        // Stores the possibly extended copy back, replacing the previous list for
                        // this equipment.
                        dvirForms[form.equipmentId!!] = dvirAreaGroup
                    }
                }
            }
        }

        dvirPdfModels.add(pdfDvirModel)
    }

    /**
     * Fills the main template with the stylesheet and the rendered bodies; the bodies read
     * dvirPdfModels, so prepareDvirPdfModels must have run first.
     */
    suspend fun parseHtmlToString(): String =
        getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_main")
            .replace("#DVIR_CSS#", getCss())
            .replace("#DVIR_BODY#", parseDvirBody())

    /**
     * Cache the asset details for each dvir form.
     */
    private val equipmentCache = mutableListOf<IAsset>()

    /**
     * Passes the language straight to the base class's applyLocaleChanges.
     */
    fun applyDailyPdfLocale(vtLanguage: VtLanguage) {
        super.applyLocaleChanges(vtLanguage)
    }

    fun getCss(): String = getStringCss("$DVIR_HTML_TEMPLATE_DIR/dvir")

    /**
     * Renders one body section per model and concatenates them. Each section passes through
     * labels, subheading, header values, form tables, condition boxes and signatures in that
     * order, and each step fills placeholders in the string produced by the step before it.
     */
    suspend fun parseDvirBody(): String {
        var dvirMainTemplate = getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_body")

        val dvirMainContent = StringBuilder()

        for (model in dvirPdfModels) {
            // Unless all equipment is inspected together, use the trailer or truck specific template
            if (!acctPropUtil.dvirInspectAllEquipment) dvirMainTemplate = when (model.assetType) {
                Trailer -> getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_body_trailer")
                Vehicle -> getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_body_truck")
                else -> dvirMainTemplate
            }

            // Labels are applied to a fresh string for each model; the template itself keeps its
            // placeholders for the next iteration.
            val bodyLabels = parseDvirBodyLabels(dvirMainTemplate)

            val dvirMainContentTemplate = if (driverCountry.isCanada) {
                bodyLabels.replace(
                    "#DVIR_SUBHEADING#",
                    appContext.getString(R.string.pdf_daily_log_dvir_sub_title_can)
                )
            } else {
                bodyLabels.replace(
                    "#DVIR_SUBHEADING#",
                    appContext.getString(R.string.pdf_daily_log_dvir_sub_title)
                )
            }

            val headerTemplate = parseHeaderDetails(dvirMainContentTemplate, model)
            val dvirNotesTableTemplate = headerTemplate.replace("#DVIR_LIST#", parseDvirForms(model))
            val equipmentConditionTemplate = parseEquipmentCondition(dvirNotesTableTemplate, model)
            val loopData = parseSignatures(equipmentConditionTemplate, model)

            // With no collected points, CSS hides the notes block and only its display placeholder
            // is filled.
            if (model.dvirPointWithMediaIds.isEmpty()) {
                // no notes section
                dvirMainContent.append(loopData.replace("#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#", "display: none;"))
            } else {
                val mainHtml = loopData
                    .replace("#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#", "")
                    .replace("#INSPECTION_NOTES_AND_PHOTOS#", parseDvirNotesAndPhotos(model.dvirPointWithMediaIds))
                dvirMainContent.append(mainHtml)
            }
        }

        return dvirMainContent.toString()
    }

    /**
     * Replaces each label placeholder with its localized string; String.replace substitutes every
     * occurrence, so a label repeated in a template is filled everywhere.
     */
    private fun parseDvirBodyLabels(template: String): String {
        return template
            .replace("#DVIR_HEADER#", appContext.getString(R.string.pdf_daily_log_dvir_title))
            .replace("#DVIR_NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_number))
            .replace("#CARRIER_LABEL#", appContext.getString(R.string.pdf_daily_log_carrier))
            .replace("#LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_location))
            .replace("#CARRIER_DOT_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_carrier_dot_number))
            .replace("#CERTIFIED_DATE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_certified_date))
            .replace("#ODOMETER_READING_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_odometer_reading))
            .replace("#DRIVER_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_name))
            .replace("#TRUCK_TRACTOR_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_truck_number))
            .replace("#TRUCK_LICENSE_PLATE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate))
            .replace("#TRUCK_LICENSE_PLATE_STATE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate_state))
            .replace("#TRUCK_VIN_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_truck_vin_number))
            .replace("#TRAILERS_NOS_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_trailer_number))
            .replace("#TRAILERS_LICENSE_PLATE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate))
            .replace("#TRAILERS_LICENSE_PLATE_STATE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate_state))
            .replace("#TRAILERS_VIN_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_trailer_vin_number))
            .replace("#DVIR_LEGEND#", appContext.getString(R.string.pdf_daily_log_dvir_legend))
            .replace("#DVIR_LEGEND_2#", appContext.getString(R.string.pdf_daily_log_dvir_legend2))
            .replace("#GENERAL_COMMENTS_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_point_comment))
            .replace("#MECHANIC_COMMENTS_LABEL#", appContext.getString(R.string.pdf_dvir_mechanic_remark_label))
            .replace("#REVIEWER_COMMENTS_LABEL#", appContext.getString(R.string.pdf_dvir_reviewing_driver_remarks_label))
            .replace("#CERTIFY_ENTRIES_TRUE_CORRECT#", appContext.getString(R.string.pdf_daily_log_shipping_certify_message))
            .replace("#CONDITION_SATISFACTORY#", appContext.getString(R.string.condition_satisfactory))
            .replace("#DEFECT_CORRECTED#", appContext.getString(R.string.pdf_daily_log_dvir_defects_corrected))
            .replace("#CONDITION_UNSATISFACTORY#", appContext.getString(R.string.condition_unsatisfactory))
            .run {
                // Outside Canada the no-defect-found label becomes empty, matching the hidden box
                // in parseEquipmentCondition.
                if (driverCountry.isCanada) replace(
                    "#NO_DEFECT_FOUND#",
                    appContext.getString(R.string.pdf_daily_log_dvir_no_defects_found)
                ) else replace(
                    "#NO_DEFECT_FOUND#",
                    ""
                )
            }
            .replace("#DRIVER_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_driver_signature))
            .replace("#MECHANIC_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_mechanic_signature))
            .replace("#REVIEWING_DRIVER_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature))
            .replace("#INSPECTION_NOTES_AND_PHOTOS_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_notes_and_photos))
    }

    /**
     * Fills the header values and HTML-encodes every free-text field, so characters such as < or &
     * in names or locations stay literal text in the markup.
     */
    private fun parseHeaderDetails(html: String, model: DvirPdfModel): String {
        // Calculate the odometer reading in both Kilometers and Miles
        val odometerKm = model.odometerReading.roundToInt()
        val odometerMiles = AppUtils.convertValueToUnit(
            model.odometerReading,
            OdometerUnits.KILOMETERS,
            OdometerUnits.MILES
        ).roundToInt()

        return html.replace("#DVIR_NUMBER#", model.dvirNumber.htmlEncoded())
            .replace("#CARRIER#", model.carrierName.htmlEncoded())
            .replace("#LOCATION#", model.location.htmlEncoded())
            .replace("#CARRIER_DOT_NO#", model.carrierDotNumber.htmlEncoded())
            .replace(
                "#CERTIFIED_DATE#",
                model.certifiedDate?.toString("MM/dd/yy hh:mm a") ?: ""
            )
            .replace(
                "#ODOMETER_READING#",
                "${odometerKm} ${OdometerUnits.KILOMETERS.label}/ ${odometerMiles} ${OdometerUnits.MILES.label}"
            )
            .replace("#DRIVER_NAME#", model.driverFullname.htmlEncoded())
            .replace("#TRUCK_TRACTOR_NO#", model.truckTractorNo.htmlEncoded())
            .replace("#TRUCK_LICENSE_PLATE#", model.truckLicensePlate.htmlEncoded())
            .replace("#TRUCK_LICENSE_PLATE_STATE#", model.truckLicensePlateState.htmlEncoded())
            .replace(
                "#TRUCK_VIN_NO#", model.truckVin.ifBlank {
                    appContext.getString(R.string.none)
                }.htmlEncoded()
            )
            .replace("#TRAILERS_NOS#", model.trailerNos.joinToString().htmlEncoded())
            .replace("#TRAILERS_LICENSE_PLATE#", model.trailerLicensePlates.joinToString().htmlEncoded())
            .replace("#TRAILERS_LICENSE_PLATE_STATE#", model.trailerLicensePlateStates.joinToString().htmlEncoded())
            .replace(
                "#TRAILERS_VIN_NO#",
                (model.trailerVins.takeIf { it.isNotEmpty() }?.joinToString() ?: appContext.getString(
                    R.string.none
                )).htmlEncoded()
            )
    }

    /**
     * Emits one form row per equipment id in dvirForms, titled with the cached asset's name.
     * HashMap iteration order is unspecified, so the form order in the PDF need not match the
     * record's form order.
     */
    private fun parseDvirForms(model: DvirPdfModel): String {
        val dvirFormRowTemplate = getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_form_row")
        val stringBuilder = StringBuilder()

        model.dvirForms.entries.forEach {
            val assetId = it.key
            val dvirAreas = it.value

            // first throws NoSuchElementException when no cached asset has this id.
            val asset = equipmentCache.first { asset ->
                asset.id == assetId
            }

            val dvirFormRow = dvirFormRowTemplate
                .replace("#DVIR_FORM_NAME#", asset.name.htmlEncoded())
                .replace("#DVIR_AREA_TABLES#", parseDvirAreas(dvirAreas))

            stringBuilder.append(dvirFormRow)
        }

        return stringBuilder.toString()
    }

    /**
     * Emits one area table per entry, in the order area names were first met during mapping.
     */
    private fun parseDvirAreas(list: List<PdfDvirAreaModel>): String {
        val dvirAreaRowTemplate = getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_area_row")
        val stringBuilder = StringBuilder()

        for (dvirArea in list) {
            val dvirAreaRow = parseDvirAreaLabels(dvirAreaRowTemplate)
                .replace("#DVIR_AREA_NAME#", dvirArea.areaName.htmlEncoded())
                .replace(
                    "#DVIR_POINT_ROWS#",
                    parseDvirPoints(dvirArea.pdfDvirPointModelList)
                )

            stringBuilder.append(dvirAreaRow)
        }

        return stringBuilder.toString()
    }

    /**
     * Fills the column headings for the three inspector types and the three inspection types.
     */
    private fun parseDvirAreaLabels(html: String): String {
        return html.replace("#DVIR_INSPECTOR_D#", appContext.getString(R.string.pdf_dvir_d))
            .replace("#DVIR_INSPECTOR_M#", appContext.getString(R.string.pdf_dvir_m))
            .replace("#DVIR_INSPECTOR_O#", appContext.getString(R.string.pdf_dvir_o))
            .replace("#DVIR_INSPECTOR_PRT#", appContext.getString(R.string.pdf_dvir_prt))
            .replace("#DVIR_INSPECTOR_POT#", appContext.getString(R.string.pdf_dvir_pot))
            .replace("#DVIR_INSPECTOR_ADH#", appContext.getString(R.string.pdf_dvir_adh))
    }

    /**
     * Lays points out two per template row: even indices fill the LEFT cell and odd indices fill
     * the RIGHT cell, which completes and appends the row.
     */
    private fun parseDvirPoints(
        pdfDvirPoints: List<PdfDvirPointModel>
    ): String {
        val dvirPointRowTemplate = getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_point_row")
        val stringBuilder = StringBuilder()

        // Carries the partly filled row from a left point to the right point that follows it.
        var dvirPointRow = ""

        // Group the points into pairs for display on two columns
        for ((i, pdfDvirPoint) in pdfDvirPoints.withIndex()) {
            val isLeft = i % 2 == 0

            // Each even index starts again from the unfilled template, so no values leak from the
            // previous row.
            if (isLeft) dvirPointRow = dvirPointRowTemplate
            dvirPointRow =
                parseDvirPointFeedback(pdfDvirPoint, if (isLeft) "LEFT" else "RIGHT", dvirPointRow)

            if (!isLeft) stringBuilder.append(dvirPointRow)

            // Pairs that do not have a second point hide the right column
            if (isLeft && (i + 1) >= pdfDvirPoints.size) {
                dvirPointRow = parseDvirPointFeedback(null, "RIGHT", dvirPointRow)
                stringBuilder.append(dvirPointRow)
            }
        }

        return stringBuilder.toString()
    }

    /**
     * Fills one cell; side is "LEFT" or "RIGHT" and selects which placeholders are touched. A null
     * point hides the cell, and all its icons come out neutral because every feedback lookup is
     * null.
     */
    private fun parseDvirPointFeedback(
        pdfDvirPoint: PdfDvirPointModel?,
        side: String,
        rowTemplate: String
    ): String {
        // Inspector types without an entry yield null here, and getImageFileSrc maps null to the
        // neutral icon.
        val driverFeedback = pdfDvirPoint?.values?.get(DRIVER)
        val mechanicFeedback = pdfDvirPoint?.values?.get(MECHANIC)
        val otherFeedback = pdfDvirPoint?.values?.get(OTHER)

        return rowTemplate
            .replace(
                "#${side}_INSPECTION_DISPLAY#",
                if (pdfDvirPoint == null) "none" else "block"
            )
            .replace("#${side}_DVIR_POINT_NAME#", (pdfDvirPoint?.pointName ?: "").htmlEncoded())
            .replace(
                "#${side}_DRIVER_PRE_TRIP_IMAGE_SRC#",
                getImageFileSrc(driverFeedback?.preTripValue)
            )
            .replace(
                "#${side}_DRIVER_POST_TRIP_IMAGE_SRC#",
                getImageFileSrc(driverFeedback?.postTripValue)
            )
            .replace(
                "#${side}_DRIVER_ADHOC_IMAGE_SRC#",
                getImageFileSrc(driverFeedback?.adhocValue)
            )
            .replace(
                "#${side}_MECHANIC_PRE_TRIP_IMAGE_SRC#",
                getImageFileSrc(mechanicFeedback?.preTripValue)
            )
            .replace(
                "#${side}_MECHANIC_POST_TRIP_IMAGE_SRC#",
                getImageFileSrc(mechanicFeedback?.postTripValue)
            )
            .replace(
                "#${side}_MECHANIC_ADHOC_IMAGE_SRC#",
                getImageFileSrc(mechanicFeedback?.adhocValue)
            )
            .replace(
                "#${side}_OTHER_PRE_TRIP_IMAGE_SRC#",
                getImageFileSrc(otherFeedback?.preTripValue)
            )
            .replace(
                "#${side}_OTHER_POST_TRIP_IMAGE_SRC#",
                getImageFileSrc(otherFeedback?.postTripValue)
            )
            .replace(
                "#${side}_OTHER_ADHOC_IMAGE_SRC#",
                getImageFileSrc(otherFeedback?.adhocValue)
            )
    }

    /**
     * Gives the checked icon only to the box that matches the condition and the neutral icon to
     * the rest; a null condition leaves all four boxes neutral.
     */
    private fun parseEquipmentCondition(
        html: String,
        model: DvirPdfModel
    ): String {
        val satisfactory = getImageFileSrc(
            if (model.equipmentCondition == SATISFACTORY) PASSED
            else NEUTRAL
        )
        val defectsCorrected = getImageFileSrc(
            if (model.equipmentCondition == DEFECTS_CORRECTED) PASSED
            else NEUTRAL
        )
        val unSatisfactory = getImageFileSrc(
            if (model.equipmentCondition == UNSATISFACTORY) PASSED
            else NEUTRAL

        )
        val noDefectsFound = getImageFileSrc(
            if (model.equipmentCondition == NO_DEFECT_FOUND) PASSED
            else NEUTRAL
        )

        return html.replace("#GENERAL_COMMENTS#", model.generalComments.htmlEncoded())
            .replace("#MECHANIC_COMMENTS#", model.mechanicComments.htmlEncoded())
            .replace("#REVIEWER_COMMENTS#", model.reviewerComments.htmlEncoded())
            .replace("#CONDITION_SATISFACTORY_BOX_IMAGE_SRC#", satisfactory)
            .replace("#DEFECT_CORRECTED_BOX_IMAGE_SRC#", defectsCorrected)
            .replace("#CONDITION_UNSATISFACTORY_BOX_IMAGE_SRC#", unSatisfactory)
            .run {
                // Only in Canada is the fourth box shown, as inline-table; elsewhere it is hidden
                // and gets no image source.
                if (driverCountry.isCanada) this.replace(
                    "#NO_DEFECT_FOUND_BOX_IMAGE_SRC#",
                    noDefectsFound
                ).replace("#NO_DEFECT_FOUND_DISPLAY#", "inline-table") else this.replace(
                    "#NO_DEFECT_FOUND_BOX_IMAGE_SRC#",
                    ""
                )
                    .replace("#NO_DEFECT_FOUND_DISPLAY#", "none")
            }
    }

    /**
     * Fills the driver, mechanic and reviewer signature blocks from lastCertifiedDvir. A block
     * whose bitmap loads is shown as inline-block with a base64 image, name and date; otherwise it
     * is hidden and its name and date are empty.
     */
    private suspend fun parseSignatures(html: String, model: DvirPdfModel): String {
        // The driver bitmap is requested at size 150 directly, while the other two are loaded
        // first and then resized to 150.
        val driverSignatureBitmap = model.lastCertifiedDvir?.let {
            it.signature?.toBitmap(appContext, imageLoader, 150)
        }

        val mechanicSignatureBitmap = model.lastCertifiedDvir?.let {
            it.mechanicSignature?.toBitmap(appContext, imageLoader)?.resize(150)
        }

        val reviewerSignatureBitmap = model.lastCertifiedDvir?.let {
            it.reviewingDriverSignature?.toBitmap(appContext, imageLoader)?.resize(150)
        }

        // Uses the record's end time as month/day/two-digit year, or empty when there is none.
        var htmlReplacedData = html.replace(
            "#DRIVER_DATE_SIGNATURE#",
            model.lastCertifiedDvir?.endTime?.toString("MM/dd/yy") ?: ""
        )
        // check if driver signature is not null then load data
        htmlReplacedData = if (driverSignatureBitmap == null) {
            htmlReplacedData.run {
                replace("#DVIR_SIGNATURE_DISPLAY#", "none")
                    .replace("#DRIVER_SIGNATURE_NAME#", "")
                    .replace("#DRIVER_SIGNATURE_DATE#", "")
            }
        } else {
            // The !! below holds because a non-null bitmap can only come from a non-null
            // lastCertifiedDvir.
            htmlReplacedData.run {
                replace(
                    "#DVIR_SIGNATURE#",
                    driverSignatureBitmap.toBase64String(false) ?: ""
                )
                    .replace(
                        "#DVIR_SIGNATURE_DISPLAY#", "inline-block"
                    )
                    .replace("#DRIVER_SIGNATURE_NAME#", model.lastCertifiedDvir!!.driverName.htmlEncoded())
                    .replace(
                        "#DRIVER_SIGNATURE_DATE#",
                        model.lastCertifiedDvir?.driverDate?.let {
                            // Each signer's own date is formatted with the current app language's
                            // locale, unlike the fixed pattern used for the signature date line
                            // above.
                            it.format(false, locale = VtLocale.instance.language.locale)
                        } ?: ""
                    )

            }
        }

        // check if mechanic signature is not null then load data
        htmlReplacedData = if (mechanicSignatureBitmap == null) {
            htmlReplacedData.run {
                replace("#DVIR_MECHANIC_SIGNATURE_DISPLAY#", "none")
                    .replace("#MECHANIC_SIGNATURE_NAME#", "")
                    .replace("#MECHANIC_SIGNATURE_DATE#", "")
            }
        } else {
            htmlReplacedData.run {
                replace(
                    "#DVIR_MECHANIC_SIGNATURE#",
                    mechanicSignatureBitmap.toBase64String(false) ?: ""
                )
                    .replace(
                        "#DVIR_MECHANIC_SIGNATURE_DISPLAY#", "inline-block"
                    )
                    .replace(
                        "#MECHANIC_SIGNATURE_NAME#",
                        (model.lastCertifiedDvir!!.mechanicName ?: "").htmlEncoded()
                    )
                    .replace(
                        "#MECHANIC_SIGNATURE_DATE#",
                        model.lastCertifiedDvir?.mechanicDate?.let {
                            it.format(false, locale = VtLocale.instance.language.locale)
                        } ?: ""
                    )

            }
        }

        // check if reviewing driver signature is not null then load bitmap
        htmlReplacedData = if (reviewerSignatureBitmap == null) {
            htmlReplacedData.run {
                replace("#DVIR_REVIEWING_DRIVER_SIGNATURE_DISPLAY#", "none")
                    .replace("#REVIEWING_DRIVER_SIGNATURE_DATE#", "")
                    .replace("#REVIEWING_DRIVER_SIGNATURE_NAME#", "")
            }
        } else {
            htmlReplacedData.run {
                replace(
                    "#DVIR_REVIEWING_DRIVER_SIGNATURE#",
                    reviewerSignatureBitmap.toBase64String(false) ?: ""
                )
                    .replace(
                        "#DVIR_REVIEWING_DRIVER_SIGNATURE_DISPLAY#", "inline-block"
                    )
                    .replace(
                        "#REVIEWING_DRIVER_SIGNATURE_NAME#",
                        (model.lastCertifiedDvir!!.reviewerName ?: "").htmlEncoded()
                    )
                    .replace(
                        "#REVIEWING_DRIVER_SIGNATURE_DATE#",
                        model.lastCertifiedDvir?.reviewerDate?.let {
                            it.format(false, locale = VtLocale.instance.language.locale)
                        } ?: ""
                    )

            }
        }
        // Only Canada has footer text; elsewhere the placeholder becomes empty.
        var footerText = ""
        if (driverCountry.isCanada)
            footerText =
                appContext.resources.getString(R.string.pdf_daily_log_dvir_sub_title_can_footer)

        return htmlReplacedData.replace("#DVIR_FOOTER#", footerText)
    }

    /**
     * Renders one notes row per collected point, in collection order, with its condition,
     * comments, optional repair order and photos.
     */
    private suspend fun parseDvirNotesAndPhotos(points: List<DvirPoint>): String {
        val dvirNotesRowTemplate =
            getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_notes_and_photos_row")
        val stringBuilder = StringBuilder()

        for (point in points) {
            val status = point.value ?: NEUTRAL
            // A repair status overrides the reported value; for example, a DEFECTIVE point with a
            // repair status prints the pass label.
            val condition = when {
                point.repairedStatus != null -> PASSED
                else -> status
            }.let {
                // No else branch is present, so these four values must cover every TriStateValue
                // for this when to compile.
                when (it) {
                    PASSED -> appContext.getString(R.string.dvir_condition_pass)
                    DEFECTIVE -> appContext.getString(R.string.dvir_condition_defective)
                    NA -> appContext.getString(R.string.dvir_condition_na)
                    // Undefined or condition was not set
                    NEUTRAL -> ""
                }
            }

            var dvirNotesRow = parseDvirNotesPhotosLabels(dvirNotesRowTemplate)
                .replace("#DVIR_POINT_NAME#", point.name.htmlEncoded())
                .replace("#DVIR_POINT_CONDITION#", condition)

            dvirNotesRow = dvirNotesRow.replace("#DVIR_POINT_COMMENT#", (point.comment ?: "").htmlEncoded())

            // The repair order row is shown as table-row only when a number exists; otherwise only
            // its display placeholder is filled, with none.
            dvirNotesRow = if (point.repairOrderNumber != null) {
                dvirNotesRow
                    .replace("#REPAIR_ORDER_NUM_DISPLAY#", "table-row")
                    .replace(
                        "#DVIR_POINT_REPAIR_ORDER_NUM_LABEL#",
                        appContext.getString(R.string.pdf_dvir_repair_odrer_number)
                    )
                    .replace("#DVIR_POINT_REPAIR_ORDER_NUM#", point.repairOrderNumber!!.htmlEncoded())
            } else {
                dvirNotesRow.replace("#REPAIR_ORDER_NUM_DISPLAY#", "none")
            }

            dvirNotesRow = dvirNotesRow
                .replace(
                    "#DVIR_POINT_MECHANIC_COMMENT_LABEL#",
                    appContext.getString(DvirReviewStatus.MECHANIC_REVIEW.labelRes)
                )
                .replace(
                    "#DVIR_POINT_REVIEWER_COMMENT_LABEL#",
                    appContext.getString(DvirReviewStatus.DRIVER_REVIEW.labelRes)
                )
                .replace("#DVIR_MECHANIC_POINT_COMMENT#", (point.mechanicComment ?: "").htmlEncoded())
                .replace("#DVIR__REVIEWER_POINT_COMMENT#", (point.reviewerComment ?: "").htmlEncoded())

            // Points without media get the localized no-images text instead of image tags.
            dvirNotesRow = if (point.media.isEmpty()) {
                dvirNotesRow.replace("#DVIR_PHOTOS#", appContext.getString(R.string.pdf_dvir_no_images))
            } else {
                dvirNotesRow.replace("#DVIR_PHOTOS#", parseDvirPointMedia(point))
            }

            stringBuilder.append(dvirNotesRow)
        }

        return stringBuilder.toString()
    }

    /**
     * Fills the name, condition and comment labels; the comment label comes from
     * DvirReviewStatus.NONE.
     */
    private fun parseDvirNotesPhotosLabels(html: String): String {
        return html.replace(
            "#DVIR_POINT_NAME_LABEL#",
            appContext.getString(R.string.pdf_daily_log_dvir_point_name)
        )
            .replace(
                "#DVIR_POINT_CONDITION_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_point_condition)
            )
            .replace("#DVIR_POINT_COMMENT_LABEL#", appContext.getString(DvirReviewStatus.NONE.labelRes))
    }

    /**
     * Emits one inline PNG data-URI image per media item at size 150; an item whose bitmap is null
     * still yields an img tag, with an empty payload.
     */
    private suspend fun parseDvirPointMedia(point: DvirPoint): String {
        val stringBuilder = StringBuilder()

        for (media in point.media) {
            val bitmap = media.toBitmap(appContext, imageLoader, 150)
            val img =
                "<img src=\"data:image/png;base64,${bitmap?.toBase64String(false) ?: ""}\"/>"
            stringBuilder.append(img)
        }

        return stringBuilder.toString()
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, ' and ".
     */
    private fun String.htmlEncoded(): String = TextUtils.htmlEncode(this)

    /**
     * Maps a status to an icon file name; null and NEUTRAL both give the neutral icon.
     */
    private fun getImageFileSrc(value: TriStateValue?): String {
        return when (value) {
            PASSED -> "insp_checked.png"
            DEFECTIVE -> "insp_xmarked.png"
            NA -> "insp_na.png"
            else -> "insp_neutral.png"
        }
    }

    /**
     * Renders the parsed HTML and writes it to the DVIR file, blocking the calling thread until a
     * successful result arrives or the retries run out and IOException is thrown.
     */
    @Throws(IOException::class)
    override suspend fun generatePdf() {
        val html = parseHtmlToString()
        // Carries the success flag from the WebView callback to the waiting code in
        // subscribeWebViewObservable.
        val resultObservable = PublishSubject.create<Boolean>()
        val htmlTmpFile = storeContentToTempHtmlFile(html)

        // Throws if dvirList is empty; the first record names the output file.
        val dvir = dvirList[0]

        // generate dvir file location
        val dvirFile = VtFileUtils.getDvirFile(appContext, dvir, username, currentLanguage)

        // Every subscription creates a new WebView and loads the page again, so each retry is a
        // full render.
        val htmlPageObservable = Observable.fromCallable {
            val webView = WebView(appContext)

            // Once the page is rendered, write it to the DVIR file and report the result
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    // Hands the finished page, the target file and the subject to the base class's
                    // createPdfFromWebView; the waiting code counts only a true value on the
                    // subject as success.
                    createPdfFromWebView(view, dvirFile, resultObservable)
                }
            }
            // The page is loaded from a file URI, which needs file access enabled on the WebView.
            webView.settings.allowFileAccess = true
            webView.loadUrl(Uri.fromFile(htmlTmpFile).toString())
        }

        subscribeWebViewObservable(htmlPageObservable, resultObservable)

        // Runs only after a successful render, because the WebView reads this file while loading;
        // when the retries end in IOException this line is not reached.
        htmlTmpFile.delete()
    }

    /**
     * Starts a page load, waits for its result, and calls itself with retryCount + 1 until a true
     * result arrives or the retry limit is reached.
     */
    private fun subscribeWebViewObservable(
        htmlObservable: Observable<Unit>,
        resultObservable: Observable<Boolean>,
        retryCount: Int = 0
    ) {
        // WebView must be created and used on the main thread; blockingFirst here waits only until
        // loadUrl returns, not until the page finishes.
        htmlObservable.subscribeOn(AndroidSchedulers.mainThread()).blockingFirst()

        // A 10 second timeout or any error becomes false instead of propagating, which sends
        // control to the retry check.
        val result = resultObservable
            .subscribeOn(Schedulers.computation())
            .timeout(10, TimeUnit.SECONDS)
            .onErrorReturn { false }
            .blockingFirst()

        // Attempts run with retryCount 0 through 5, and a failure at 5 throws, so six failed
        // renders end in IOException.
        if (result != true) {
            // retry if no data received
            if (retryCount < RETRY_LIMIT) {
                subscribeWebViewObservable(
                    htmlObservable,
                    resultObservable,
                    retryCount + 1
                )
            } else {
                throw IOException("Unknown Error")
            }
        }
    }

    /**
     * Grouping key for areas: equality and hash use the name only, which is what lets indexOf in
     * mapPdfDvirModels merge areas that share a name.
     */
    private inner class PdfDvirAreaModel(val areaName: String) {

        val pdfDvirPointModelList = mutableListOf<PdfDvirPointModel>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirAreaModel)
                return false

            if (other === this)
                return true

            return areaName == other.areaName
        }

        override fun hashCode() = areaName.hashCode()
    }

    private inner class PdfDvirPointModel(val pointName: String) {

        /**
         * Keyed by inspector type; a type gets an entry only when some record merged into this
         * point carries that inspector's signature.
         */
        val values: HashMap<InspectorType, PdfDvirPointValue> = hashMapOf()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirPointModel)
                return false

            if (other === this)
                return true

            return pointName == other.pointName
        }

        override fun hashCode() = pointName.hashCode()
    }

    /**
     * One status per inspection type for a single inspector; any type never set stays NEUTRAL and
     * renders the neutral icon.
     */
    private inner class PdfDvirPointValue {
        var preTripValue: TriStateValue = NEUTRAL
        var postTripValue: TriStateValue = NEUTRAL
        var adhocValue: TriStateValue = NEUTRAL
    }

    /**
     * Data for one body section, filled by mapPdfDvirModels from one record and read by the parse
     * methods.
     */
    private inner class DvirPdfModel {

        var certifiedDate: RDateTime? = null
        var equipmentCondition: DvirCondition? = null
        var lastCertifiedDvir: Dvir? = null
        /**
         * In kilometers; parseHeaderDetails converts it from KILOMETERS to miles.
         */
        var odometerReading = 0.0
        /**
         * Stays Vehicle when no form resolves to a vehicle or trailer asset.
         */
        var assetType: AssetType = Vehicle

        var carrierDotNumber: String = ""
        var carrierName: String = ""
        var driverFullname: String = ""
        var dvirNumber: String = ""
        var location: String = ""

        val trailerNos: MutableList<String> = mutableListOf()
        val trailerLicensePlates: MutableList<String> = mutableListOf()
        val trailerLicensePlateStates: MutableList<String> = mutableListOf()
        val trailerVins: MutableList<String> = mutableListOf()

        var truckTractorNo: String = ""
        var truckLicensePlate: String = ""
        var truckLicensePlateState: String = ""
        var truckVin: String = ""

        /**
         * Maps each equipment id to its areas, each area holding its merged points; parseDvirForms
         * renders one form row per key.
         */
        val dvirForms: HashMap<Long, MutableList<PdfDvirAreaModel>> = hashMapOf()
        /**
         * Points that have any comment, mechanic or reviewer comment, or media, in the order they
         * were met.
         */
        val dvirPointWithMediaIds: MutableList<DvirPoint> = mutableListOf()

        var generalComments: String = ""
        var mechanicComments: String = ""
        var reviewerComments: String = ""

        fun setFirstCertifiedDvirId(id: Long?) {}

        fun setPostTripDate(time: RDateTime?) {}

        fun setLastPostTripDvirId(id: Long?) {}
    }
}
