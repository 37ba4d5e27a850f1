/*
 * Builds, stores and shares DVIR records for the inspection screens. A new DVIR is built from form
 * templates, or an open DVIR the server holds for the same equipment is resumed when its defects
 * are unresolved; that server copy and its missing media are downloaded first. Server copies are
 * merged into the local content provider through batched operations, and local saves and deletes
 * then go through the db helpers and SyncHelper. Signature media and filenames are derived from
 * the user's stored signature, certified inspections are looked up by interval, and report files
 * are handed to the send-email dialog. Blocking work runs on the IO dispatcher, and network steps
 * are capped by timeouts so a slow server cannot stall a caller.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.hosrules.time.RDateTimeFormatter
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog.AttachmentType
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog.SendType
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.api.VtResponseBody
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.model.isMechanic
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvir
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.hasUnresolvedDefects
import com.solnonia.vtlib.model.impl.hasNotApplicablePoints
import com.solnonia.vtlib.model.impl.isDriverReviewing
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.getTAG

import java.io.File
import java.util.Collections
import java.util.Locale

import javax.inject.Provider

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.StateFlow

/**
 * Dependencies behind Provider are resolved with get() at each call rather than held, so every
 * call sees the current account properties, application state and API objects.
 */
class DvirUtil(
    private val context: Context,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDbHelper: AssetDbHelper,
    val dvirAreaDbHelper: DvirAreaDbHelper,
    val dvirDbHelper: DvirDbHelper,
    val dvirFormDbHelper: DvirFormDbHelper,
    val dvirPointDbHelper: DvirPointDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val acctPropUtilProvider: Provider<AccountPropertyUtil>,
    private val appStateProvider: Provider<ApplicationState>,
    private val appUtils: AppUtils,
    private val dvirApiRequestProvider: Provider<DvirApiRequest>,
    private val parserUtilsProvider: Provider<ParserUtils>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    /**
     * Returns either a resumed server DVIR or a new unsaved one. Resuming needs five things: a
     * downloaded previous DVIR, no reviewing-driver signature on it, unresolved defects, a
     * matching inspection type, and form names that cover every input form. Previous DVIRs that
     * fail this test are still used to pre-fill the new DVIR. Only the first list entry is
     * considered, and with several pieces of equipment that is whichever download was added first.
     */
    suspend fun buildDvirFromDvirForms(
        userSession: IUserSession,
        dvirForms: List<DvirForm>,
        inspectionType: InspectionType,
        inspectorType: InspectorType
    ): Dvir {
        // These are read before the switch to the IO dispatcher, so the new DVIR carries the
        // session, account and odometer as of the call.
        val foregroundSession = appStateProvider.get().foregroundSession
        val accountServerId = devicePrefs.solnoniaAccountId
        val vbusData = vbusChangedEvents.value.vbusData

        return withContext(dispatcherProvider.io) {
            val previousDvir = downloadLatestIncompleteDvirsForEquipmentWithDefects(
                dvirForms,
                userSession,
                inspectionType
            ).firstOrNull()

            // The form-name check ignores case, and the previous forms only need to contain the
            // input ones. Previous forms "Tractor" and "Trailer" with input "tractor" give true,
            // while input "Tractor" and "Dolly" give false. A form with a null name throws here.
            var isDvirFormTemplatesAreSame = false
            if (previousDvir != null) {
                // Point photos are fetched whether or not the DVIR is resumed; if it is not
                // resumed, only its point values are carried over.
                downloadAnyMissingDvirPointAttachments(previousDvir, userSession)
                val existingDvirFormNames = previousDvir.dvirForms.map {
                    it.name!!.lowercase(Locale.getDefault())
                }.toSet()
                val inputDvirFormNames = dvirForms.map {
                    it.name!!.lowercase(Locale.getDefault())
                }
                isDvirFormTemplatesAreSame = existingDvirFormNames.containsAll(inputDvirFormNames)
            }

            if (previousDvir != null && previousDvir.reviewingDriverSignature == null &&
                previousDvir.hasUnresolvedDefects && isDvirFormTemplatesAreSame &&
                (inspectionType == previousDvir.inspectionType)
            ) {
                // The resumed DVIR is reassigned to the current user, and the next allowed
                // signature depends on who has signed. If a mechanic has signed, a reviewer may
                // sign next, seeded with the mechanic's comment. If the inspector now is a
                // mechanic, a mechanic signature is allowed, seeded with the general comments.
                // Otherwise both are allowed, and both comments start as the general comments.
                previousDvir.apply {
                    userServerId = userSession.userServerId
                    this.dvirForms.forEach { it.userServerId = userSession.userServerId }
                    if (mechanicSignature != null) {
                        allowedSignatures.add(DvirSignatureType.REVIEWER)
                        reviewerComment = mechanicComment
                    } else if (inspectorType.isMechanic()) {
                        allowedSignatures.add(DvirSignatureType.MECHANIC)
                        mechanicComment = generalComments
                    } else {
                        allowedSignatures.addAll(listOf(DvirSignatureType.MECHANIC, DvirSignatureType.REVIEWER))
                        mechanicComment = generalComments
                        reviewerComment = mechanicComment
                    }
                }.also {
                    // Saving here makes the resumed DVIR's new user and signature rules persist
                    // before the screen edits it.
                    updateOrInsertDvir(it)
                }
            } else {
                // A location lookup that times out or finds nothing leaves the location as an
                // empty string.
                val location = findLocation(userSession)
                return@withContext Dvir().apply {
                    certifyMessage = getCertifyMessage(foregroundSession.userPrefs, inspectorType)
                    status = DvirStatus.NOT_STARTED
                    this.accountServerId = accountServerId
                    userServerId = foregroundSession.userPrefs.userServerId
                    odometerKm = vbusData.odometerKm
                    this.inspectionType = inspectionType
                    driverName = userUtils.getFullName(foregroundSession.userServerId)
                    this.dvirForms = dvirForms.toMutableList()
                    this.inspectorType = inspectorType
                    this.location = location ?: ""
                    allowedSignatures.add(DvirSignatureType.DRIVER)
                    // This is a no-op when no previous DVIR was downloaded, for example when
                    // three-signature DVIRs are off.
                    populateNAandDefectivePointsFromPrevDvir(this, previousDvir)
                }
            }
        }
    }

    /**
     * Returns null if the lookup takes more than 5 seconds. With no selected vehicle, the ELD
     * regulation mode is assumed. Under AOBRD or LOGBOOK with street addresses enabled, the
     * reverse-geocoded full address is returned. Otherwise a location name is used, built with the
     * account's resolution setting and the background session's personal-conveyance state.
     */
    suspend fun findLocation(foregroundSession: IUserSession): String? {
        return withTimeoutOrNull(5000L) {
            val appState = appStateProvider.get()
            val acctPropUtil = acctPropUtilProvider.get()

            val regMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

            if ((regMode.isAOBRD() || regMode.isLOGBOOK()) && acctPropUtil.displayStreetAddress) {
                return@withTimeoutOrNull appState.eldPos.getELDReverseGeocode(foregroundSession).fullAddress
            }
            val isPC =
                appState.backgroundSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance
            return@withTimeoutOrNull appState.eldPos.getLocName(
                devicePrefs,
                foregroundSession,
                acctPropUtil.useHighResolutionLocations,
                isPC
            )
        }
    }


    /*
    Downloads the latest DVIR of each piece of equipment on the forms and keeps those with unresolved defects
    and no reviewing driver signature, with another inspection type, or with N/A points
    */
    private suspend fun downloadLatestIncompleteDvirsForEquipmentWithDefects(
        dvirForms: List<DvirForm>,
        foregroundSession: IUserSession,
        inspectionType: InspectionType
    ): List<Dvir> {
        val acctPropUtil = acctPropUtilProvider.get()
        // With the feature off, the list is empty, so buildDvirFromDvirForms builds a fresh DVIR
        // with nothing pre-filled.
        if (!acctPropUtil.isDvirThreeSigEnabled) return emptyList()

        // A synchronized list is used because the launched downloads may add to it concurrently.
        val prevDvirList = Collections.synchronizedList(ArrayList<Dvir>())
        // The 60-second cap covers all downloads together. On timeout the unfinished children are
        // cancelled, and whatever was already added is still returned.
        withTimeoutOrNull(60000L) {
            // Local equipment ids are mapped to server ids. Equipment whose server id is 0 is
            // skipped, and duplicates collapse, so forms on equipment 5, 5 and 7 cause two
            // downloads.
            val equipIdsOfDvirToCreate = dvirForms.mapNotNull { it.equipmentId }.toSet()
            val equipmentsToDownloadParse = assetDbHelper.getServerIdsByLocalIds(equipIdsOfDvirToCreate)
                .filter { it.serverId != 0L }
                .distinctBy { it.serverId }

            equipmentsToDownloadParse.forEach {
                // One child coroutine per piece of equipment, so the downloads run in parallel
                // inside the timeout scope.
                launch {
                    val prevDvir: Dvir? = downloadDvir(foregroundSession, it.serverId)
                    // The && binds tighter than ||. A DVIR is kept if it is unreviewed with
                    // unresolved defects, or of another inspection type, or has N/A points. A
                    // reviewed DVIR of the same type without N/A points is dropped.
                    if (prevDvir != null &&
                        (prevDvir.reviewingDriverSignature == null && prevDvir.hasUnresolvedDefects ||
                            prevDvir.inspectionType != inspectionType ||
                            prevDvir.hasNotApplicablePoints)
                    ) {
                        prevDvirList.add(prevDvir)
                    }
                }
            }
        }
        // A plain copy is returned, detached from the synchronized wrapper.
        return prevDvirList.toList()
    }

    /**
     * Fetches the DVIR's photos and signatures that are missing from disk, so that a PDF of it
     * shows them; nothing when the DVIR feature is off. Each fetch is capped at 60 seconds.
     */
    suspend fun downloadDvirMedia(session: IUserSession, dvir: Dvir, enabledFeatures: Set<VtFeature>) {
        if (!enabledFeatures.isDvir()) return
        downloadAnyMissingDvirPointAttachments(dvir, session)
        listOfNotNull(dvir.signature, dvir.mechanicSignature, dvir.reviewingDriverSignature).forEach { media ->
            if (!File(media.absolutePath).exists()) {
                withTimeoutOrNull(60000L) {
                    parserUtilsProvider.get().checkMediaFileExists(media, session.androidAccount)
                }
            }
        }
    }

    /**
     * Walks every media item of every point in every form and area, fetching the ones whose file
     * is missing. Fetches run one after another, each capped at 60 seconds; a timed-out fetch is
     * skipped and the walk goes on.
     */
    private suspend fun downloadAnyMissingDvirPointAttachments(dvir: Dvir, foregroundSession: IUserSession) {
        dvir.dvirForms.forEach { form ->
            form.areas.forEach { area ->
                area.dvirPoints.forEach { point ->
                    point.media.forEach { media ->
                        val file = File(media.absolutePath)
                        if (!file.exists()) {
                            withTimeoutOrNull(60000L) {
                                parserUtilsProvider.get().checkMediaFileExists(media, foregroundSession.androidAccount)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the latest DVIR of one piece of equipment, with its signatures, and
     * merges any result into the local database. Any exception is logged to logcat and the debug
     * file, and the method returns null, which callers treat as "no previous DVIR".
     */
    internal suspend fun downloadDvir(session: IUserSession, equipmentServerId: Long): Dvir? {
        val params = hashMapOf("should-include-signatures" to "true")
        var prevDvir: Dvir?
        try {
            val response = dvirApiRequestProvider.get()
                .getLatestByEquipmentId(session.androidAccount, equipmentServerId, params)
            // The response is cast to VtResponseBody, and a null body gives a null DVIR with
            // nothing stored.
            prevDvir = (response as VtResponseBody<*>).body as Dvir?
            prevDvir?.let {
                createOrUpdateLocalModels(listOf(it))
            }
        } catch (e: Exception) {
            prevDvir = null
            val message = "Error retrieving previous DVIR using equipment server id: $equipmentServerId"
            Log.e(getTAG(this), message, e)
            CrashUtils.logToDebugFile(getTAG(this), message, e)
        }
        return prevDvir
    }

    /**
     * Points are matched by name alone across all forms and areas, so a name that appears twice in
     * the new DVIR gets the same value in both places. The defective pass runs before the N/A
     * pass. A name that is defective in one previous point and N/A in another therefore ends up
     * N/A. Severity comes from the first previous defective point with that name.
     */
    private fun populateNAandDefectivePointsFromPrevDvir(model: Dvir, prevDvir: Dvir?) {
        prevDvir ?: return
        val model1DvirForms = model.dvirForms
        val allDvirPointsFromModel1 = model1DvirForms.flatMap { form ->
            form.areas.flatMap { area ->
                area.dvirPoints
            }
        }

        val allDvirPointsFromPrevDvir = prevDvir.dvirForms.flatMap { form ->
            form.areas.flatMap { area ->
                area.dvirPoints
            }
        }

        val defectivePointsFromPrevDvir = allDvirPointsFromPrevDvir.filter {
            it.value == TriStateValue.DEFECTIVE
        }
        val naPointsFromPrevDvir = allDvirPointsFromPrevDvir.filter {
            it.value == TriStateValue.NA
        }
        val naPointNamesFromPrevDvir = naPointsFromPrevDvir.map { it.name }
        val defectivePointNamesFromPrevDvir = defectivePointsFromPrevDvir.map { it.name }

        allDvirPointsFromModel1.filter { it.name in defectivePointNamesFromPrevDvir }.forEach {
            it.value = TriStateValue.DEFECTIVE
            it.severity = defectivePointsFromPrevDvir.find { defPointPrev ->
                defPointPrev.name == it.name
            }?.severity
        }

        allDvirPointsFromModel1.filter { it.name in naPointNamesFromPrevDvir }.forEach {
            it.value = TriStateValue.NA
        }
    }

    /**
     * Merges server DVIRs into the content provider in a single batch; an empty list applies an
     * empty batch. A DVIR unknown by server id is inserted. A known one takes the local id and
     * version number, and each form keeps the version of its local match by server id, or 1. An
     * update is queued only when the server copy's lastChangedDate is later, and the version goes
     * up only when shouldIncrementVersionNumber reports a visible change.
     */
    private fun createOrUpdateLocalModels(dvirs: List<Dvir>) {
        val dbOperations = ArrayList<ContentProviderOperationWithModel>(dvirs.size)
        for (dvir in dvirs) {

            val existingDvir = dvirDbHelper.getByServerId(dvir.serverId)
            if (existingDvir == null) {
                dvirDbHelper.addInsertOperations(dbOperations, dvir)
                continue
            }

            dvir.id = existingDvir.id
            dvir.versionNum = existingDvir.versionNum
            val existingForms = existingDvir.dvirForms.associateBy { it.serverId }
            for (form in dvir.dvirForms) {
                val existingForm = existingForms[form.serverId]
                form.versionNum = existingForm?.versionNum ?: 1L
            }

            if (dvir.lastChangedDate > existingDvir.lastChangedDate) {
                val shouldIncrementVersionNumber = existingDvir.shouldIncrementVersionNumber(dvir)
                dvirDbHelper.addUpdateOperations(dbOperations, dvir, false, shouldIncrementVersionNumber)
            }
        }

        AppUtils.applyBatch(context.contentResolver, dbOperations)
    }

    /**
     * Builds an unsaved, non-template form instance for one piece of equipment from a template. It
     * belongs to the foreground user and account, and every point is stamped with the given time.
     */
    fun buildDvirRecordFromDvirForm(dvirForm: DvirForm, equipmentId: Long, timestamp: RDateTime): DvirForm {
        val foregroundSession = appStateProvider.get().foregroundSession
        val accountServerId = devicePrefs.solnoniaAccountId
        return DvirForm().apply {
            this.accountServerId = accountServerId
            userServerId = foregroundSession.userPrefs.userServerId
            areas = buildDvirAreas(dvirForm, timestamp).toMutableList()
            this.equipmentId = equipmentId
            name = dvirForm.name
            isTemplate = false
        }
    }

    private fun buildDvirAreas(form: DvirForm, time: RDateTime): List<DvirArea> {
        val dvirAreas = mutableListOf<DvirArea>()
        // Only template forms are copied; a form that is not a template yields an empty area list.
        if (form.isTemplate) {
            form.areas.forEach { area ->
                dvirAreas.add(
                    DvirArea().apply {
                        index = area.index
                        name = area.name
                        dvirPoints = buildDvirPoints(area, time).toMutableList()
                    }
                )
            }
        }
        return dvirAreas
    }

    /**
     * Only the point's layout and severity settings are copied. Value, comment and media are left
     * unset, so the new point starts unanswered.
     */
    private fun buildDvirPoints(area: DvirArea, time: RDateTime): List<DvirPoint> {
        val dvirPoints = mutableListOf<DvirPoint>()
        area.dvirPoints.forEach { point ->
            dvirPoints.add(
                DvirPoint().apply {
                    index = point.index
                    name = point.name
                    type = point.type
                    severity = point.severity
                    presetSeverity = point.presetSeverity
                    timestamp = time
                }
            )
        }
        return dvirPoints
    }

    fun getAllDvirFormTemplates(): List<DvirForm> {
        return dvirFormDbHelper.allDvirFormTemplates
    }

    /**
     * Driver and other inspectors are named by their full name, and every other inspector type
     * gets the literal "Mechanic". The name is then formatted into the certify_message string.
     */
    private fun getCertifyMessage(userPrefs: IUserPreferenceUtil, inspectorType: InspectorType): String {
        val userFullName = if (inspectorType == InspectorType.DRIVER || inspectorType == InspectorType.OTHER) {
            userUtils.getFullName(userPrefs.userServerId)
        } else {
            "Mechanic"
        }
        return String.format(
            Locale.getDefault(),
            VtApplication.instance.getString(R.string.certify_message),
            userFullName
        )
    }

    /**
     * Saves the DVIR, inserted or updated by its id or server id; true once saved.
     */
    suspend fun updateOrInsertDvir(dvir: Dvir): Boolean {
        return withContext(dispatcherProvider.io) {
            // Through the helper's operations, so the DVIR's forms, areas and points are written with it.
            val operations = ArrayList<ContentProviderOperationWithModel>()
            if (dvir.id == 0L) dvirDbHelper.addInsertOperations(operations, dvir)
            else dvirDbHelper.addUpdateOperations(operations, dvir)
            AppUtils.applyBatch(context.contentResolver, operations)
            true
        }
    }

    /** Saves the DVIR with its signatures, forms, areas and points, as [updateOrInsertDvir] does. */
    fun updateDvir(dvir: Dvir): Int =
        AppUtils.applyBatch(context.contentResolver, ArrayList<ContentProviderOperationWithModel>().also { dvirDbHelper.addUpdateOperations(it, dvir) }).size

    fun updateDvirPoint(dvirPoint: DvirPoint): Int = dvirPointDbHelper.update(dvirPoint)

    /**
     * The forms are marked DELETING before the DVIR itself, and an incremental DVIR sync is then
     * requested. The rows are only marked here, not removed.
     */
    fun deleteDvir(dvir: Dvir, userSession: IUserSession) {
        dvirFormDbHelper.updateAllRestStateFromDvir(dvir.id, RestState.DELETING)
        dvir.restState = RestState.DELETING
        dvirDbHelper.updateRestState(dvir)
        syncHelper.syncDvirs(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    fun getDvir(id: Long): Dvir? = dvirDbHelper[id]

    fun getAllDvirByEquipmentsWithinRange(
        assetIds: List<Long>,
        accountServerId: Long,
        start: RDateTime,
        end: RDateTime
    ) = dvirDbHelper.getAllByEquipmentsWithinRange(assetIds, accountServerId, start, end)

    /**
     * Decodes the user's stored base64 signature into a bitmap and saves it as media under the
     * generated filename. The media goes into the DVIR's slot for the requested signature type,
     * replacing what was there.
     */
    fun setDriverPrefSignatureOnDvir(
        userPref: IUserPreferenceUtil,
        dvir: Dvir,
        signatureType: DvirSignatureType
    ) {
        val signatureBase64Str = userPref.driverSignature
        val filename = generateSignatureFilename(dvir, signatureType)
        val signMedia = appUtils.bitmapSignatureToMedia(
            AppUtils.base64StringToBitmap(signatureBase64Str),
            filename,
            signatureType
        )

        when (signatureType) {
            DvirSignatureType.DRIVER -> {
                dvir.signature = signMedia
            }
            DvirSignatureType.MECHANIC -> {
                dvir.mechanicSignature = signMedia
            }
            DvirSignatureType.REVIEWER -> {
                dvir.reviewingDriverSignature = signMedia
            }
        }
    }

    /**
     * User 42 signing as mechanic gives "42_Mechanic-" followed by the DVIR start time in the
     * pattern below. A driver signature has no suffix, so its name is just the user id, a hyphen
     * and the time.
     */
    fun generateSignatureFilename(dvir: Dvir, signatureType: DvirSignatureType): String {
        val sigTypeStr = when (signatureType) {
            DvirSignatureType.DRIVER -> ""
            DvirSignatureType.MECHANIC -> "_Mechanic"
            DvirSignatureType.REVIEWER -> "_ReviewingDriver"
        }
        val localDate = RDateTimeFormat.forPattern("yyyy-MM-dd-HH.mm.ss.SSS")

        return dvir.userServerId.toString() + sigTypeStr + "-" + localDate.print(dvir.startTime)
    }

    /**
     * Returns true only if a certified DVIR of that inspection type exists for the equipment
     * within the interval; no DVIRs gives false.
     */
    fun didPerformedDvirForInspectionType(
        equipmentServerId: Long,
        accountServerId: Long,
        interval: RInterval,
        inspectionType: InspectionType
    ): Boolean {
        val allInspection = getAllInspectionByInterval(equipmentServerId, accountServerId, interval)
        return allInspection.any { it.inspectionType == inspectionType && it.isCertified }
    }

    private fun getAllInspectionByInterval(equipId: Long, accountServerId: Long, interval: RInterval): List<Dvir> {
        return getAllDvirByEquipmentsWithinRange(listOf(equipId), accountServerId, interval.start, interval.end)
    }

    /*
    Collects the DVIR report files that exist, the Canadian French one first
    */
    private fun getUrisToAttach(dvir: Dvir, session: IUserSession): ArrayList<Uri> {
        val files = ArrayList<Uri>()
        val dvirFile = VtFileUtils.getDvirFile(context, dvir, session.username)
        val dvirFileCsa = VtFileUtils.getDvirFile(context, dvir, session.username, VtLanguage.CANADA_FRENCH)
        if (dvirFileCsa.exists()) files.add(VtFileUtils.generateUri(context, dvirFileCsa))
        if (dvirFile.exists()) files.add(VtFileUtils.generateUri(context, dvirFile))
        return files
    }

    /**
     * Returns true if either the default report file or the Canadian French one exists on disk.
     */
    fun isInspectionPdfExists(dvir: Dvir, userSession: IUserSession): Boolean {
        return getUrisToAttach(dvir, userSession).size > 0
    }

    /*
    Opens the send email dialog for a DVIR inspection with its report files attached
    */
    fun sendEmail(dvir: Dvir, userSession: IUserSession, sendType: SendType) {
        val filesToAttach = getUrisToAttach(dvir, userSession)
        val body = context.getString(R.string.dl_inspection)
        val subject = getDvirEmailSubject(userSession.userPrefs, dvir)
        forwardToSendEmailActivityDialog(dvir, body, subject, filesToAttach, sendType)
    }

    /**
     * Fills the {appName}, {driverFullName} and {date} placeholders of the subject template. The
     * date is the DVIR's start date as MM-dd-yyyy, and the name is the user of the given
     * preferences, not the DVIR's driver.
     */
    private fun getDvirEmailSubject(userPrefs: IUserPreferenceUtil, dvir: Dvir): String {
        val formatter: RDateTimeFormatter = RDateTimeFormat.forPattern("MM-dd-yyyy")

        val rawSubject = context.resources.getString(R.string.dl_inspection_subject)
        val appName = context.applicationContext.resources.getString(R.string.app_name)
        val userFullName = userUtils.getFullName(userPrefs.userServerId)

        return rawSubject.replace("{appName}", appName)
            .replace("{driverFullName}", userFullName)
            .replace("{date}", formatter.print(dvir.startTime.toRLocalDate()))
    }

    private fun forwardToSendEmailActivityDialog(
        dvir: Dvir,
        emailBody: String,
        emailSubject: String,
        urisToAttach: ArrayList<Uri>,
        sendType: SendType
    ) {
        // The inspection type's enum name is turned into lowercase words joined by hyphens, so a
        // constant named A_B becomes "a-b". Locale.ENGLISH keeps the lowercasing independent of
        // the device language.
        val dt = dvir.inspectionType.name.replace("_", "-").lowercase(Locale.ENGLISH)
        val activity = Intent(
            context.applicationContext,
            SendEmailActivityDialog::class.java
        ).apply {
            putExtra("EXTRA_ATTACHMENT_TYPE", AttachmentType.DVIR)
            putExtra("EXTRA_DVIR_TIMESTAMP", DateParser.iso8601F.print(dvir.startTime))
            putExtra("EXTRA_DVIR_TYPE", dt)
            putExtra("EXTRA_EMAIL_BODY", emailBody)
            putExtra("EXTRA_EMAIL_SUBJECT", emailSubject)
            putParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH", urisToAttach)
            putExtra("EXTRA_SEND_TYPE", sendType)
            // Required because the activity is started from the application context, not from an
            // Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.applicationContext.startActivity(activity)
    }

    /**
     * Builds an unsaved driver DVIR from a DVIR a reviewing driver worked on, keeping the forms
     * and areas. Returns null when no local DVIR has that id, and throws IllegalArgumentException
     * when that DVIR is not in driver review. The certify message uses the previous DVIR's
     * inspector type, while the new DVIR is set to a driver inspector.
     */
    suspend fun createNewDvirFromDriverReview(
        dvirId: Long,
        foregroundSession: IUserSession,
        inspectionType: InspectionType
    ): Dvir? {
        return withContext(dispatcherProvider.io) {
            val prevDvir = dvirDbHelper[dvirId] ?: return@withContext null

            if (!prevDvir.isDriverReviewing) {
                throw IllegalArgumentException("Only reviewing driver Dvirs can be copied.")
            }

            val location = findLocation(foregroundSession)
            val vbusData = vbusChangedEvents.value.vbusData

            val newDriverDvir = Dvir().apply {
                this.certifyMessage = getCertifyMessage(foregroundSession.userPrefs, prevDvir.inspectorType)
                this.status = DvirStatus.NOT_STARTED
                this.accountServerId = prevDvir.accountServerId
                this.userServerId = foregroundSession.userPrefs.userServerId
                this.odometerKm = vbusData.odometerKm
                this.inspectionType = inspectionType
                this.driverName = userUtils.getFullName(foregroundSession.userServerId)
                this.inspectorType = InspectorType.DRIVER
                this.location = location ?: ""
                this.allowedSignatures.add(DvirSignatureType.DRIVER)
            }

            // One timestamp is shared by every copied point.
            val timestamp = RDateTime.now()
            prevDvir.dvirForms.forEach { prevDvirForm ->
                newDriverDvir.dvirForms.add(
                    DvirForm().apply {
                        accountServerId = prevDvirForm.accountServerId
                        description = prevDvirForm.description
                        equipmentId = prevDvirForm.equipmentId
                        name = prevDvirForm.name
                        templateId = prevDvirForm.templateId
                        userServerId = prevDvirForm.userServerId

                        val dvirAreas = prevDvirForm.areas.map { defectDvirArea ->
                            DvirArea().apply {
                                index = defectDvirArea.index
                                name = defectDvirArea.name
                                val newDvirPoints = defectDvirArea.dvirPoints.map { defectivePoint ->
                                    DvirPoint().apply {
                                        index = defectivePoint.index
                                        name = defectivePoint.name
                                        this.timestamp = timestamp
                                        // The media are new objects with only absolutePath set,
                                        // pointing at the same files as the previous DVIR.
                                        media = defectivePoint.media.map {
                                            Media().apply {
                                                absolutePath = it.absolutePath
                                            }
                                        }.toMutableList()

                                        // An unrepaired defect stays defective, with its severity
                                        // and the reviewer's comment. An N/A point stays N/A with
                                        // the reviewer's comment. Every other point, including
                                        // repaired defects, is reset to PASSED.
                                        if (defectivePoint.repairedStatus == null &&
                                            defectivePoint.value == TriStateValue.DEFECTIVE
                                        ) {
                                            value = TriStateValue.DEFECTIVE
                                            severity = defectivePoint.severity
                                            comment = defectivePoint.reviewerComment
                                        } else if (defectivePoint.value == TriStateValue.NA) {
                                            value = TriStateValue.NA
                                            comment = defectivePoint.reviewerComment
                                        } else {
                                            value = TriStateValue.PASSED
                                        }
                                    }
                                }
                                dvirPoints.addAll(newDvirPoints)
                            }
                        }

                        areas = dvirAreas.toMutableList()
                    }
                )
            }
            return@withContext newDriverDvir
        }
    }
}

/**
 * The stored DVIR takes a new version number when the server's copy changes what the DVIR screens
 * show (status, condition, comments, signatures), so a screen showing it reloads it.
 */
private fun Dvir.shouldIncrementVersionNumber(fromServer: Dvir): Boolean =
    status != fromServer.status || condition != fromServer.condition ||
        generalComments != fromServer.generalComments ||
        mechanicComment != fromServer.mechanicComment || reviewerComment != fromServer.reviewerComment ||
        (signature == null) != (fromServer.signature == null) ||
        (mechanicSignature == null) != (fromServer.mechanicSignature == null) ||
        (reviewingDriverSignature == null) != (fromServer.reviewingDriverSignature == null)
