/*
 * Shows a form for one driver document. Given a document id, onCreateView observes the view model
 * and fills the form from the loaded document. Without one, it shows the photo at mediaUri and,
 * for a fuel receipt, prefills the odometer from the vehicle bus and hands the current ELD
 * position to applyReverseGeocode. save() writes the form into the stored document or a new one,
 * keeps the stored media or the new photo, saves both through the view model and finishes the
 * activity. isFuelReceipt decides for the fragment's whole life whether the type spinner or the
 * fuel fields are shown.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import com.solnonia.drivertraq.driver_documents.DocumentTypeBaseAdapter
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import dagger.android.support.AndroidSupportInjection
import android.content.Context
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Adds a document (from the photo just taken) or edits a stored one. A fuel receipt also records
 * where the fuel was bought, which a new receipt fills in from the current position, and how much.
 */
class AddOrEditDocumentFragment : VtFragment() {

    /**
     * The injected fields are set in onAttach, before super.onAttach.
     */
    @Inject internal lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject internal lateinit var eventFactory: EventFactory
    @Inject internal lateinit var imageLoader: ImageLoader
    @Inject internal lateinit var stateBoundariesUtil: StateBoundariesUtil
    @Inject internal lateinit var equipmentUtil: EquipmentUtil

    /**
     * Created on first access with viewModelFactory, so it must not be read before the injection
     * in onAttach.
     */
    private val viewModel: DriverDocumentViewModel by viewModels { viewModelFactory }

    /**
     * The address fields are internal rather than private, so the rest of the module can reach
     * them; the state spinner's listener keeps selectedState in step with the spinner.
     */
    internal lateinit var addressET: EditText
    internal lateinit var cityET: EditText
    internal lateinit var stateSpinner: Spinner
    /**
     * The chosen state, or null for the spinner's first "no state" entry; save() copies it and its
     * country into a fuel receipt.
     */
    internal var selectedState: RStateCountry? = null

    private lateinit var documentImageIv: ImageView
    private lateinit var documentTypeSpinner: Spinner
    private lateinit var referenceNumberEt: EditText
    private lateinit var noteEt: EditText
    private lateinit var fuelTypeSpinner: Spinner
    private lateinit var litersEt: EditText
    private lateinit var costEt: EditText
    private lateinit var odometerEt: EditText

    /**
     * Read once from the arguments in onCreate; it picks the form layout and forces FUEL_RECEIPT
     * on save.
     */
    private var isFuelReceipt = false
    /**
     * The new photo, also read from the arguments; it is used only when no stored document is
     * being edited.
     */
    private var mediaUri: Uri? = null
    /** The stored document being edited; null while a new one is added. */
    private var existing: DriverDailyDocumentWithMedia? = null
    /**
     * Fuel receipt and PDF are left out of the type spinner, and a fuel receipt gets its type from
     * isFuelReceipt instead. Spinner position and list index match, which save() and showDocument
     * rely on.
     */
    private val documentTypes = DocumentType.values().filter { it != DocumentType.FUEL_RECEIPT && it != DocumentType.PDF }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so the injected fields are set before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFuelReceipt = requireArguments().getBoolean(ARG_IS_FUEL_RECEIPT)
        // Null when newInstance was given a null mediaUri.
        mediaUri = requireArguments().getParcelable(ARG_MEDIA_URI)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_or_edit_document, container, false)
        documentImageIv = view.findViewById(R.id.documentImageIv)
        documentTypeSpinner = view.findViewById(R.id.documentTypeSpinner)
        referenceNumberEt = view.findViewById(R.id.referenceNumberEt)
        noteEt = view.findViewById(R.id.noteEt)
        addressET = view.findViewById(R.id.addressEt)
        cityET = view.findViewById(R.id.cityEt)
        stateSpinner = view.findViewById(R.id.stateSpinner)
        fuelTypeSpinner = view.findViewById(R.id.fuelTypeSpinner)
        litersEt = view.findViewById(R.id.litersEt)
        costEt = view.findViewById(R.id.costEt)
        odometerEt = view.findViewById(R.id.odometerEt)
        // The hint shows the driver's unit; the field is read and written in that unit and
        // converted to km on save.
        odometerEt.hint = getString(R.string.scd_odometer_with_units, userPrefs.odometerUnits.label)

        documentTypeSpinner.adapter = DocumentTypeBaseAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, documentTypes)
        // The first entry is "no state"; the states follow in their declared order.
        stateSpinner.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item,
            listOf(getString(R.string.dd_state)) + RStateCountry.values().map { it.stateName }
        )
        // Position 0 means no state; position n maps to RStateCountry.values()[n - 1], e.g.
        // position 1 is the first declared state.
        stateSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                selectedState = if (position == 0) null else RStateCountry.values()[position - 1]
            }
        }
        // Entries follow FuelType.values() order, so a spinner position equals the fuel type's
        // ordinal, which save() and showDocument rely on; OTHER reuses the document type's "other"
        // label.
        fuelTypeSpinner.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, FuelType.values().map {
                getString(when (it) { FuelType.DIESEL -> R.string.fuel_type_diesel; FuelType.GASOLINE -> R.string.fuel_type_gasoline; FuelType.OTHER -> R.string.document_type_other })
            }
        )

        documentTypeSpinner.visibility = if (isFuelReceipt) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.fuelReceiptLL).visibility = if (isFuelReceipt) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.saveDocumentBtn).setOnClickListener { save() }
        view.findViewById<View>(R.id.cancelDocumentBtn).setOnClickListener { requireActivity().finish() }

        // -1 marks adding a new document; any other id, including 0, loads that document for
        // editing.
        val documentId = requireArguments().getLong(ARG_DOCUMENT_ID, -1L)
        if (documentId != -1L) {
            // contentIfNotHandled yields each event's content only once, so each loaded document
            // fills the form a single time.
            viewModel.docWithMedia.observe(viewLifecycleOwner) { event ->
                event.contentIfNotHandled?.let { showDocument(it) }
            }
            viewModel.setDocumentId(documentId)
        } else {
            // The photo is shown here only for a new document; an edited one shows its first
            // stored media in showDocument.
            mediaUri?.let { mediaOf(it).renderInImageView(imageLoader, documentImageIv) }
            if (isFuelReceipt) {
                // Prefilled from the bus odometer in km and shown in the driver's unit, e.g. 1000
                // km shows as 621.4 when the unit is miles.
                odometerEt.setText(odometerText(vbusChangedEvents.value.vbusData.odometerKm))
                // Launched in the fragment's lifecycleScope, so it is cancelled when the fragment
                // is destroyed.
                lifecycleScope.launch { applyReverseGeocode(appState.eldPos) }
            }
        }
        return view
    }

    private fun showDocument(docWithMedia: DriverDailyDocumentWithMedia) {
        // Remembered so that save() updates this document and keeps its media instead of creating
        // a new one.
        existing = docWithMedia
        val doc = docWithMedia.driverDailyDocument
        docWithMedia.media.firstOrNull()?.renderInImageView(imageLoader, documentImageIv)
        // A type missing from the spinner list gives indexOf -1, which falls back to the first
        // entry.
        documentTypeSpinner.setSelection(documentTypes.indexOf(doc.documentType).coerceAtLeast(0))
        referenceNumberEt.setText(doc.referenceNumber.orEmpty())
        noteEt.setText(doc.note)
        addressET.setText(doc.address.orEmpty())
        cityET.setText(doc.city.orEmpty())
        selectedState = doc.state
        // The index is offset by 1 because the spinner's first entry is "no state"; a null state
        // selects that entry.
        stateSpinner.setSelection(doc.state?.let { RStateCountry.values().indexOf(it) + 1 } ?: 0)
        // A null fuel type leaves the spinner where it was.
        doc.fuelType?.let { fuelTypeSpinner.setSelection(it.ordinal) }
        litersEt.setText(doc.liters?.toString().orEmpty())
        costEt.setText(doc.cost?.toString().orEmpty())
        // Stored km are shown in the driver's unit, as for a new receipt.
        odometerEt.setText(doc.odometerKm?.let { odometerText(it) }.orEmpty())
    }

    private fun save() {
        // An edit changes the stored document in place; a new one gets the current time, that
        // day's daily id, the user and the selected vehicle, if any.
        val doc = existing?.driverDailyDocument ?: DriverDailyDocument().apply {
            dateTime = RDateTime.now()
            driverDailyId = userSession.driverDailyCache.getDaily(dateTime).id
            userServerId = userSession.userServerId
            vehicleAssetId = appState.selectedVehicle?.id
        }
        // A fuel receipt form always saves as FUEL_RECEIPT; otherwise the spinner position indexes
        // documentTypes.
        doc.documentType = if (isFuelReceipt) DocumentType.FUEL_RECEIPT else documentTypes[documentTypeSpinner.selectedItemPosition]
        // A blank reference is stored as null, while a blank note stays an empty string.
        doc.referenceNumber = referenceNumberEt.text.toString().trim().ifEmpty { null }
        doc.note = noteEt.text.toString().trim()
        // Fuel fields are written only for fuel receipts; other document types keep whatever the
        // document already had.
        if (isFuelReceipt) {
            doc.address = addressET.text.toString().trim()
            doc.city = cityET.text.toString().trim()
            doc.state = selectedState
            // The country follows the state, so choosing no state also clears the country.
            doc.country = selectedState?.country
            doc.fuelType = FuelType.values()[fuelTypeSpinner.selectedItemPosition]
            // An empty or unreadable amount is stored as not given.
            doc.liters = litersEt.text.toString().toDoubleOrNull()
            doc.cost = costEt.text.toString().toDoubleOrNull()
            // Entered in the driver's unit and stored in km, e.g. 621.4 with miles goes back to
            // about 1000 km; an empty entry stores null.
            doc.odometerKm = odometerEt.text.toString().toDoubleOrNull()?.let { AppUtils.convertValueToKm(it, userPrefs.odometerUnits) }
        }
        // An edit keeps its stored media; a new document gets the photo, or no media when mediaUri
        // is null.
        val media = existing?.media ?: listOfNotNull(mediaUri?.let { mediaOf(it) })

        // The activity is taken before the launch, while the fragment is attached, and is finished
        // only after the save completes.
        val activity = requireActivity()
        lifecycleScope.launch {
            viewModel.updateOrInsertWithMedia(DriverDailyDocumentWithMedia(doc, media))
            // The toast uses appContext and is shown only after the suspending save returns.
            Toast.makeText(appContext, R.string.dd_document_saved, Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }

    /** An odometer in km as the driver reads it: in the driver's distance unit. */
    private fun odometerText(km: Double) =
        String.format(Locale.US, "%.1f", AppUtils.convertValueToUnit(km, OdometerUnits.KILOMETERS, userPrefs.odometerUnits))

    /** The photo taken for a new document, as its media. */
    private fun mediaOf(uri: Uri) = DriverDailyDocumentMedia().apply { absolutePath = uri.path!! }

    companion object {
        /**
         * The argument keys are private, so the fragment must be created through newInstance.
         */
        private const val ARG_MEDIA_URI = "ARG_MEDIA_URI"
        private const val ARG_DOCUMENT_ID = "ARG_DOCUMENT_ID"
        private const val ARG_IS_FUEL_RECEIPT = "ARG_IS_FUEL_RECEIPT"

        /** [documentId] -1 adds a new document from [mediaUri]; any other id edits that document. */
        fun newInstance(mediaUri: Uri?, documentId: Long, isFuelReceipt: Boolean) = AddOrEditDocumentFragment().apply {
            // Every argument is always put, so onCreate and onCreateView can use requireArguments.
            arguments = Bundle().apply {
                putParcelable(ARG_MEDIA_URI, mediaUri)
                putLong(ARG_DOCUMENT_ID, documentId)
                putBoolean(ARG_IS_FUEL_RECEIPT, isFuelReceipt)
            }
        }
    }
}
