/*
 * Lists the driver's daily documents, or fuel receipts when the fragment is built with that flag,
 * in a grid or a list that share one adapter fed from a view model's live data. The fuel-receipt
 * flag is read from arguments on attach and drives the view model filter, the header text, the
 * toasts and the extras passed to the add/edit screen. Adding goes through a camera permission
 * check, then a photo written to a generated URI kept in mediaUri, then the add/edit activity with
 * that URI. Deleting goes through a confirmation dialog whose result comes back through
 * onActivityResult, and every pause asks for an incremental document sync.
 */
package com.solnonia.drivertraq.driver_documents

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import coil.ImageLoader

import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.support.AndroidSupportInjection

import java.io.File
import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Acts as click listener for the add button, as listener for the adapter's edit and delete
 * actions, and as receiver of permission results.
 */
class DriverDocumentListFragment : VtFragment(), View.OnClickListener,
    DriverDocumentCursorAdapter.DocumentCursorAdapterListener, PermissionListener {

    /**
     * Key under which the confirmation dialog's extras carry the document to delete;
     * onActivityResult reads the document back from the result intent under this same key.
     */
    private val ARG_DAILY_DOCUMENT: String = "ARG_DAILY_DOCUMENT"
    private val ARG_MEDIA_URI: String = "ARG_MEDIA_URI"
    /**
     * Request codes for activity results and permission requests; the camera code is 0, so it
     * differs from the other three, and permissionAllowed tells camera grants from storage grants
     * by comparing against them.
     */
    private val REQUEST_CODE_DOCUMENT_DELETE: Int = 1
    private val REQUEST_CODE_STORAGE_PERMISSION: Int = 2
    private val REQUEST_CODE_TAKE_PICTURE: Int = 3
    private var REQUEST_CODE_CAMERA_PERMISSION: Int = 0

    @Inject
    internal lateinit var syncHelper: SyncHelper

    @Inject
    internal lateinit var imageLoader: ImageLoader

    @Inject
    internal lateinit var driverDailyDbHelper: DriverDailyDbHelper

    private lateinit var gridView: GridView
    private lateinit var permissionHelper: PermissionHelper
    private lateinit var listViewHeader: LinearLayout
    private lateinit var listView: ListView
    /**
     * Set once in onAttach from the arguments and defaults to false, meaning ordinary documents.
     */
    private var isFuelReceipt: Boolean = false
    private lateinit var documentCursorAdapter: DriverDocumentCursorAdapter
    private lateinit var changeViewBtn: Button
    /**
     * Set by launchCamera before the camera starts and read in onActivityResult once a photo comes
     * back; it is saved in onSaveInstanceState so it outlives recreation while the camera app is
     * in front.
     */
    private var mediaUri: Uri? = null

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily through the injected factory, so it must not be touched before injection in
     * onAttach.
     */
    private val driverDocumentViewModel: DriverDocumentViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection runs before anything else because the adapter built below needs
        // driverDailyDbHelper and imageLoader, and the view model needs viewModelFactory.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Keeps this instance across configuration changes, so the adapter and flag built here are
        // not rebuilt.
        retainInstance = true
        isFuelReceipt = arguments?.getBoolean("ARG_IS_FUEL_RECEIPT", false) ?: false
        documentCursorAdapter = DriverDocumentCursorAdapter(
            context,
            mutableListOf(),
            driverDailyDbHelper,
            isFuelReceipt,
            appComponent.devicePrefs,
            imageLoader
        )

        // Each emission replaces the adapter's whole contents rather than merging, then refreshes
        // the empty label and layout; the fragment itself is the lifecycle owner because this runs
        // before any view exists.
        driverDocumentViewModel.docsWithMedia.observe(this) {
            documentCursorAdapter.clear()
            documentCursorAdapter.addAll(it)
            updateUI()
        }
        // The flag reaches the view model only after the observer is registered.
        driverDocumentViewModel.setIsFuelReceipt(isFuelReceipt)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the URI of a photo that may still be in progress when the fragment is
            // recreated.
            mediaUri = savedInstanceState.getParcelable(ARG_MEDIA_URI)
        }

        permissionHelper = PermissionHelper(requireActivity())
        // Asks for storage access on creation; a grant makes permissionAllowed redraw the adapter.
        checkAndRequestStoragePermission()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_driver_document, container, false)

        val documentHeader = view.findViewById<TextView>(R.id.firstColumnHeaderLabelTv)
        documentHeader.text =
            (if (isFuelReceipt) appContext.getString(R.string.dd_reference_number) else
                appContext.getString(R.string.dd_document_details))

        listViewHeader = view.findViewById<LinearLayout>(R.id.listViewHeaderLL)
        gridView = view.findViewById<GridView>(R.id.gridList)
        listView = view.findViewById<ListView>(R.id.listView)

        // The grid shows the framework empty view when the adapter has no items.
        gridView.emptyView = view.findViewById<View>(android.R.id.empty)
        gridView.adapter = this.documentCursorAdapter

        changeViewBtn = view.findViewById<Button>(R.id.changeViewBtn)
        val addDocumentBtn = view.findViewById<Button>(R.id.addDriverDocumentBtn)
        documentCursorAdapter.setDocumentCursorAdapterListener(this)
        addDocumentBtn.setOnClickListener(this)
        // Toggling keeps the adapter attached to only one of the two views: the visible one gets
        // it and the hidden one is detached. On each switch back to the grid, storage permission
        // is checked again.
        changeViewBtn.setOnClickListener {
            documentCursorAdapter.isListView = !documentCursorAdapter.isListView
            when (documentCursorAdapter.isListView) {
                true -> {
                    gridView.visibility = View.GONE
                    listView.visibility = View.VISIBLE
                    gridView.adapter = null
                    listView.adapter = documentCursorAdapter
                }
                false -> {
                    listView.visibility = View.GONE
                    gridView.visibility = View.VISIBLE
                    listView.adapter = null
                    gridView.adapter = documentCursorAdapter
                }
            }
            documentCursorAdapter.notifyDataSetChanged()
            if (!documentCursorAdapter.isListView) {
                checkAndRequestStoragePermission()
            }
            updateUI()
        }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_MEDIA_URI, mediaUri)
    }

    /**
     * In list mode the header shows and the grid becomes one unpadded column; in grid mode the
     * grid gets edge-margin padding and spacing, with 3 columns above 800dp of screen width and 2
     * otherwise, so a 600dp phone gets 2. The button text names the mode a tap would switch to.
     */
    private fun updateUI() {
        (view?.findViewById<View>(R.id.emptyListTV) as View).visibility =
            if (documentCursorAdapter.isEmpty) View.VISIBLE else View.GONE


        when (documentCursorAdapter.isListView) {
            true -> {
                listViewHeader.visibility = View.VISIBLE
                gridView.setPadding(0, 0, 0, 0)
                gridView.verticalSpacing = 0
                gridView.numColumns = 1
                changeViewBtn.text =
                    appContext.resources.getString(R.string.dd_grid_view)
            }
            false -> {
                val screenEdgeMargins = appContext.resources.getDimensionPixelSize(R.dimen.screen_edge_margins)
                val isTablet =
                    appContext.resources.configuration.screenWidthDp > 800
                listViewHeader.visibility = View.GONE
                gridView.setPadding(screenEdgeMargins, 0, screenEdgeMargins, 0)
                gridView.verticalSpacing = screenEdgeMargins
                gridView.numColumns = if (isTablet) 3 else 2
                changeViewBtn.text =
                    appContext.resources.getString(R.string.dd_list_view)
            }
        }
    }

    /**
     * Photo results: RESULT_OK opens add/edit with the stored mediaUri, cancel shows a canceled
     * toast, and any other code shows a capture-failed toast. Delete results are acted on only for
     * RESULT_OK, and other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != REQUEST_CODE_DOCUMENT_DELETE) {
            if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val addOrEditDocumentIntent = Intent(
                            activity, AddOrEditDocumentActivity::class.java
                        )
                        addOrEditDocumentIntent.putExtra(
                            "EXTRA_MEDIA_URI", mediaUri
                        )
                        addOrEditDocumentIntent.putExtra(
                            "EXTRA_IS_FUEL_RECEIPT", isFuelReceipt
                        )
                        startActivity(addOrEditDocumentIntent)
                    }
                    Activity.RESULT_CANCELED -> Toast.makeText(
                        activity, appContext.getString(
                            if (isFuelReceipt) R.string.add_new_fuel_receipt_canceled else R.string.add_new_document_canceled
                        ), Toast.LENGTH_LONG
                    ).show()
                    else -> Toast.makeText(
                        activity, appContext.getString(R.string.error_image_capture_failed),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        } else if (resultCode == Activity.RESULT_OK) {
            // The document comes back from the extras that onDeleteDocument handed to the dialog.
            val deletedDailyDocument: DriverDailyDocument =
                intent?.getSerializableExtra(ARG_DAILY_DOCUMENT) as DriverDailyDocument
            // The state change runs in lifecycleScope, so the toast below shows at once without
            // waiting for it.
            lifecycleScope.launch {
                driverDocumentViewModel.updateRestStateToDeleting(deletedDailyDocument)
            }
            Toast.makeText(
                appContext,
                appContext.getString(
                    if (isFuelReceipt) R.string.fuel_receipt_deleted else R.string.document_deleted
                ), Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.addDriverDocumentBtn) {
            // Uses the daily for the current time from the session cache to find the vehicle in
            // hand.
            val driverDaily = userSession.getDriverDailyCache()
                .getDaily(RDateTime.now())
            val assetInHand = driverDaily.vehicle

            // Fuel receipts require a vehicle whose name is not "None"; ordinary documents skip
            // the check, since && binds tighter than ||.
            if (!isFuelReceipt || assetInHand != null && assetInHand.name != "None") {
                // With the permission already held the camera starts at once; otherwise
                // permissionAllowed starts it after the grant.
                if (PermissionHelper.checkPermission(
                        appContext, VtPermission.Camera
                    )
                ) {
                    launchCamera()
                } else {
                    permissionHelper.requestPermissions(
                        arrayOf(VtPermission.Camera), REQUEST_CODE_CAMERA_PERMISSION, this
                    )
                }

            } else {
                val errorDialog = ErrorDialog.newInstance(
                    getString(R.string.error_select_vehicle_first)
                )
                errorDialog.show(parentFragmentManager, null)
            }
        }
    }

    /**
     * Editing passes the document id instead of a media URI.
     */
    override fun onEditDocument(id: Long) {
        val addOrEditDocumentIntent =
            Intent(activity, AddOrEditDocumentActivity::class.java)
        addOrEditDocumentIntent.putExtra("EXTRA_DAILY_DOCUMENT_ID", id)
        addOrEditDocumentIntent.putExtra("EXTRA_IS_FUEL_RECEIPT", isFuelReceipt)
        startActivity(addOrEditDocumentIntent)
    }

    /**
     * The document travels serialized in the dialog's extras, and the target fragment and request
     * code route the dialog's result back to onActivityResult.
     */
    override fun onDeleteDocument(driverDailyDocument: DriverDailyDocument) {
        val extras = Bundle()
        extras.putSerializable(ARG_DAILY_DOCUMENT, driverDailyDocument)

        val message = String.format(getString(R.string.confirm_delete_document_format), driverDailyDocument.documentType)
        val dialog = ConfirmationDialog.newInstance(message, null, extras)
        dialog.setTargetFragment(this, REQUEST_CODE_DOCUMENT_DELETE)
        dialog.show(parentFragmentManager, "ConfirmDeleteDocumentDialog")
    }

    private fun checkAndRequestStoragePermission() {
        if (!PermissionHelper.checkPermission(
                appContext, VtPermission.Storage
            )
        ) {
            permissionHelper.requestPermissions(
                arrayOf(VtPermission.Storage), REQUEST_CODE_STORAGE_PERMISSION, this
            )
        }
    }

    /**
     * mediaUri is assigned before the external-directory check, so it keeps the new value even
     * when no external files dir exists and the camera is never started.
     */
    private fun launchCamera() {
        this.mediaUri = Media.getOutputMediaFileUriV2(appContext, Media.VtMediaType.PHOTO)
        val externalFilesDir = requireContext().getExternalFilesDir(null) ?: return
        // Broadcasts a media-scan request for the "temporary" folder under the app's external
        // files dir.
        appContext.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                    "file://" + externalFilesDir.path + "/temporary"
                )
            )
        )

        try {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera writes to a URI that VtFileUtils builds from mediaUri's file path, not to
            // mediaUri itself.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, VtFileUtils.generateUri(appContext, File(mediaUri!!.path!!))) // Add extra to save
            val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            cameraIntent.flags = flags // Set required permissions for the media folder
            startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PICTURE)
        } catch (e: ActivityNotFoundException) {
            val msg: String = appContext.getString(R.string.error_no_camera_application_installed)
            val errorDialog = ErrorDialog.newInstance(msg)
            errorDialog.show(parentFragmentManager, "ActivityNotFoundError")
            Log.e(this@DriverDocumentListFragment.TAG, msg, e)
        }

    }

    /**
     * A camera grant resumes the pending capture; a storage grant redraws the adapter's items.
     */
    override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            launchCamera()
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION)
        {
            documentCursorAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Denials are ignored, so a denied camera request simply does not capture a photo.
     */
    override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {}

    override fun onPause() {
        super.onPause()
        // Each pause, including the one when the camera or add/edit screen opens, asks for an
        // incremental sync of driver documents.
        syncHelper.syncDriverDailyDocument(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    companion object {
        /**
         * Stores the flag under the key that onAttach reads.
         */
        fun newInstance(isFuelReceipt: Boolean): DriverDocumentListFragment {
            return DriverDocumentListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("ARG_IS_FUEL_RECEIPT", isFuelReceipt)
                }
            }
        }
    }


}
