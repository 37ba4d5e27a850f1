/*
 * Renders one or more DVIR inspection reports into a VtPdfDocument, one report after another.
 * forwardToGeneratePdf stores the daily, the session and the DVIR list in lateinit fields, then
 * hands control to the base class through setLocaleAndGeneratePdf. generatePdf then walks each
 * DVIR in the same order every time: it resolves the driver country, builds the per-equipment area
 * and point models, and adds the header, the form grids, the finish section, and the notes and
 * photos pages. mapPdfDvirModels fills the shared fields forms and dvirPointsNotesAndPhotos, and
 * the include methods read them afterwards, so that call must run first for each DVIR. When
 * appendToDaily is set, the pages go into the caller's document and no file is written.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import coil.ImageLoader

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.databinding.DvirSignatureTemplateBinding
import com.solnonia.vtlib.databinding.HosPdfDvirFinishLayoutBinding
import com.solnonia.vtlib.databinding.HosPdfDvirHeaderLayoutBinding
import com.solnonia.vtlib.databinding.HosPdfDvirNotesBinding
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.isDvir
import com.solnonia.vtlib.model.impl.isNotEld
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.rCountry
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.format

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class DvirPdfCreator(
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
) :
    AbstractPdfCreator(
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
     * Locale used in place of the base class's list of locales, but only while appendToDaily is
     * true; otherwise it is ignored.
     */
    var dailyPdfLocale: VtLanguage = VtLanguage.ENGLISH
    /**
     * When true, generatePdf keeps the document given to forwardToGeneratePdf and writes no file,
     * so the caller owns writing the combined output. When false, a fresh document is created and
     * saved per DVIR list.
     */
    var appendToDaily: Boolean = false

    private lateinit var pdfDocument: VtPdfDocument
    private lateinit var dvirList: List<Dvir>
    private lateinit var daily: IDriverDaily
    /**
     * Read through userSession on every access, so it throws until forwardToGeneratePdf has set
     * userSession.
     */
    private val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * Points that carry a driver, mechanic or reviewer comment or any media, gathered by
     * mapPdfDvirModels for the current DVIR. includeDvirPointNotesAndPhotos consumes the list and
     * then resets it.
     */
    private lateinit var dvirPointsNotesAndPhotos: ArrayList<DvirPoint>

    private lateinit var userSession: IUserSession
    private lateinit var username: String

    /**
     * Decides the Canadian or default subtitle and whether the government notice is shown. It
     * starts from the user's preference and may be overridden per DVIR from the geocoded
     * inspection location.
     */
    private lateinit var driverCountry: RCountry

    /**
     * Keyed by equipment id. Each value holds the area models of that equipment's forms, with
     * same-named areas and points merged; it is rebuilt for every DVIR.
     */
    private lateinit var forms: HashMap<Long, List<PdfDvirAreaModel>>

    /**
     * Entry point: it must be called before generatePdf, because it initialises the lateinit
     * fields that generatePdf and the userPrefs getter read.
     */
    suspend fun forwardToGeneratePdf(
        daily: IDriverDaily,
        userSession: IUserSession,
        dvirList: List<Dvir>,
        document: VtPdfDocument? = null
    ) {
        this.daily = daily
        this.dvirList = dvirList
        this.userSession = userSession
        this.username = userSession.username
        // A null document gets a new one here; generatePdf replaces it again anyway unless
        // appendToDaily is true.
        this.pdfDocument = document ?: VtPdfDocument(appContext, dispatcherProvider, null)
        setLocaleAndGeneratePdf()
    }

    /**
     * Produces the pages for every DVIR in dvirList in list order; each DVIR starts on a new page
     * and may add a further notes and photos page.
     */
    override suspend fun generatePdf() {
        // In standalone mode the document is recreated on each call, so no pages from an earlier
        // locale or run carry over.
        if (!appendToDaily) {
            pdfDocument = VtPdfDocument(appContext, dispatcherProvider, null)
        }

        val vtEnabledFeatures = userUtil.getEnabledFeatures(userPrefs.userServerId)
        driverCountry = userPrefs.country

        // driverCountry is shared state: it is reassigned inside this loop, so each DVIR's header
        // and finish use the country worked out for that DVIR.
        for (dvir in dvirList) {
            // Geocoding the DVIR location runs on the IO dispatcher. Only accounts with DVIR
            // enabled and not ELD take the location-based country. A missing state or country
            // falls back to the user's preferred country.
            withContext(dispatcherProvider.io) {
                if (vtEnabledFeatures.isDvir() && vtEnabledFeatures.isNotEld()) {
                    driverCountry =
                        applicationState.eldPos.getGeocodeFromString(
                            devicePrefs,
                            userSession,
                            dvir.location
                        ).state?.rCountry ?: userPrefs.country
                }
            }

            // Must precede the include calls below, which read forms and dvirPointsNotesAndPhotos
            // as built for this DVIR.
            mapPdfDvirModels(dvir)

            pdfDocument.newPage()
            includeDvirHeader(dvir)
            includeDvirForms()
            includeDvirFinish(dvir)
            includeDvirPointNotesAndPhotos()
        }

        if (!appendToDaily) {
            // The file is named from the first DVIR, so in standalone mode dvirList must not be
            // empty or indexing throws.
            val file = VtFileUtils.getDvirFile(appContext, dvirList[0], username, currentLanguage)
            pdfDocument.writeToFile(file)
        }
    }

    /**
     * Appending to a daily log yields a single locale, dailyPdfLocale; otherwise the base class's
     * list is used.
     */
    override fun getLocalesToGenerate(): ArrayList<VtLanguage> =
        if (appendToDaily) arrayListOf(dailyPdfLocale) else super.getLocalesToGenerate()

    /**
     * Fills the DVIR header (number, carrier, driver, location, truck and trailer IDs, plates,
     * VINs, odometer, certified date) and adds it to the document. Empty trailer and VIN values
     * show the "none" string.
     */
    private fun includeDvirHeader(dvir: Dvir) {
        val specificsBinding = HosPdfDvirHeaderLayoutBinding.inflate(layoutInflater)
        val signaturesBinding = HosPdfDvirFinishLayoutBinding.inflate(layoutInflater)

        val truckNames = getAssetNamesFromDvir(dvir, AssetType.Vehicle)
        val trailerNames = getAssetNamesFromDvir(dvir, AssetType.Trailer)

        val truckVins = getAssetVinsFromDvir(dvir, AssetType.Vehicle)
        val trailerVins = getAssetVinsFromDvir(dvir, AssetType.Trailer)

        // Math.rint rounds to the nearest whole number, with ties going to the even one, and keeps
        // a Double, so 1234.5 km becomes 1234.0 and prints as "1234.0". Miles are converted from
        // the unrounded km value and then rounded the same way.
        val kms = Math.rint(dvir.odometerKm)
        val miles = Math.rint(AppUtils.convertValueToUnit(dvir.odometerKm, OdometerUnits.KILOMETERS, OdometerUnits.MILES))

        specificsBinding.dvirSubHeading.text = if (isCanada(driverCountry))
            appContext.getString(R.string.pdf_daily_log_dvir_sub_title_can)
        else
            appContext.getString(R.string.pdf_daily_log_dvir_sub_title)

        var endTime = dvir.endTime?.toString("MM/dd/yy hh:mm a")
        // An end time equal to the epoch counts as not set and is shown blank rather than as a
        // 1970 date.
        if (dvir.endTime == RDateTime.EPOCH) endTime = ""
        specificsBinding.dvirNumberTv.text = dvir.dvirNumber
        specificsBinding.carrierNameTv.text = daily.carrier
        specificsBinding.usDotNumberTv.text = daily.carrierDotNumber
        specificsBinding.driverNameTv.text = dvir.driverName
        specificsBinding.locationTv.text = dvir.location
        getAssetLicensePlateFromDvir(dvir, AssetType.Vehicle).firstOrNull()?.let {
            specificsBinding.truckIdTv.text = truckNames
            specificsBinding.licensePlateTv.text = it.first
            specificsBinding.licensePlateStateTv.text = it.second
        }
        val trailerLicensePlates = ArrayList<String>()
        val trailerLicensePlateStates = ArrayList<String>()
        // Collects every trailer's plate and plate state code in matching order, so several
        // trailers print as parallel comma-separated lists.
        getAssetLicensePlateFromDvir(dvir, AssetType.Trailer).forEach {
            trailerLicensePlates.add(it.first)
            trailerLicensePlateStates.add(it.second)
        }

        // An empty list becomes null, so the isNullOrBlank checks below print the "none" string
        // instead of an empty field.
        val trailerLicensePlate = if (trailerLicensePlates.isEmpty()) null else trailerLicensePlates.joinToString(", ")
        val trailerLicensePlateState = if (trailerLicensePlateStates.isEmpty()) null else trailerLicensePlateStates.joinToString(", ")

        specificsBinding.trailerIdTv.text =
            if (trailerNames.isBlank()) appContext.getString(R.string.none) else trailerNames
        specificsBinding.trailerLicensePlateTv.text =
            if (trailerLicensePlate.isNullOrBlank()) appContext.getString(R.string.none) else trailerLicensePlate
        specificsBinding.trailerLicensePlateStateTv.text =
            if (trailerLicensePlateState.isNullOrBlank()) appContext.getString(R.string.none) else trailerLicensePlateState

        if (isCanada(driverCountry)) {
            with(signaturesBinding.governmentNoticeTV) {
                visibility = View.VISIBLE
                setText(R.string.pdf_daily_log_dvir_sub_title_can_footer)
            }
        }

        specificsBinding.truckVinNumberTv.text =
            if (truckVins.isNullOrBlank()) appContext.getString(R.string.none) else truckVins
        specificsBinding.trailerVinNumberTv.text =
            if (trailerVins.isNullOrBlank()) appContext.getString(R.string.none) else trailerVins
        specificsBinding.odometerReadingTv.text = "${kms} ${OdometerUnits.KILOMETERS.label}/ ${miles} ${OdometerUnits.MILES.label}"

        specificsBinding.certifiedDateTv.text = endTime

        // Unless the account inspects all equipment, only one side is shown, chosen by the asset
        // type of the first resolvable equipment. A trailer DVIR hides the truck rows, a vehicle
        // DVIR hides the trailer rows, and an unknown type hides nothing.
        if (!acctPropUtil.dvirInspectAllEquipment) {
            val type = getAssetTypeFromDvir(dvir)
            when (type) {
                AssetType.Trailer -> {
                    specificsBinding.truckIdLL.visibility = View.GONE
                    specificsBinding.truckLicensePlateLL.visibility = View.GONE
                    specificsBinding.truckLicensePlateStateLL.visibility = View.GONE
                    specificsBinding.truckVinLL.visibility = View.GONE
                }

                AssetType.Vehicle -> {
                    specificsBinding.trailerIdLL.visibility = View.GONE
                    specificsBinding.trailerLicensePlateLL.visibility = View.GONE
                    specificsBinding.trailerLicensePlateStateLL.visibility = View.GONE
                    specificsBinding.trailerVinLL.visibility = View.GONE
                }

                else -> Unit
            }
        }

        pdfDocument.addView(specificsBinding.root)
    }

    /**
     * For each equipment entry in forms, adds a title with the equipment name and then, per area,
     * an area title followed by its point grid. Equipment that cannot be found gets an empty
     * title.
     */
    private fun includeDvirForms() {
        forms.forEach { (equipmentId, formModels) ->
            val equipment = equipmentUtil.getEquipmentById(equipmentId)
            val formTitleView = inflateFormTitleView(equipment?.name ?: "")
            pdfDocument.addView(formTitleView)
            formModels.forEach {
                val areaTitleView = inflateAreaTitleView(it.areaName)
                pdfDocument.addView(areaTitleView)
                includePointViews(it.pdfDvirPointModelList)
            }
        }
    }

    private fun inflateFormTitleView(equipmentName: String): View {
        val formTitleView: View = layoutInflater.inflate(R.layout.hos_pdf_dvir_form, null)
        formTitleView
            .findViewById<TextView>(R.id.formNameTv).text = equipmentName
        return formTitleView
    }

    private fun inflateAreaTitleView(dvirAreaName: String): View {
        val areaTitleView = layoutInflater.inflate(R.layout.hos_pdf_dvir_area, null)
        areaTitleView
            .findViewById<TextView>(R.id.areaNameTv).text = dvirAreaName
        return areaTitleView
    }

    /**
     * Lays out points two per wrapper view. Odd positions (1, 3, …) go in the left column, even
     * ones in the right. With three points, points 1 and 2 share one wrapper with the divider
     * hidden, and point 3 fills the left of a second wrapper whose divider is shown because it is
     * the last.
     */
    private fun includePointViews(modelList: List<PdfDvirPointModel>) {
        var counter = 1
        var pointsView: View? = null
        modelList.forEach {
            val index = counter
            counter++

            if (pointsView == null) {
                pointsView = layoutInflater.inflate(R.layout.hos_pdf_dvir_items_wrapper, null)
            }

            // index counts from 1, so index % 2 != 0 picks the left column for the first point of
            // each pair.
            val position: ViewGroup = if (index % 2 != 0) {
                pointsView!!.findViewById(R.id.left)
            } else {
                pointsView!!.findViewById(R.id.right)
            }

            val pointsRowView: ViewGroup =
                layoutInflater.inflate(R.layout.hos_pdf_dvir_item_row, position, false) as ViewGroup
            pointsRowView.findViewById<TextView>(R.id.itemNameTv).text = it.pointName
            // Each inspector type present in the model sets its own pre-trip, post-trip and ad hoc
            // icons. Inspector types absent from values leave those image views as they were
            // inflated.
            it.values.forEach { (key, valueModel) ->
                val preTripValue = valueModel.preTripValue
                val preTripImg = getTriStateValueResId(preTripValue)

                when (key) {
                    InspectorType.DRIVER -> {
                        pointsRowView.findViewById<ImageView>(R.id.driverPreTripPointFeedbackIv)
                            .setImageResource(preTripImg)
                    }

                    InspectorType.MECHANIC -> {
                        pointsRowView.findViewById<ImageView>(R.id.mechanicPreTripPointFeedbackIv)
                            .setImageResource(preTripImg)
                    }

                    InspectorType.OTHER -> {
                        pointsRowView.findViewById<ImageView>(R.id.otherPreTripPointFeedbackIv)
                            .setImageResource(preTripImg)
                    }
                }

                val postTripValue = valueModel.postTripValue
                val postTripImg = getTriStateValueResId(postTripValue)
                when (key) {
                    InspectorType.DRIVER -> {
                        pointsRowView.findViewById<ImageView>(R.id.driverPostTripPointFeedbackIv)
                            .setImageResource(postTripImg)
                    }

                    InspectorType.MECHANIC -> {
                        pointsRowView.findViewById<ImageView>(R.id.mechanicPostTripPointFeedbackIv)
                            .setImageResource(postTripImg)
                    }

                    InspectorType.OTHER -> {
                        pointsRowView.findViewById<ImageView>(R.id.otherPostTripPointFeedbackIv)
                            .setImageResource(postTripImg)
                    }
                }

                val adhocValue = valueModel.adhocValue
                val adhocImg = getTriStateValueResId(adhocValue)

                when (key) {
                    InspectorType.DRIVER -> {
                        pointsRowView.findViewById<ImageView>(R.id.driverAdhocPointFeedbackIv)
                            .setImageResource(adhocImg)
                    }

                    InspectorType.MECHANIC -> {
                        pointsRowView.findViewById<ImageView>(R.id.mechanicAdhocPointFeedbackIv)
                            .setImageResource(adhocImg)
                    }

                    InspectorType.OTHER -> {
                        pointsRowView.findViewById<ImageView>(R.id.otherAdhocPointFeedbackIv)
                            .setImageResource(adhocImg)
                    }
                }
            }

            position.addView(pointsRowView)

            // A wrapper is flushed to the document once its right column is filled or the last
            // point is placed. Only the final wrapper keeps its divider visible; pointsView is
            // cleared so the next point inflates a new wrapper.
            if (index % 2 == 0 || index == modelList.size) {
                pointsView!!.findViewById<View>(R.id.wrapperDivider).visibility =
                    if (index == modelList.size) View.VISIBLE else View.GONE
                pdfDocument.addView(pointsView!!)
                pointsView = null
            }
        }
    }

    /**
     * Maps a point result to its icon. Passed, defective and NA have their own drawables, and
     * anything else, including NEUTRAL, shows the neutral icon.
     */
    private fun getTriStateValueResId(value: TriStateValue): Int {

        return when (value) {
            TriStateValue.PASSED -> R.drawable.insp_checked
            TriStateValue.DEFECTIVE -> R.drawable.insp_xmarked
            TriStateValue.NA -> R.drawable.insp_na
            else -> R.drawable.insp_neutral
        }
    }

    /**
     * Turns one DVIR's forms into area and point models grouped by equipment id. Each point's
     * result is stored under the inspection type of the DVIR, and only for inspectors whose
     * signature is present. It also collects the points that need a notes and photos entry.
     */
    private fun mapPdfDvirModels(dvir: Dvir) {
        dvirPointsNotesAndPhotos = ArrayList()
        // Both shared collections are reset so the models from an earlier DVIR do not leak into
        // this one.
        forms = hashMapOf()

        for (evalForm in dvir.dvirForms) {
            val type = dvir.inspectionType
            val inspectorTypes: MutableList<InspectorType> = ArrayList()
            // Which inspector columns receive values depends only on which signatures exist. A
            // DVIR signed only by the driver fills just the DRIVER icons.
            if (dvir.signature != null) inspectorTypes.add(InspectorType.DRIVER)
            if (dvir.mechanicSignature != null) inspectorTypes.add(InspectorType.MECHANIC)
            if (dvir.reviewingDriverSignature != null) inspectorTypes.add(InspectorType.OTHER)

            for (dvirArea in evalForm.areas) {
                for (adpPoint in dvirArea.dvirPoints) {
                    // Every form in the DVIR must have a non-null equipmentId, otherwise the !!
                    // throws. The list is copied and written back at the end of the iteration; the
                    // area models it holds are the same objects, so they are shared with the
                    // stored list.
                    val formModels: MutableList<PdfDvirAreaModel> =
                        forms[evalForm.equipmentId!!]?.toMutableList() ?: mutableListOf()

                    var areaModel = PdfDvirAreaModel(dvirArea.name)
                    // PdfDvirAreaModel equality is by area name alone, so a second area with the
                    // same name on the same equipment reuses the existing model instead of adding
                    // a duplicate.
                    if (formModels.indexOf(areaModel) != -1) {
                        areaModel = formModels[formModels.indexOf(areaModel)]
                    } else {
                        formModels.add(areaModel)
                    }

                    var pointModel = PdfDvirPointModel(adpPoint.name)
                    val comments = adpPoint.comment
                    val mechanicComments = adpPoint.mechanicComment
                    val reviewerComments = adpPoint.reviewerComment

                    // A point is queued for the notes and photos section if any of the three
                    // comments is non-blank or it has at least one media item.
                    if (!comments.isNullOrBlank()
                        || !mechanicComments.isNullOrBlank()
                        || !reviewerComments.isNullOrBlank()
                        || adpPoint.media.isNotEmpty()
                    ) {
                        dvirPointsNotesAndPhotos.add(adpPoint)
                    }

                    val pointModelList: MutableList<PdfDvirPointModel> =
                        areaModel.pdfDvirPointModelList
                    // Point models also compare by name only, so repeated point names within an
                    // area merge into one row. Later values overwrite earlier ones for the same
                    // inspector and inspection type.
                    val shouldAdd = pointModelList.indexOf(pointModel) == -1
                    if (!shouldAdd) pointModel = pointModelList[pointModelList.indexOf(pointModel)]

                    for (inspectorType in inspectorTypes) {
                        val valueModel = pointModel.values[inspectorType] ?: PdfDvirPointValue()
                        var pointFeedback: TriStateValue = adpPoint.value ?: TriStateValue.NEUTRAL

//                            if the point is repaired, and inspector is not driver, set pointFeedback to pass
//                            because mechanic/other will only be able to use pass
                        if (adpPoint.repairedStatus != null && inspectorType != InspectorType.DRIVER)
                            pointFeedback = TriStateValue.PASSED

                        // Only the field matching this DVIR's inspection type is written; the
                        // other two keep their NEUTRAL default or an earlier merged value.
                        when (dvir.inspectionType) {
                            InspectionType.PRE_TRIP -> valueModel.preTripValue = pointFeedback
                            InspectionType.POST_TRIP -> valueModel.postTripValue = pointFeedback
                            InspectionType.AD_HOC -> valueModel.adhocValue = pointFeedback
                        }
                        pointModel.values[inspectorType] = valueModel
                    }

                    // Only new point models are appended; reused ones were already updated in
                    // place through the shared reference.
                    if (shouldAdd) areaModel.pdfDvirPointModelList.add(pointModel)
                    forms[evalForm.equipmentId!!] = formModels
                }
            }
        }
    }

    /**
     * Builds the closing section: the three remark blocks, the overall condition checkmark, the
     * Canada-specific elements, the signature blocks and the date. It then adds the section to the
     * document.
     */
    private fun includeDvirFinish(dvir: Dvir) {
        val finishBinding = HosPdfDvirFinishLayoutBinding.inflate(layoutInflater)
        val driverRemarksBinding = finishBinding.driverRemarks
        val mechanicRemarksBinding = finishBinding.mechanicRemarks
        val reviewingDriverRemarksBinding = finishBinding.reviewerRemarks

        with(driverRemarksBinding) {

            dvirRemarkLabel.text = appContext.getText(R.string.pdf_dvir_driver_remarks_label)
            remarksTv.text = dvir.generalComments
        }

        with(mechanicRemarksBinding) {
            dvirRemarkLabel.text = appContext.getText(R.string.pdf_dvir_mechanic_remark_label)
            remarksTv.text = dvir.mechanicComment
        }

        with(reviewingDriverRemarksBinding) {
            dvirRemarkLabel.text =
                appContext.getText(R.string.pdf_dvir_reviewing_driver_remarks_label)
            remarksTv.text = dvir.reviewerComment
        }

        val markedImg = R.drawable.insp_checked
        // Exactly one condition image gets the checked drawable. Any condition not listed here
        // leaves all four unmarked.
        when (dvir.condition) {
            DvirCondition.DEFECTS_CORRECTED -> {
                finishBinding.dvirDefectsCorrectedIv.setImageResource(markedImg)
            }

            DvirCondition.UNSATISFACTORY -> {
                finishBinding.dvirConditionUnsatisfactoryIv.setImageResource(markedImg)
            }

            DvirCondition.SATISFACTORY -> {
                finishBinding.dvirConditionSatisfactoryIv.setImageResource(markedImg)
            }

            DvirCondition.NO_DEFECT_FOUND -> {
                finishBinding.dvirNoDefectFoundIv.setImageResource(markedImg)
            }

            else -> Unit
        }

        // The no-defects checkbox depends on the user's operating zone. The government notice
        // below depends on the per-DVIR driverCountry, so the two can differ for the same page.
        finishBinding.noDefectsFoundChk.visibility =
            if (userPrefs.operatingZone.isCanada) View.VISIBLE else View.GONE

        finishBinding.governmentNoticeTV.visibility =
            if (isCanada(driverCountry)) View.VISIBLE else View.GONE

        // Formatted as month/day/two-digit year with no time; a null end time leaves the date text
        // null.
        val date = dvir.endTime?.toString("MM/dd/yy")

        with(finishBinding.dvirDriverSigLL) {
            signatureLabelTv.text = appContext.getText(R.string.pdf_daily_log_dvir_driver_signature)
        }

        with(finishBinding.dvirMechanicSigLL) {
            signatureLabelTv.text =
                appContext.getText(R.string.pdf_daily_log_dvir_mechanic_signature)
        }

        with(finishBinding.dvirReviewingDriverSigLL) {
            signatureLabelTv.text =
                appContext.getText(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
        }

        // Each signer's block is only filled when that signer's signature exists; the labels above
        // are set for all three regardless.
        populateSignatureFields(
            finishBinding.dvirDriverSigLL,
            dvir.signature,
            dvir.driverName,
            dvir.driverDate
        )
        populateSignatureFields(
            finishBinding.dvirMechanicSigLL,
            dvir.mechanicSignature,
            dvir.mechanicName,
            dvir.mechanicDate
        )
        populateSignatureFields(
            finishBinding.dvirReviewingDriverSigLL,
            dvir.reviewingDriverSignature,
            dvir.reviewerName,
            dvir.reviewerDate
        )

        finishBinding.dvirSignatureDateTv.text = date

        pdfDocument.addView(finishBinding.root)
    }

    /**
     * Renders the signature image and shows the name and date. With no signature it returns at
     * once, leaving the image empty and the name and date views at their inflated visibility.
     */
    private fun populateSignatureFields(
        binding: DvirSignatureTemplateBinding,
        signature: DvirSignature?,
        name: String?,
        date: RDateTime?
    ) {
        if (signature == null) {
            return
        }
        with(binding) {
            val dvirSignatureIv = dvirSignatureIv
            signature.renderInImageView(imageLoader, dvirSignatureIv)

            with(signatureNameTV) {
                visibility = View.VISIBLE
                text = name ?: ""
            }

            with(driverSignatureDateTV) {
                visibility = View.VISIBLE
                // The date uses the locale of the current VtLocale language, not dailyPdfLocale; a
                // null date shows an empty string.
                text = date?.let { it.format(locale = VtLocale.getInstance().language.locale) }
                    ?: ""
            }
        }
    }

    /**
     * Starts a new page titled for notes and photos, then adds, for each queued point, its notes
     * block followed by its photos. Nothing is added when no point was queued.
     */
    private fun includeDvirPointNotesAndPhotos() {
        if (dvirPointsNotesAndPhotos.isEmpty()) return

        pdfDocument.newPage()
        val notesTitleView = layoutInflater.inflate(R.layout.hos_pdf_dvir_notes_photos_title, null)
        pdfDocument.addView(notesTitleView)
        dvirPointsNotesAndPhotos.forEach { point ->
            val driverNote = point.comment
            val container = buildNotesUi(driverNote, point)

            val mechanicNote = point.mechanicComment ?: ""
            container.findViewById<TextView>(R.id.mechanicPointNote).text = mechanicNote
            val reviewerNote = point.reviewerComment ?: ""
            container.findViewById<TextView>(R.id.reviewerPointNote).text = reviewerNote

            // The repair order row is shown only when the point has a repair order number and is
            // hidden otherwise.
            if (point.repairOrderNumber != null) {
                container.findViewById<LinearLayout>(R.id.repairOrderNumberLV).visibility =
                    View.VISIBLE
                container.findViewById<TextView>(R.id.repairOrderNumber).text =
                    point.repairOrderNumber
            } else {
                container.findViewById<LinearLayout>(R.id.repairOrderNumberLV).visibility =
                    View.GONE
            }

            pdfDocument.addView(container)
            includeDvirPointPhotos(point)
        }

        // Cleared after use so a later call without a fresh mapPdfDvirModels adds nothing twice.
        dvirPointsNotesAndPhotos = ArrayList()
    }

    /**
     * Builds the notes block for a point: name, condition label and driver note. A repaired point
     * is labelled as passed whatever its recorded value; an unset value shows no label.
     */
    private fun buildNotesUi(driverNote: String?, point: DvirPoint): View {
        val dvirPointNotesBinding = HosPdfDvirNotesBinding.inflate(layoutInflater)
        val pointFeedback = point.value ?: TriStateValue.NEUTRAL

        val backgroundColorIntRes = if (point.repairedStatus != null)
            TriStateValue.PASSED else pointFeedback
        val backgroundColor = when (backgroundColorIntRes) {
            TriStateValue.PASSED -> appContext.getString(R.string.dvir_condition_pass)
            TriStateValue.DEFECTIVE -> appContext.getString(R.string.dvir_condition_defective)
            TriStateValue.NA -> appContext.getString(R.string.dvir_condition_na)
            // Undefined or condition was not set
            TriStateValue.NEUTRAL -> ""
        }

        dvirPointNotesBinding.pointName.text = point.name
        dvirPointNotesBinding.pointCondition.text = backgroundColor
        dvirPointNotesBinding.initialPointNote.text = driverNote ?: ""

        return dvirPointNotesBinding.root
    }

    /**
     * With no media, a single photo view is added with the image container hidden and the no-image
     * legend shown. Otherwise the photos are split into rows of up to four.
     */
    private fun includeDvirPointPhotos(point: DvirPoint) {
        val media = point.media
        if (media.isEmpty()) {
            val photoView = layoutInflater.inflate(R.layout.hos_pdf_dvir_photos, null)
            val noImageLegend = photoView.findViewById<TextView>(R.id.dvirNoImageLegend)

            with(photoView.findViewById<LinearLayout>(R.id.imageContainer)) {
                visibility = View.GONE
            }

            with(noImageLegend) {
                visibility = View.VISIBLE
            }

            pdfDocument.addView(photoView)
        } else {
            var photoView: View? = null
            var photoContainer: LinearLayout?

            var i = 0
            // i is the position within the current row and is reset after each flush. counter is
            // the running total, used to spot the last photo and show the divider only on the
            // final row.
            var counter = 0
            media.forEach {
                val index = i
                i++
                counter++

                if (photoView == null) {
                    photoView = layoutInflater.inflate(R.layout.hos_pdf_dvir_photos, null)
                }
                val imgView = layoutInflater.inflate(R.layout.hos_pdf_dvir_photo, null)
                photoContainer =
                    (photoView as View).findViewById<LinearLayout>(R.id.imageContainer)
                val imageView = imgView.findViewById<ImageView>(R.id.dvirPointPhoto)
                val image = it
                image.renderInImageView(imageLoader, imageView)

                photoContainer?.addView(imgView)

                // Each photo row holds up to four images
                if (index == 3 || counter == media.size) {
                    (photoView as View).findViewById<View>(R.id.dvirImageDivider).visibility =
                        if (counter == media.size) View.VISIBLE else View.GONE
                    pdfDocument.addView(photoView as View)
                    photoView = null
                    i = 0
                }
            }
        }
    }

    /**
     * Equipment ids that are null or not found are skipped. The remaining names of the requested
     * type are joined with a comma and no space, giving an empty string when none match.
     */
    private fun getAssetNamesFromDvir(dvir: Dvir, assetType: AssetType): String {
        return dvir.dvirForms
            .asSequence()
            .mapNotNull { it.equipmentId }
            .mapNotNull { equipmentId -> equipmentUtil.getEquipmentById(equipmentId) }
            .filter { it.assetType == assetType }
            .joinToString(
                separator = ","
            ) {
                it.name
            }
    }

    /**
     * Yields plate and state code pairs for the matching equipment. Equipment missing either a
     * plate or a state code is left out instead of giving a half-filled pair.
     */
    private fun getAssetLicensePlateFromDvir(dvir: Dvir, assetType: AssetType): Sequence<Pair<String, String>> {
        return dvir.dvirForms
            .asSequence()
            .mapNotNull { it.equipmentId }
            .mapNotNull { equipmentId -> equipmentUtil.getEquipmentById(equipmentId) }
            .filter { it.assetType == assetType }
            .mapNotNull {
                val plate = it.licensePlate
                val countryCode = it.licensePlateState?.stateCode
                if (plate.isNullOrBlank() || countryCode.isNullOrBlank())
                    null
                else
                    Pair(plate, countryCode)
            }
    }

    /**
     * Returns the asset type of the first resolvable equipment with a non-null type, or null when
     * there is none; later forms are not looked at.
     */
    private fun getAssetTypeFromDvir(dvir: Dvir): AssetType? {
        dvir.dvirForms
            .asSequence()
            .mapNotNull { it.equipmentId }
            .mapNotNull { equipmentId -> equipmentUtil.getEquipmentById(equipmentId) }
            .mapNotNull { it.assetType }
            .forEach {
                return it
            }

        return null
    }

    /**
     * A null assetType includes every resolvable equipment; otherwise only that type. VINs are
     * joined with a comma and no space.
     */
    private fun getAssetVinsFromDvir(dvir: Dvir, assetType: AssetType?): String {
        return dvir.dvirForms
            .asSequence()
            .mapNotNull { it.equipmentId }
            .mapNotNull { equipmentId -> equipmentUtil.getEquipmentById(equipmentId) }
            .filter { assetType == null || it.assetType == assetType }
            .joinToString(
                separator = ","
            ) {
                it.vin
            }
    }

    /**
     * Area model whose equals and hashCode depend only on areaName, so indexOf in mapPdfDvirModels
     * matches areas by name. The point list is mutable and shared by reference.
     */
    private inner class PdfDvirAreaModel(
        val areaName: String,
        val pdfDvirPointModelList: ArrayList<PdfDvirPointModel> = ArrayList()
    ) {
        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirAreaModel) return false
            return when {
                other === this -> true
                else -> this.areaName == other.areaName
            }
        }

        override fun hashCode(): Int {
            return this.areaName.hashCode()
        }
    }

    /**
     * Point model compared by pointName only. values holds one result set per inspector type and
     * is filled in place while models are merged.
     */
    private inner class PdfDvirPointModel(val pointName: String) {
        val values = HashMap<InspectorType, PdfDvirPointValue>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirPointModel) return false
            return when {
                other === this -> true
                else -> this.pointName == other.pointName
            }
        }

        override fun hashCode(): Int {
            return this.pointName.hashCode()
        }

    }

    /**
     * The three results of one inspector for one point. Each one starts as NEUTRAL until a DVIR of
     * that inspection type sets it.
     */
    private inner class PdfDvirPointValue {
        var preTripValue: TriStateValue = TriStateValue.NEUTRAL
        var postTripValue: TriStateValue = TriStateValue.NEUTRAL
        var adhocValue: TriStateValue = TriStateValue.NEUTRAL
    }
}
