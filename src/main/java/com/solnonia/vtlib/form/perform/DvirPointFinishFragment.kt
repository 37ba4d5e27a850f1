/*
 * Loads the DVIR's saved finish values into the form, shows how many points are answered, lists
 * the missed ones and keeps the elapsed time ticking. The signature is kept in user preferences:
 * SignatureActivity returns a Base64 string, which is stored there and then redrawn. finish
 * checks, in order, that no point is missed, that a condition is picked and that the signature
 * decodes. It then copies the form onto the DVIR, saves the DVIR through DvirCache, and replaces
 * this screen with the summary in the same container, adding the change to the back stack.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast

import coil.ImageLoader

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DvirPointFinishFragmentBinding
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlin.math.roundToLong

/**
 * The finish of a DVIR: what was inspected and what is left, the vehicle's condition, the
 * general comment, where and at what odometer, and the driver's signature. Finishing saves these
 * on the DVIR and shows its summary, where it is certified.
 */
class DvirPointFinishFragment : DvirBaseFragment() {

    @Inject
    internal lateinit var imageLoader: ImageLoader

    private var _binding: DvirPointFinishFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; used anywhere else it throws.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, which is the order dagger-android expects for
        // fragments.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DvirPointFinishFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The DVIR stores kilometres, and the form shows and accepts values in these units.
        val units = userPrefs.odometerUnits

        binding.inspStartTimeTv.text = DateTimeUtil.formatHhMm(dvir.startTime, true)
        binding.generalComment.setText(dvir.generalComments.orEmpty())
        binding.locationET.setText(dvir.location)
        // An odometer of zero or less counts as not entered and leaves the field empty. The
        // converted value is rounded to a whole number, so 62.6 shows as 63.
        if (dvir.odometerKm > 0.0) {
            binding.odometerET.setText(
                AppUtils.convertValueToUnit(dvir.odometerKm, OdometerUnits.KILOMETERS, units).roundToLong().toString()
            )
        }
        when (dvir.condition) {
            DvirCondition.SATISFACTORY -> binding.conditionSatisfactory.isChecked = true
            DvirCondition.UNSATISFACTORY -> binding.conditionUnsatisfactory.isChecked = true
            DvirCondition.DEFECTS_CORRECTED -> binding.defectsCorrected.isChecked = true
            DvirCondition.NO_DEFECT_FOUND -> binding.noDefectsFound.isChecked = true
            // With no saved condition, no radio button is checked, and finish refuses until one is
            // picked.
            null -> {}
        }

        binding.driverSigEditBtn.setOnClickListener {
            // The result comes back in onActivityResult under REQUEST_SIGNATURE.
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(requireContext(), SignatureActivity::class.java), REQUEST_SIGNATURE)
        }
        binding.btnFinish.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, so answers given on other screens are reflected here.
        showProgress()
        // Starts the once-a-second loop that handleMessage continues.
        refreshElapsedTimer(binding.inspElapsedTimeTv)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Ticks that arrive after the view is destroyed are ignored rather than touching a null
        // binding.
        _binding?.let { refreshElapsedTimer(it.inspElapsedTimeTv) }
        return true
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SIGNATURE && resultCode == Activity.RESULT_OK) {
            // A result without the extra leaves the stored signature as it was, and it is still
            // redrawn.
            data?.getStringExtra("EXTRA_SIGNATURE_RESULT_KEY")?.let { userPrefs.driverSignature = it }
            showSignature()
        }
    }

    private fun showProgress() {
        val missed = dvirCache.getMissedDvirPoints()
        val total = dvirCache.totalDvirPoints()
        // For example, 20 points with 3 missed gives 17 inspected out of 20.
        binding.inspItemsInspectedTv.text = appContext.getString(R.string.dvir_items_inspected, total - missed.size, total)
        // The remaining section is hidden when nothing is missed.
        binding.inspItemsRemainingContainter.visibility = if (missed.isEmpty()) View.GONE else View.VISIBLE
        binding.inspListMissed.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, missed.map { it.name })
        showSignature()
    }

    private fun showSignature() {
        // A signature that is missing or does not decode gives null, which clears the image.
        val signature = AppUtils.base64StringToBitmap(userPrefs.driverSignature)
        binding.inspFinishSignatureIV.setImageBitmap(signature)
    }

    /**
     * Maps the checked radio button to a condition; when nothing is checked the result is null.
     */
    private fun selectedCondition(): DvirCondition? = when (binding.dvirCondition.checkedRadioButtonId) {
        R.id.conditionSatisfactory -> DvirCondition.SATISFACTORY
        R.id.conditionUnsatisfactory -> DvirCondition.UNSATISFACTORY
        R.id.defectsCorrected -> DvirCondition.DEFECTS_CORRECTED
        R.id.noDefectsFound -> DvirCondition.NO_DEFECT_FOUND
        else -> null
    }

    /**
     * Every point answered, the condition chosen and a signature on file: the DVIR takes the
     * finish's values and its summary opens.
     */
    private fun finish() {
        // Each check stops at the first failure with its own toast, and nothing is written to the
        // DVIR until all of them pass.
        if (dvirCache.getMissedDvirPoints().isNotEmpty()) {
            Toast.makeText(appContext, R.string.dvir_points_remaining, Toast.LENGTH_LONG).show()
            return
        }
        val condition = selectedCondition()
        if (condition == null) {
            Toast.makeText(appContext, R.string.dvir_select_condition, Toast.LENGTH_LONG).show()
            return
        }
        // The stored signature must decode to a bitmap; a stored string that does not decode
        // counts as no signature.
        if (AppUtils.base64StringToBitmap(userPrefs.driverSignature) == null) {
            Toast.makeText(appContext, R.string.no_signature_found, Toast.LENGTH_LONG).show()
            return
        }

        dvir.condition = condition
        // The comment and location are trimmed, and the location falls back to an empty string.
        dvir.generalComments = binding.generalComment.text?.toString()?.trim()
        dvir.location = binding.locationET.text?.toString()?.trim().orEmpty()
        // Text that does not parse as a number keeps the DVIR's earlier odometer. A parsed value
        // is converted back to kilometres from the user's units.
        binding.odometerET.text?.toString()?.toDoubleOrNull()?.let {
            dvir.odometerKm = AppUtils.convertValueToKm(it, userPrefs.odometerUnits)
        }
        // The summary shows the signature the driver gave here.
        dvir.allowedSignatures.forEach { dvirUtil.setDriverPrefSignatureOnDvir(userPrefs, dvir, it) }
        // Saved through the cache before the summary opens, so the summary, which reads the DVIR
        // from the same cache, sees the finished values.
        dvirCache.updateDvirObject(dvir)

        // id is this fragment's own container, so the summary takes its place and Back returns to
        // the finish.
        parentFragmentManager.beginTransaction()
            .replace(id, DvirSummaryFragment.newInstance(dvir.id))
            .addToBackStack(null)
            .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held; handleMessage checks for the null.
        _binding = null
    }

    companion object {
        /**
         * The request code that onActivityResult matches.
         */
        private const val REQUEST_SIGNATURE = 1

        /**
         * Only the DVIR id is passed; everything else is read from the cache.
         */
        fun newInstance(dvirId: Long) = DvirPointFinishFragment().apply {
            arguments = Bundle().apply { putLong("dvirId", dvirId) }
        }
    }
}
