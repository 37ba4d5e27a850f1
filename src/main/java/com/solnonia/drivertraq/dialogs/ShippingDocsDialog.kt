/*
 * Lets the driver edit paired manifest numbers and shipper commodities, one pair per row, and on
 * OK records a shipping-doc remark event when the joined values differ from the current daily's.
 * The first pair comes from the layout and is prefilled from user preferences, and the add button
 * appends an empty pair to both parallel lists and their containers. The daily is loaded from the
 * session cache in onAttach and reloaded when the content observer, registered only between
 * onResume and onPause, reports a change. OK and Cancel both pass the joined strings to the closed
 * listener as a bundle, then dismiss.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.getTAG

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

class ShippingDocsDialog : VtDialogFragment(), DataChangeHelper.DataChangedListener {

    companion object {

        /**
         * The title is stored under ARG_OPTION_TITLE and read back in onCreateDialog into the
         * optional title view.
         */
        fun newInstance(title: String): ShippingDocsDialog {
            val args = Bundle()
            val fragment = ShippingDocsDialog()
            args.putString("ARG_OPTION_TITLE", title)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Not injected; onAttach assigns it from appComponent.
     */
    lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    lateinit var eventFactory: EventFactory

    private lateinit var driverDailyDbHelper: AbstractDbHelper<IDriverDaily>

    private lateinit var driverDailyDataChangeHelper: DataChangeHelper<IDriverDaily>

    /**
     * Used for the change comparison on OK and for the carrier in the result bundle, so it must be
     * set before either button is clicked.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var manifestNumberET: EditText
    private lateinit var shipperCommodityET: EditText

    /**
     * Parallel lists where index i of each list is one row; they are recreated in onCreateDialog.
     */
    private lateinit var manifestEditTextList: MutableList<EditText>
    private lateinit var shipperCommodityEditTextList: MutableList<EditText>

    private lateinit var optionalTitle: TextView

    /**
     * onAttach runs before onCreateDialog, so daily and the change helper already exist when the
     * dialog is built.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        driverDailyUtil = appComponent.driverDailyUtil
        appComponent.syncHelper
        driverDailyDbHelper = appComponent.driverDailyDbHelper

        // Initialize the data change helper for the daily
        driverDailyDataChangeHelper = DataChangeHelper(
            appContext.contentResolver,
            driverDailyDbHelper,
            daily,
            this
        )
    }

    /**
     * The observer is registered only while the dialog is resumed, so onDataChanged fires only
     * then.
     */
    override fun onResume() {
        super.onResume()
        driverDailyDataChangeHelper.registerObserver()
    }

    override fun onPause() {
        super.onPause()
        driverDailyDataChangeHelper.unregisterObserver()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_driver_option_shipping_docs, null)

        view.findViewById<View>(R.id.shippingDocsOkBtn).setOnClickListener {
            // A row counts as blank only when both of its fields are empty. For rows ("A",""),
            // ("",""), ("","X"), only the middle row is removed, leaving manifests "A,", and
            // commodities ",X".
            val blankManifests = manifestEditTextList.filterIndexed { i, e -> e.text.isEmpty() && shipperCommodityEditTextList[i].text.isEmpty() }
            val blankCommodities = shipperCommodityEditTextList.filterIndexed { i, e -> e.text.isEmpty() && manifestEditTextList[i].text.isEmpty() }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Rows where both fields are blank are dropped from both lists together before
                // joining and pairing, so indices in both lists stay aligned.
                manifestEditTextList.removeIf { e -> e in blankManifests }

                shipperCommodityEditTextList.removeIf { e -> e in blankCommodities }
            } else {
                // removeIf needs API 24, while this predicate removeAll is the Kotlin stdlib
                // extension, so both branches remove the same views.
                manifestEditTextList.removeAll { e -> e in blankManifests }

                shipperCommodityEditTextList.removeAll { e -> e in blankCommodities }
            }

            // vbusData is read here on the click, before the coroutine is launched.
            val vbusData = vbusChangedEvents.value.vbusData

            // Rows are joined by commas in list order, e.g. "A" and "B" give "A,B", and this
            // string is compared with the daily's stored value.
            val shippingDocsManifestString = manifestEditTextList.joinToString(",", transform = { it.text })
            val commodityString = shipperCommodityEditTextList.joinToString(
                ",",
                transform = { it.text })

            // Only log / save event when values changed
            if (daily.shippingDocsManifest != shippingDocsManifestString ||
                daily.shippingDocsShipperCommodity != commodityString
            ) {
                // Create a list of shipping docs
                val shippingDocs = manifestEditTextList.withIndex().map { (index, item) ->
                    ShippingDoc(
                        item.text.toString(),
                        if (index <= shipperCommodityEditTextList.size - 1 && shipperCommodityEditTextList[index].text.toString().isNotEmpty())
                            shipperCommodityEditTextList[index].text.toString() else "N/A"
                    )
                }

                // Each ShippingDoc pairs a manifest with the commodity at the same index, and an
                // empty commodity becomes "N/A", e.g. ("A","") gives ShippingDoc("A","N/A"). The
                // event is created in applicationScope, so it can finish after the dialog is
                // dismissed.
                applicationScope.launch {
                    eventFactory.createShippingDocChangedRemarkEvent(
                        userSession,
                        vbusData,
                        RDateTime.now(),
                        daily,
                        driverDailyUtil,
                        shippingDocs
                    )
                }
            }

            // The target fragment receives only BUTTON_POSITIVE with no data. The entered values
            // reach callers through dialogClosedListener.
            targetFragment?.onActivityResult(
                targetRequestCode,
                DialogInterface.BUTTON_POSITIVE,
                null
            )

            // The extras are built from the entered strings, so they are sent even when nothing
            // changed and no event was created.
            dialogClosedListener?.onFinish(this, getIntentExtras(shippingDocsManifestString, commodityString))

            dismiss()
        }

        view.findViewById<View>(R.id.shippingDocsCancelBtn).setOnClickListener {
            // Cancel joins the fields without dropping blank rows and creates no event, so the
            // listener still sees the unsaved text, with blank rows as empty segments.
            val shippingDocsManifestString = manifestEditTextList.joinToString(",", transform = { it.text })
            val commodityString = shipperCommodityEditTextList.joinToString(
                ",",
                transform = { it.text })

            dialogClosedListener?.onFinish(this, getIntentExtras(shippingDocsManifestString, commodityString))
            dismiss()
        }

        // Initialize lists
        shipperCommodityEditTextList = mutableListOf()
        // Both lists are seeded with the layout's fixed fields, so index 0 always refers to those
        // views.
        manifestEditTextList = mutableListOf()

        // Define views
        val manifestNumberLLContainer =
            view.findViewById<LinearLayout>(R.id.manifestNumberLL)
        val shipperCommodityLLContainer =
            view.findViewById<LinearLayout>(R.id.ShippingNumberLL)
        val addBtn = view.findViewById<MaterialButton>(R.id.addShipperNum)

        manifestNumberET = view.findViewById(R.id.manifestNumberET)
        shipperCommodityET = view.findViewById(R.id.shipperCommodityET)

        // Add default hard coded views to coincide with the array lists
        manifestEditTextList.add(manifestNumberET)
        shipperCommodityEditTextList.add(shipperCommodityET)

        // Each click adds one field to each list and container together, which keeps the lists the
        // same length.
        addBtn.setOnClickListener {
            val manifest = EditText(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.CENTER_VERTICAL
            }
            manifestEditTextList.add(manifest)
            manifestNumberLLContainer.addView(manifest)

            val shipperCommodity = EditText(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.CENTER_VERTICAL
            }
            shipperCommodityEditTextList.add(shipperCommodity)
            shipperCommodityLLContainer.addView(shipperCommodity)
        }

        optionalTitle = view.findViewById(R.id.shipdocsOptionalTitle)
        // If the argument is missing, the title is set to null.
        optionalTitle.text = arguments?.getString("ARG_OPTION_TITLE")

        // This must come after manifestNumberET and shipperCommodityET are assigned, because
        // displayCurrentInfo writes into them.
        displayCurrentInfo()

        val builder = AlertDialog.Builder(requireContext())
            .setView(view)

        return builder.create()
    }

    /**
     * The daily is reloaded by the changed id, and a missing row throws. displayCurrentInfo reads
     * userPrefs rather than daily, so only the first pair is reset and added rows keep their text.
     */
    override fun onDataChanged(id: Long, changeType: Long) {
        daily = driverDailyDbHelper.get(id)
            ?: throw RuntimeException("${getTAG()} daily")

        // Display a message to the user informing them that the daily is getting updated
        MessageDialog.newInstance(
            "Driver Daily Updated",
            "A more recent version of this driver daily has been downloaded. The display will now update.",
            "OK",
            null
        ).show(parentFragmentManager, null)

        displayCurrentInfo()
    }

    /**
     * Displays the shipping docs saved in the user preferences
     */
    private fun displayCurrentInfo() {
        // Fills only the first pair, and it fills it from preferences rather than from the daily.
        manifestNumberET.setText(userPrefs.shipmentDocsManifest)
        shipperCommodityET.setText(userPrefs.shippingDocsShipperCommodity)
    }

    /**
     * Each string is split on commas, every part is trimmed, and only trailing empty parts are
     * dropped. "A, ,B," gives ["A","","B"], and an empty string gives an empty array.
     */
    private fun getIntentExtras(manifestNumbers: String, commodity: String): Bundle {
        val bundle = Bundle()

        // Add the current daily's carrier which is the shipper by default
        bundle.putString("HOS_EXTRA_SM_SHIPPER_NAME", daily.carrier)

        // Get the shipper document numbers as a string array
        bundle.putStringArray(
            "HOS_EXTRA_SM_DOCUMENT_NUMBERS",
            manifestNumbers.split(Regex(",")).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray()
        )

        // Get the commodities as a string array
        bundle.putStringArray(
            "HOS_EXTRA_SM_COMMODITY",
            commodity.split(Regex(",")).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray()
        )

        return bundle
    }
}
