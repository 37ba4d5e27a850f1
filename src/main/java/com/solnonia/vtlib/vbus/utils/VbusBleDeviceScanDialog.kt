/*
 * Scans for Bluetooth LE devices, keeps only those whose advertised names fit the VbusDevice
 * passed in the arguments, and lists them by name or by signal strength; tapping a row hands its
 * address and name to VbusConnectionDialogChain. onCreate requests location permission, reads the
 * device argument and registers a Bluetooth state receiver. onCreateDialog asks the user to turn
 * Bluetooth on and builds the AlertDialog, and onStart wires its buttons. onResume starts a timed
 * scan and onPause stops it. Scan callbacks are posted to a handler, dropped if the address was
 * already seen, and appended to scanResults, a list the row adapter shares by reference.
 */
package com.solnonia.vtlib.vbus.utils

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.DialogTitle
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.extensions.getTAG

class VbusBleDeviceScanDialog : VtDialogFragment() {
    private var btAdapter: BluetoothAdapter? = null

    private lateinit var permissionHelper: PermissionHelper
    /**
     * Request code that onActivityResult checks to recognise the result of the enable-Bluetooth
     * prompt.
     */
    private val REQUEST_ENABLE_BT = 1
    /**
     * Set while the enable prompt is open so that onCreateDialog, which can run again for the
     * retained instance, does not launch a second prompt. onActivityResult clears it whatever the
     * result.
     */
    private var isBluetoothRequesting: Boolean = false
    private lateinit var devicePrefs: VtDevicePreferences

    /**
     * One list row. The name is never null, because the scan callback skips devices that have no
     * name.
     */
    private class ScanInfo(val name: String, val address: String, val rssi: Int)

    /**
     * Length of one scan. startScanLeDevice posts scanTimeout with this delay.
     */
    private val SCAN_PERIOD = RDuration.standardSeconds(10L)
    private var listener: VbusBleDeviceScanDialogListener? = null

    /**
     * The same list instance is passed to ScanResultsAdapter, so changes made here appear once
     * notifyDataSetChanged is called.
     */
    private val scanResults = ArrayList<ScanInfo>()
    /**
     * Addresses already listed. The scan callback can report the same device many times, and this
     * set stops each address from being added twice.
     */
    private val scanAddresses = hashSetOf<String>()

    private lateinit var scanResultsAdapter: ScanResultsAdapter
    private lateinit var vbusDevice: VbusDevice

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Scan results are
     * posted here so that the list and the adapter are changed only on that thread, not on the
     * thread the scan callback arrives on.
     */
    private val handler = Handler()
    /**
     * For each advertisement, the handler-side block skips it if the address is already listed or
     * the name is null. Otherwise it builds a ScanInfo and applies the name rule for vbusDevice.
     * For example, with ATRACKAX11 a device named "AX11-07" is added and "AX9-07" is skipped.
     */
    private val leScanCallback = BluetoothAdapter.LeScanCallback { device, rssi, _ ->
        handler.post {
            // The duplicate check runs inside the posted block, on the same thread as
            // addResultToList, so check and add cannot interleave.
            if (scanAddresses.contains(device.address) || device.name == null) return@post

            val scanInfo = ScanInfo(device.name, device.address, rssi)

            when(vbusDevice) {
                VbusDevice.ASTUS, VbusDevice.ASTUS_QC25 -> {
                    addResultToList(device.address, scanInfo)
                }
                // This group accepts names starting with "AK11" or "AX", and "AX" also covers
                // names such as "AX11" and "AX7".
                VbusDevice.ATRACKAK11, VbusDevice.ATRACKAK11_J1708, VbusDevice.ATRACKAK11_OBDII,
                VbusDevice.AXISAXONE, VbusDevice.AXISAXONE_J1708, VbusDevice.AXISAXONE_OBDII -> {
                    if (device.name.startsWith("AK11") || device.name.startsWith("AX")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.ATRACKAX7B, VbusDevice.ATRACKAX7B_OBDII,
                VbusDevice.ATRACKAX9_BLE, VbusDevice.ATRACKAX9_BLE_OBDII -> {
                    if (device.name.startsWith("AX7") || device.name.startsWith("AX9")
                            || device.name.startsWith("BT_BLE")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.ATRACKAX11, VbusDevice.ATRACKAX11_J1708, VbusDevice.ATRACKAX11_OBDII -> {
                    if (device.name.startsWith("AX11")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.CALAMPLMU3640, VbusDevice.CALAMPLMU4230BTLE, VbusDevice.GPSI_5000 -> {
                    if (device.name.startsWith("CalAmp") || device.name.startsWith("LMU")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.CYPRESS_CTM_ONE_M -> {
                    if (device.name.contains("CTM")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.GENX6 -> {
                    if (device.name.startsWith("GENX")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.GEOMETRIS -> {
                    // This is the only rule that ignores case, so "wq" and "Wq" match as well.
                    if (device.name.contains("WQ", ignoreCase = true)) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.IOSIX -> {
                    if (device.name.contains("IOSiX")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.PACIFICTRACK -> {
                    if (device.name.contains("PT30")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.PACIFICTRACKPT40 -> {
                    if (device.name.contains("PT40")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                VbusDevice.XIRGO -> {
                    if (device.name.startsWith("HarpBT") || device.name.startsWith("Link2")) {
                        addResultToList(device.address, scanInfo)
                    }
                }
                else -> {
                    // Device types with no rule accept every named device.
                    addResultToList(device.address, scanInfo)
                }
            }
        }
    }

    /**
     * Records the address first, so later callbacks for the same device are dropped. It then
     * re-sorts by the checked radio button, and sortScanResults notifies the adapter.
     * sortingOptions is set in onCreateDialog, which runs before the scan that onResume starts.
     */
    private fun addResultToList(address: String, scanInfo: ScanInfo) {
        scanAddresses.add(address)
        scanResults.add(scanInfo)
        sortScanResults(sortingOptions.checkedRadioButtonId)
    }

    /**
     * Posted by startScanLeDevice and removed by stopScanLeDevice. Removing it means a manual stop
     * or restart cannot leave an old timeout that ends a new scan early.
     */
    private val scanTimeout = Runnable { stopScanLeDevice() }

    private lateinit var progressBar: ProgressBar
    private lateinit var scanButton: Button
    private lateinit var sortingOptions: RadioGroup

    /**
     * Registered in onCreate and unregistered in onDestroy. STATE_ON fetches the adapter again and
     * enables the scan button but starts no scan. STATE_OFF stops the scan, empties the list and
     * disables the button. Transitional states, and a missing extra (read as Int.MIN_VALUE), match
     * neither branch and are ignored.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)) {
                    BluetoothAdapter.STATE_ON -> {
                        Toast.makeText(context, context.getString(R.string.bluetooth_enabled), Toast.LENGTH_LONG).show()
                        scanButton.isEnabled = true
                        btAdapter = BluetoothAdapter.getDefaultAdapter()
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        Toast.makeText(context, context.getString(R.string.bluetooth_disabled), Toast.LENGTH_LONG).show()
                        stopScanLeDevice()
                        clearScanResults()
                        // The button must be disabled after stopScanLeDevice, because stopProgress
                        // inside it re-enables the button.
                        scanButton.isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * Stops the scan before the handoff so that no further results change the list. It then passes
     * the device type and the chosen row's address and name to the connection chain, and closes
     * the dialog.
     */
    private val deviceClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        stopScanLeDevice()
        val scanItem = scanResultsAdapter.getItem(position) as ScanInfo
        val vbusConnectionDialogChain = VbusConnectionDialogChain.instance
        vbusConnectionDialogChain.cacheManualConnectionParametersAndStartService(vbusDevice, scanItem.address, scanItem.name)
        dismiss()
    }

    /**
     * Only the back button reports to the listener. If setListener was never called, back just
     * dismisses the dialog.
     */
    interface VbusBleDeviceScanDialogListener {

        fun onBackClick(dialog: DialogFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionHelper = PermissionHelper(requireActivity())

        // The permission callbacks do nothing extra on grant. On denial the dialog is dismissed.
        val hasLocationPermission = PermissionHelper.checkForLocationPermission(appContext)

        if (!hasLocationPermission) {
            permissionHelper
                    .requestPermissions(PermissionHelper.getLocationPermissions(), 0,
                            (object : PermissionListener {
                                override fun permissionAllowed(permissionCode: Int, allowedList: List<VtPermission>) {
                                }

                                override fun permissionDenied(permissionCode: Int, deniedList: List<VtPermission>) {
                                    dismiss()
                                }

                            }))
        }
        // Keeps fields such as scanResults and isBluetoothRequesting across configuration changes.
        // onDestroyView depends on this flag.
        retainInstance = true

        // A missing or mistyped argument fails here with IllegalArgumentException. newInstance
        // supplies the argument.
        vbusDevice = arguments?.getSerializable(ARG_VBUS__DEVICE) as VbusDevice? ?: throw IllegalArgumentException("$ARG_VBUS__DEVICE argument required")
        scanResultsAdapter = ScanResultsAdapter(requireContext(), scanResults)

        val equipmentUtil = appComponent.equipmentUtil
        devicePrefs = appComponent.devicePrefs

        // Null when the device has no Bluetooth adapter. checkEnableBt and startScanLeDevice both
        // allow for null.
        btAdapter = BluetoothAdapter.getDefaultAdapter()

        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered on appContext, so onDestroy must unregister through the same context.
        appContext.registerReceiver(receiver, filter)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (!isBluetoothRequesting) {
            checkEnableBt()
        }

        val inflater = dialogActivityLayoutInflater
        val contentView = inflater.inflate(R.layout.dialog_vbus_device_scan, null)

        val scanListView = contentView.findViewById<View>(R.id.scanListView) as ListView
        scanListView.adapter = scanResultsAdapter
        scanListView.onItemClickListener = deviceClickListener

        val headerView = dialogActivityLayoutInflater.inflate(R.layout.dialog_custom_title, null)

        val title = headerView.findViewById<View>(R.id.dialogTitle) as DialogTitle
        val titleFormat = appContext.getString(R.string.ble_scan_dialog_title_format)
        // The title format is filled with vbusDevice.label.
        val customizedTitle = String.format(titleFormat, vbusDevice.label)
        title.text = customizedTitle

        progressBar = headerView.findViewById<View>(R.id.progressBar) as ProgressBar
        sortingOptions = contentView.findViewById<View>(R.id.bleSortingOptions) as RadioGroup

        sortingOptions.visibility = View.VISIBLE
        // Changing the sort option re-sorts the current results at once.
        sortingOptions.setOnCheckedChangeListener { _, checkedId -> sortScanResults(checkedId) }

        val themeResId = devicePrefs.getThemeResId()
        val contextWrapper = ContextThemeWrapper(activity, themeResId)

        val builder = AlertDialog.Builder(contextWrapper)
        builder.setCustomTitle(headerView)
        builder.setView(contentView)
        // All three buttons start with null listeners. onStart replaces the negative (rescan) and
        // neutral (back) handlers with its own, so those clicks no longer close the dialog
        // automatically. Cancel keeps the default dismiss.
        builder.setPositiveButton(R.string.cancel, null)
        builder.setNeutralButton(R.string.vbus_back_button, null)
        builder.setNegativeButton(R.string.vbus_configure_scan_devices, null)

        return builder.create()
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts a fresh scan, and startScanLeDevice clears earlier results first.
        startScanLeDevice()
    }

    override fun onStart() {
        super.onStart()

        // The null check covers a fragment that has no dialog. In that case scanButton stays
        // uninitialised.
        val alertDialog = dialog as AlertDialog?
        if (alertDialog != null) {
            scanButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            scanButton.setOnClickListener {
                // startScanLeDevice then clears both lists again, including scanAddresses, so
                // devices seen in the last scan can reappear.
                scanResults.clear()
                scanResultsAdapter.notifyDataSetChanged()
                startScanLeDevice()
            }

            val goBackBtn = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            goBackBtn.setOnClickListener {
                listener?.onBackClick(this@VbusBleDeviceScanDialog)
                dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result clears the flag. Only a refused enable request disables scanning. If the user
        // accepts, the receiver's STATE_ON branch turns the button back on.
        isBluetoothRequesting = false
        if (requestCode == REQUEST_ENABLE_BT && resultCode != Activity.RESULT_OK) {
            scanButton.isEnabled = false
            Toast.makeText(appContext, appContext.getString(R.string.bluetooth_not_enabled), Toast.LENGTH_LONG).show()
        }
    }

    override fun onPause() {
        super.onPause()
        stopScanLeDevice()
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // That exception is caught and logged here.
        try {
            appContext.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            Log.e(getTAG(this), "No broadcast receiver registered")
        }
    }


    override fun onDestroyView() {
        if (retainInstance) {
            // With a retained instance, clearing the dismiss message stops the view teardown on a
            // configuration change from dismissing the fragment.
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }


    /**
     * Optional. It is used only by the back button.
     */
    fun setListener(listener: VbusBleDeviceScanDialogListener) {
        this.listener = listener
    }

    private fun checkEnableBt() {
        val adapter = btAdapter
        // A null adapter also triggers the enable request, not only a disabled one.
        if (adapter == null || !adapter.isEnabled) {
            isBluetoothRequesting = true
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
        }
    }

    /**
     * Clears the duplicate set along with the rows, so the next scan can list the same devices
     * again.
     */
    private fun clearScanResults() {
        scanResults.clear()
        scanAddresses.clear()
        scanResultsAdapter.notifyDataSetChanged()
    }

    private fun startScanLeDevice() {
        // Clears the list even when no scan follows, for example when LE is unsupported or
        // Bluetooth is off.
        clearScanResults()

        if (!HardwareUtils.hasBluetoothLE(appContext)) {
            val msg = appContext.getString(R.string.error_bluetooth_not_supported) + " LE"
            Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show()
        } else {
            // When Bluetooth is off this returns silently, with no progress shown and the list
            // left empty.
            if (btAdapter == null || !btAdapter!!.isEnabled) return

            // The timeout is posted before scanning starts, so each scan started here ends after
            // SCAN_PERIOD unless it is stopped earlier.
            handler.postDelayed(scanTimeout, SCAN_PERIOD.millis)
            btAdapter?.startLeScan(leScanCallback)

            startProgress()
        }
    }

    /**
     * Runs on timeout, pause, row click and Bluetooth off. It always re-enables the scan button
     * through stopProgress.
     */
    private fun stopScanLeDevice() {
        handler.removeCallbacks(scanTimeout)
        btAdapter?.stopLeScan(leScanCallback)
        stopProgress()
    }

    private fun startProgress() {
        progressBar.visibility = View.VISIBLE
        // Disabling the button prevents a rescan while a scan is running. stopProgress undoes
        // this.
        scanButton.isEnabled = false
    }

    private fun stopProgress() {
        progressBar.visibility = View.GONE
        scanButton.isEnabled = true
    }
    
    /**
     * Name order is descending and case-sensitive, so "b" comes before "Z", which comes before
     * "A". Any other id, including -1 when nothing is checked, sorts by rssi descending, so -45
     * comes before -80 and the strongest device is first. Lists of zero or one item skip the sort
     * but still notify the adapter.
     */
    private fun sortScanResults(sortingOption: Int) {
        when (sortingOption) {
            R.id.sortByName -> {
                if (scanResults.size > 1) {
                    scanResults.sortByDescending { it.name }
                }
            }
            else -> {
                if (scanResults.size > 1) {
                    scanResults.sortByDescending { it.rssi }
                }
            }
        }
        scanResultsAdapter.notifyDataSetChanged()
    }

    /**
     * Reads the same list that the fragment changes. Item ids are positions, so an id follows its
     * row, not its device, after a re-sort.
     */
    private inner class ScanResultsAdapter(context: Context, private val data: List<ScanInfo>) : BaseAdapter() {

        override fun getCount(): Int = data.size

        override fun getItem(position: Int): Any = data[position]

        override fun getItemId(position: Int): Long = position.toLong()


        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val newView = view
                    ?: dialogActivityLayoutInflater.inflate(R.layout.list_row_vbus_ble_device_scan, parent, false)

            val addressTv = newView.findViewById<View>(R.id.addressTv) as TextView
            val nameTv = newView.findViewById<View>(R.id.nameTv) as TextView
            val idTv = newView.findViewById<View>(R.id.rowNumberTv) as TextView
            val signalLevel = newView.findViewById<View>(R.id.strengthLevel) as ImageView
            signalLevel.visibility = View.VISIBLE

            // The row number is 1-based and follows the current sorted order.
            idTv.text = (position + 1).toString()

            val scanInfo = data[position]
            val levels = 5
            // Maps the rssi onto 5 levels, 0 to 4, where 0 is the weakest. getSignalBarResource
            // picks the matching bar.
            val level = WifiManager.calculateSignalLevel(scanInfo.rssi, levels)
            addressTv.text = scanInfo.address
            nameTv.text = scanInfo.name
            signalLevel.setImageResource(getSignalBarResource(level))

            return newView
        }
    }

    /**
     * Maps levels 0 to 4 to bar icons one-to-one. Any other value falls back to the empty bar.
     */
    private fun getSignalBarResource(level: Int): Int {
        return when (level) {
            0 -> R.drawable.ic_signal_bar_0
            1 -> R.drawable.ic_signal_bar_1
            2 -> R.drawable.ic_signal_bar_2
            3 -> R.drawable.ic_signal_bar_3
            4 -> R.drawable.ic_signal_bar_4
            else -> R.drawable.ic_signal_bar_0
        }
    }

    companion object {
        private const val ARG_VBUS__DEVICE = "ARG_VBUS__DEVICE"

        /**
         * The only shown way to supply ARG_VBUS__DEVICE. Without it, onCreate throws.
         */
        fun newInstance(targetVbusDevice: VbusDevice): VbusBleDeviceScanDialog {
            val dialog = VbusBleDeviceScanDialog()
            val args = Bundle()
            args.putSerializable(ARG_VBUS__DEVICE, targetVbusDevice)
            dialog.arguments = args
            return dialog
        }
    }
}
