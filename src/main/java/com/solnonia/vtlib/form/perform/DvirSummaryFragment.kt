/*
 * Shows a read-only summary of the current DVIR and, once the user confirms, certifies it. The
 * summary covers carrier, driver, equipment, odometer, the reported issues with their driver,
 * mechanic and reviewer comment cards, the general comments, and the signature picked by review
 * status. onAttach finds or adds a headless PdfDvirFragment and registers as its listener, and
 * onViewCreated fills every view from dvir, dvirCache and the driver's daily. The OK button checks
 * storage permission, then onConfirmPermissions stamps names, dates and signatures, logs a remark
 * event and asks the PDF fragment to generate. The PDF fragment answers through
 * onPdfGenerationComplete, which saves, syncs, broadcasts and finishes with RESULT_OK, or through
 * onPdfGenerationFailed, which reverts the status and finishes with RESULT_CANCELED.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import coil.ImageLoader
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DvirCommentCardViewBinding
import com.solnonia.vtlib.databinding.DvirIssuesReportedTemplateBinding
import com.solnonia.vtlib.databinding.DvirSummaryFragmentBinding
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.isMechanicAndDriverReview
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.isDriverReviewing
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.format
import com.solnonia.vtlib.util.extensions.closeKeyboard
import dagger.android.support.AndroidSupportInjection
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Implements PdfGeneratorListener so the PDF fragment can report the outcome of generatePdf back
 * through onPdfGenerationComplete or onPdfGenerationFailed.
 */
class DvirSummaryFragment : DvirBaseFragment(), PdfDvirFragment.PdfGeneratorListener {

    /**
     * Assigned in onViewCreated by the review-status branch; being lateinit, reading it before
     * that point throws.
     */
    lateinit var signature: DvirSignature
    /**
     * Resolved in onViewCreated from dvir.startTime; supplies the carrier fields, the certify text
     * and the fallback name for mechanic and reviewer comment cards.
     */
    private lateinit var daily: IDriverDaily
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws
     * NullPointerException outside that window.
     */
    private var _binding: DvirSummaryFragmentBinding? = null
    private val binding: DvirSummaryFragmentBinding get() = _binding!!
    /**
     * Set in onAttach to either the fragment already registered under the tag or a newly added
     * one.
     */
    lateinit var pdfDvirFragment: PdfDvirFragment
    /**
     * Set together with signature in onViewCreated to describe whose signature is shown, with
     * reviewDate as its formatted date.
     */
    lateinit var reviewStatus: String
    lateinit var reviewDate: String

    /**
     * Used only to write the certification remark event in onConfirmPermissions.
     */
    @Inject
    internal lateinit var eventFactory: EventFactory

    /**
     * Used to render the chosen signature into signatureIV.
     */
    @Inject
    internal lateinit var imageLoader: ImageLoader
    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the @Inject fields are ready before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // The PDF fragment lives in the parent fragment manager under a fixed tag, so a
        // re-attached summary reuses the existing instance instead of adding a second one.
        val fm = parentFragmentManager

        val tag = "pdfDvirFragment"
        var f = fm.findFragmentByTag(tag) as PdfDvirFragment?
        if (f == null) {
            f = PdfDvirFragment.newInstance()
            // setListener is called only on a newly created fragment; a fragment found by tag is
            // reused as it is.
            f.setListener(this)
            // commit() schedules the transaction, so the added fragment is attached later rather
            // than immediately.
            fm.beginTransaction().add(f, tag).commit()
        }

        pdfDvirFragment = f
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding's inflate takes a non-null parent; a fragment may be given none.
        _binding = DvirSummaryFragmentBinding.bind(
            inflater.inflate(R.layout.dvir_summary_fragment, container, false)
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps this fragment instance, along with its lateinit fields, across configuration
        // changes instead of recreating it.
        retainInstance = true

        daily = userSession.driverDailyCache.getDaily(dvir.startTime)

        // Only the first form's equipment is shown; first() throws if dvirForms is empty, and a
        // null equipment leaves the fields below as empty strings.
        val equipment = appComponent.equipmentUtil.getEquipmentById(
            dvir.dvirForms.first().equipmentId
        )

        binding.summaryTitle.text =
            String.format(getString(R.string.dvir_summary_title), dvir.dvirNumber)

        binding.carrierTv.text = daily.carrier
        binding.carrierDotNumberTv.text = daily.carrierDotNumber
        binding.driverTv.text = dvir.driverName
        // An uncertified DVIR has no endTime yet, so the current time is shown instead.
        binding.certifiedTv.text =
            DateTimeUtil.formatMMMddyyyyHHmm(
                dvir.endTime ?: RDateTime.now(),
                false,
                VtLocale.instance.language.locale
            )

        binding.vinTv.text = equipment?.vin ?: ""
        binding.locationTv.text = dvir.location
        // The stored kilometres are first adjusted by the selected vehicle's offset, then
        // formatted in the user's preferred units.
        binding.odometerTv.text =
            OdometerUtil.formatOdometerWithUnits(
                OdometerUtil.getOdometerKmWithOffset(
                    dvir.odometerKm,
                    appState.selectedVehicle
                ),
                userPrefs.odometerUnits
            )
        binding.equipmentIdTv.text = equipment?.name ?: ""
        binding.licensePlateTv.text = equipment?.licensePlate ?: ""
        binding.equipmentLicenseJurisdictionTv.text =
            equipment?.licensePlateState?.stateName ?: ""

        // The count of points with issues fills the header format; the same list then produces one
        // issue row per point.
        val pointsWithIssues = dvirCache.getPointsWithIssues()
        binding.issuesReportedHeader.text =
            String.format(
                appContext.getString(R.string.dvir_issues_reported_header),
                pointsWithIssues.size
            )

        addReportedIssuesUI(binding.reportedIssuesLV, pointsWithIssues, layoutInflater)

        binding.conditionTV.text =
            String.format(appContext.getString(R.string.dvir_condition_colon), dvir.condition?.label)

        // Each review status chooses which signature and date to show; a missing signature for
        // that status throws IOException out of onViewCreated.
        when (dvir.dvirReviewStatus) {
            DvirReviewStatus.NONE -> {
                signature = dvir.signature ?: throw IOException("Missing Dvir Signature")
                reviewStatus = appContext.getString(R.string.pdf_report_driver_signature_description)
                reviewDate =
                    (dvir.driverDate ?: RDateTime.now()).format(
                        locale = VtLocale.instance.language.locale
                    )
            }

            DvirReviewStatus.MECHANIC_REVIEW -> {
                signature = dvir.mechanicSignature ?: throw IOException("Missing Dvir Signature")
                reviewStatus = appContext.getString(R.string.pdf_daily_log_dvir_mechanic_signature)
                reviewDate =
                    (dvir.mechanicDate ?: RDateTime.now()).format(
                        locale = VtLocale.instance.language.locale
                    )
            }

            // Shows the reviewing driver's signature but takes the date from mechanicDate, unlike
            // DRIVER_REVIEW, which uses reviewerDate.
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> {
                signature = dvir.reviewingDriverSignature ?: throw IOException("Missing Dvir Signature")
                reviewStatus = appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
                reviewDate =
                    (dvir.mechanicDate ?: RDateTime.now()).format(
                        locale = VtLocale.instance.language.locale
                    )
            }

            DvirReviewStatus.DRIVER_REVIEW -> {
                signature = dvir.reviewingDriverSignature ?: throw IOException("Missing Dvir Signature")
                reviewStatus = appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
                reviewDate =
                    (dvir.reviewerDate ?: RDateTime.now()).format(
                        locale = VtLocale.instance.language.locale
                    )
            }
        }

        showGeneralCommentsUi(daily)

        val certifyMessage = String.format(appContext.getString(R.string.certify_message), daily.driverFullName)
        binding.certifyTV.text = certifyMessage
        // Masks uiMode with UI_MODE_NIGHT_MASK; in night mode the signature image gets a
        // translucent grey background before rendering.
        val nightmode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
        if (nightmode) binding.signatureIV.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.grey300_transparent))
        signature.renderInImageView(imageLoader, binding.signatureIV)
        binding.inspectorNameTV.text = daily.driverFullName
        binding.initialNameTypeTv.text =
            String.format(
                appContext.getString(R.string.dvir_summary_driver_inspection_date),
                dvir.driverName
            )
        // The initial inspection row is always shown and falls back to the current time when
        // driverDate is unset.
        binding.initialInspectionDateTV.text = (dvir.driverDate ?: RDateTime.now()).format(
            locale = VtLocale.instance.language.locale
        )

        // The mechanic row becomes visible only when mechanicDate is set. The elvis inside it is
        // still required because a mutable property cannot be smart-cast.
        if (dvir.mechanicDate != null) {
            binding.mechanicInspectionDateWrapper.visibility = View.VISIBLE

            binding.mechanicNameTypeTv.text =
                String.format(
                    appContext.getString(R.string.dvir_summary_mechanic_inspection_date),
                    dvir.mechanicName
                )
            binding.mechanicInspectionDateTV.text = (dvir.mechanicDate ?: RDateTime.now()).format(
                locale = VtLocale.instance.language.locale
            )
        }
        // The reviewer row follows the same rule, keyed on reviewerDate.
        if (dvir.reviewerDate != null) {
            binding.reviewerInspectionDateWrapper.visibility = View.VISIBLE

            binding.reviewerNameTypeTv.text =
                String.format(
                    appContext.getString(R.string.dvir_summary_reviewer_inspection_date),
                    dvir.reviewerName
                )
            binding.reviewerInspectionDateTV.text = (dvir.reviewerDate ?: RDateTime.now()).format(
                locale = VtLocale.instance.language.locale
            )
        }
        binding.certifyMessageTv.text = certifyMessage

        // OK leads to the permission check and then certification; No finishes the host activity
        // without certifying.
        binding.okBtn.setOnClickListener { checkPdfPermissions() }

        binding.noBtn.setOnClickListener { requireActivity().finish() }
    }

    override fun onResume() {
        super.onResume()
        // Hides any keyboard left open by earlier form screens each time the summary resumes.
        closeKeyboard()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view hierarchy is not held after it is destroyed; the fragment
        // instance may outlive it.
        _binding = null
    }

    /**
     * Appends one inflated issue template per point to parent, which must be a LinearLayout or the
     * cast throws ClassCastException.
     */
    private fun addReportedIssuesUI(
        parent: View,
        pointsWithIssues: List<DvirPoint>,
        inflater: LayoutInflater
    ) {

        for (point in pointsWithIssues) {
            val dvirIssuesReportedTemplateBinding = DvirIssuesReportedTemplateBinding.inflate(inflater)
            dvirIssuesReportedTemplateBinding.dvirPointName.text = point.name
            populateDriverComments(point, dvirIssuesReportedTemplateBinding.driverCommentIssue)
            populateMechanicComments(point, dvirIssuesReportedTemplateBinding.mechanicCommentIssue)
            populateReviewerComments(point, dvirIssuesReportedTemplateBinding.reviewerCommentIssue)

            (parent as LinearLayout).addView(dvirIssuesReportedTemplateBinding.root)
        }
    }

    private fun populateDriverComments(
        point: DvirPoint,
        dvirCommentCardViewBinding: DvirCommentCardViewBinding
    ) {
        // A blank or null driver comment leaves this card untouched.
        if (point.comment.isNullOrBlank()) return
        dvirCommentCardViewBinding.root.visibility = View.VISIBLE

        dvirCommentCardViewBinding.inspectionCommentTv.text = point.comment
        dvirCommentCardViewBinding.inspectorNameTv.text = dvir.driverName
        dvirCommentCardViewBinding.inspectionDateTv.text = (dvir.driverDate ?: RDateTime.now()).format(
            locale = VtLocale.instance.language.locale
        )
    }

    private fun populateMechanicComments(
        point: DvirPoint,
        dvirCommentCardViewBinding: DvirCommentCardViewBinding
    ) {
        // The mechanic card appears if there is either a comment or a repair status, so a status
        // with no comment shows a card with empty comment text.
        if (point.mechanicComment.isNullOrBlank() && point.repairedStatus == null) return

        dvirCommentCardViewBinding.root.visibility = View.VISIBLE

        dvirCommentCardViewBinding.inspectionCommentTv.text = point.mechanicComment
        // Falls back to the daily driver's name when no mechanic name is recorded.
        dvirCommentCardViewBinding.inspectorNameTv.text =
            if (dvir.mechanicName.isNullOrBlank()) {
                daily.driverFullName
            } else {
                dvir.mechanicName
            }
        dvirCommentCardViewBinding.inspectionDateTv.text = (dvir.mechanicDate ?: RDateTime.now()).format(
            locale = VtLocale.instance.language.locale
        )

        val repairedStatus = point.repairedStatus
        if (repairedStatus != null) {
            dvirCommentCardViewBinding.repairStatusWrapper.visibility = View.VISIBLE
            dvirCommentCardViewBinding.lastDvirCondition.text = repairedStatus.getLabel(requireContext())

            // REPAIRS_MADE and REPAIRS_NOT_NEEDED get the checkbox icon; any other repair status
            // gets the amber alert icon.
            dvirCommentCardViewBinding.dvirRepairStatus.setImageDrawable(
                if (repairedStatus == DvirPoint.RepairedStatus.REPAIRS_MADE || repairedStatus == DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED) {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkbox_marked_grey600_36dp)
                } else {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_alert_amber500)
                }
            )
        }
    }

    private fun populateReviewerComments(
        point: DvirPoint,
        dvirCommentCardViewBinding: DvirCommentCardViewBinding
    ) {
        // The reviewer card is shown only when the reviewer comment is non-blank.
        if (point.reviewerComment.isNullOrBlank()) return

        dvirCommentCardViewBinding.root.visibility = View.VISIBLE
        dvirCommentCardViewBinding.inspectionCommentTv.text = point.reviewerComment
        dvirCommentCardViewBinding.inspectorNameTv.text =
            if (dvir.reviewerName.isNullOrBlank()) {
                daily.driverFullName
            } else {
                dvir.reviewerName
            }
        dvirCommentCardViewBinding.inspectionDateTv.text = (dvir.reviewerDate ?: RDateTime.now()).format(
            locale = VtLocale.instance.language.locale
        )

        val repairedStatus = point.repairedStatus
        // The repair status appears on the reviewer card only under mechanic-and-driver review;
        // otherwise it is shown only on the mechanic card.
        if (repairedStatus != null && dvir.dvirReviewStatus.isMechanicAndDriverReview) {
            dvirCommentCardViewBinding.repairStatusWrapper.visibility = View.VISIBLE
            dvirCommentCardViewBinding.lastDvirCondition.text = repairedStatus.getLabel(requireContext())

            dvirCommentCardViewBinding.dvirRepairStatus.setImageDrawable(
                if (repairedStatus == DvirPoint.RepairedStatus.REPAIRS_MADE || repairedStatus == DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED) {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkbox_marked_grey600_36dp)
                } else {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_alert_amber500)
                }
            )
        }
    }

    /**
     * Each of the three general comment cards becomes visible only when its comment is non-blank.
     * Mechanic and reviewer names fall back with ?: on null only, whereas the per-point cards also
     * fall back on blank names.
     */
    private fun showGeneralCommentsUi(daily: IDriverDaily) {

        if (!dvir.generalComments.isNullOrBlank()) {
            val generalCommentDate = (dvir.driverDate ?: RDateTime.now()).format(
                locale = VtLocale.instance.language.locale
            )
            // The property is read again rather than smart-cast, so ?: is needed to get a non-null
            // String even after the blank check.
            val generalComments = dvir.generalComments ?: ""
            binding.driverGeneralCommentCard.root.visibility = View.VISIBLE
            applyFieldsToCard(
                binding.driverGeneralCommentCard,
                dvir.driverName,
                generalCommentDate,
                generalComments
            )
        }

        if (!dvir.mechanicComment.isNullOrBlank()) {
            val mechanicCommentDate = (dvir.mechanicDate ?: RDateTime.now()).format(
                locale = VtLocale.instance.language.locale
            )
            val mechanicComments = dvir.mechanicComment ?: ""
            binding.mechanicGeneralCommentCard.root.visibility = View.VISIBLE
            applyFieldsToCard(
                binding.mechanicGeneralCommentCard,
                dvir.mechanicName ?: daily.driverFullName,
                mechanicCommentDate,
                mechanicComments
            )
        }

        if (!dvir.reviewerComment.isNullOrBlank()) {
            val reviewerCommentDate = (dvir.reviewerDate ?: RDateTime.now()).format(
                locale = VtLocale.instance.language.locale
            )
            val reviewerComments = dvir.reviewerComment ?: ""
            binding.reviewerGeneralCommentCard.root.visibility = View.VISIBLE
            applyFieldsToCard(
                binding.reviewerGeneralCommentCard,
                dvir.reviewerName ?: daily.driverFullName,
                reviewerCommentDate,
                reviewerComments
            )
        }
    }

    private fun applyFieldsToCard(
        viewBinding: DvirCommentCardViewBinding,
        inspectorName: String?,
        inspectorDate: String,
        inspectorComment: String
    ) {
        // Writes the fields only for a non-blank comment; every caller has already checked this,
        // so here it only repeats the guard.
        if (inspectorComment.isNotBlank()) {
            viewBinding.inspectorNameTv.text = inspectorName
            viewBinding.inspectionDateTv.text = inspectorDate
            viewBinding.inspectionCommentTv.text = inspectorComment
        }
    }

    private fun checkPdfPermissions() {

        // If storage access is already granted, certification proceeds at once; otherwise it is
        // requested with request code 3.
        if (PermissionHelper.checkPermission(requireActivity(), VtPermission.Storage)) {
            onConfirmPermissions()
        } else {
            val permissionHelper = PermissionHelper(requireActivity())
            permissionHelper.requestPermissions(
                arrayOf(VtPermission.Storage),
                3,
                object : PermissionListener {
                    override fun permissionAllowed(
                        requestCode: Int,
                        vtPermissions: List<VtPermission>
                    ) {
                        onConfirmPermissions()
                    }

                    // A denial does nothing, so the user stays on the summary and can press OK
                    // again.
                    override fun permissionDenied(
                        requestCode: Int,
                        vtPermissions: List<VtPermission>
                    ) {
                    }
                }
            )
        }
    }

    fun onConfirmPermissions() {
        // Fields are saved first so the remark text and the generated PDF both see the CERTIFIED
        // status, names, dates and signatures.
        saveDvirFieldsOnConfirm()

        // Looks up each form's equipment, drops ids that resolve to null and joins the rest with
        // ", ", e.g. forms for T1 and TR7 give "T1, TR7".
        val equipmentNames = dvir.dvirForms
            .asSequence()
            .mapNotNull { appComponent.equipmentUtil.getEquipmentById(it.equipmentId) }
            .joinToString(", ") { asset -> asset.name }

        val certifiedNote =
            String.format(
                appContext.getString(R.string.dvir_completion_note),
                dvir.inspectionType.getLabel(appContext),
                equipmentNames
            )

        // vbusData is read on the calling thread before the coroutine starts.
        val vbusData = vbusChangedEvents.value.vbusData

        // The remark event is launched in applicationScope on the IO dispatcher, so it is not
        // cancelled with this fragment; generatePdf below does not wait for it.
        applicationScope.launch(dispatcherProvider.io) {
            eventFactory.createRemarkEvent(
                userSession,
                vbusData,
                certifiedNote,
                "",
                RDateTime.now(),
                recordOrigin = RecordOrigin.Auto
            )
        }
        pdfDvirFragment.generatePdf(dvir)
    }

    private fun saveDvirFieldsOnConfirm() {
        // One shared timestamp gives every role stamped in this call the same date.
        val now = RDateTime.now()
        // This local daily is looked up by the current time, not by dvir.startTime as the field
        // is, and it shadows the field.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        dvir.status = DvirStatus.CERTIFIED
        // For each allowed signature type, the driver's saved signature is applied, then that
        // role's name and date are set to the current daily driver and now. DRIVER also sets
        // endTime.
        dvir.allowedSignatures
            .forEach { signatureType ->
                dvirUtil.setDriverPrefSignatureOnDvir(userPrefs, dvir, signatureType)

                when (signatureType) {
                    DvirSignatureType.DRIVER -> {
                        dvir.endTime = now
                        dvir.driverName = daily.driverFullName
                        dvir.driverDate = now
                    }

                    DvirSignatureType.MECHANIC -> {
                        dvir.mechanicName = daily.driverFullName
                        dvir.mechanicDate = now
                    }

                    DvirSignatureType.REVIEWER -> {
                        dvir.reviewerName = daily.driverFullName
                        dvir.reviewerDate = now
                    }

                    else -> {}
                }
            }
    }

    override fun onPdfGenerationComplete(certifiedDvir: Dvir) {

        Toast.makeText(
            appContext,
            appContext.getString(R.string.successfully_certified),
            Toast.LENGTH_LONG
        ).show()

        // Marks the DVIR as RestState.DIRTY and records the inspector type from preferences before
        // writing it to both caches and starting an incremental sync.
        dvir.restState = RestState.DIRTY
        dvir.inspectorType = userPrefs.inspectorType
        dvirCache.updateDvirObject(dvir)
        userSession.certifiedDvirCache.update(listOf(dvir))
        appComponent.syncHelper.syncDvirs(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // The result tells the caller which DVIR finished and whether a driver was reviewing it.
        val result = Intent()
            .putExtra("EXTRA_DVIR_FINISH_ID", dvir.id)
            .putExtra("DVIR_AUTO_CREATE_AFTER_REVIEW", dvir.isDriverReviewing)

        // Goes through the PDF fragment's activity; if that fragment is detached, no broadcast is
        // sent and the activity is not finished.
        pdfDvirFragment.activity?.let { activity ->
            activity.broadcastDvirSuccess()
            activity.setResult(Activity.RESULT_OK, result)
            activity.finish()
        }
    }

    override fun onPdfGenerationFailed(failedCertifyDvir: Dvir) {
        // Reverts endTime and status so the DVIR can be certified again; the names, dates and
        // signatures stamped by saveDvirFieldsOnConfirm are kept.
        dvir.endTime = null
        dvir.status = DvirStatus.IN_PROGRESS
        dvirCache.updateDvirObject(dvir)
        userSession.certifiedDvirCache.update(listOf(dvir))

        Toast.makeText(
            appContext,
            appContext.getString(R.string.pdf_generation_failed),
            Toast.LENGTH_LONG
        ).show()
        Log.e("DvirSummaryFragment", "pdf generation failed $dvir")
        pdfDvirFragment.activity?.let {
            it.setResult(Activity.RESULT_CANCELED)
            it.finish()
        }
    }

    /**
     * Broadcasts the inspector type, inspection type and review status as enum names under fixed
     * extra keys.
     */
    private fun FragmentActivity.broadcastDvirSuccess() {
        val intent = Intent("com.solnonia.intent.action.HOS_DVIR_RESULT")
            .putExtra("HOS_DVIR_INSPECTOR_TYPE", dvir.inspectorType.name)
            .putExtra("HOS_DVIR_TRIP_TYPE", dvir.inspectionType.name)
            .putExtra("HOS_DVIR_REVIEW_STATUS", dvir.dvirReviewStatus.name)

        sendBroadcast(intent)
    }

    companion object {

        /**
         * Stores dvirId in the fragment arguments under "dvirId", which the framework keeps across
         * fragment recreation.
         */
        fun newInstance(dvirId: Long): DvirSummaryFragment {

            val args = Bundle()
            args.putLong("dvirId", dvirId)

            val fragment = DvirSummaryFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
