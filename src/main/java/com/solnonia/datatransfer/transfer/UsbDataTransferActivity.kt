/*
 * Copies a generated file to a folder the user picks, after checking a file the user selects
 * against it, and returns the outcome as an activity result. onCreate reads the file from the
 * intent extra and opens a file picker, and the picked file is compared line by line with the
 * generated file on the io dispatcher. On a match a success message appears, and its dismissal
 * opens the system folder picker, or the library picker when no app handles the tree intent.
 * Either picker's choice goes to moveFile, which copies the file, reads the copy back, sets
 * RESULT_OK or 11, and finishes. Cancels and failures end earlier with RESULT_CANCELED or 11.
 */
package com.solnonia.datatransfer.transfer

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DirectoryPicker
import dagger.android.AndroidInjection
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.appcompat.app.AppCompatActivity

/**
 * The activity is the listener for the library folder picker only; the verification picker gets
 * its own anonymous listener.
 */
class UsbDataTransferActivity :
    AppCompatActivity(),
    DirectoryPicker.OnDirectorySelectedListener {

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    /**
     * Set once in onCreate from the intent extra; the verification and the copy both give false
     * when it is null.
     */
    internal var generatedFile: File? = null
    /**
     * Resolved in onStart, so it exists before the verification callback shows it.
     */
    internal var progressDialog: ProgressDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first because devicePrefs is read a few lines below.
        AndroidInjection.inject(this)

        // The window feature and background are set before super.onCreate, because a window
        // feature request must come before content is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val transparentBackground = ColorDrawable(Color.TRANSPARENT)
        window.setBackgroundDrawable(transparentBackground)
        window.statusBarColor = ContextCompat.getColor(
            this,
            com.solnonia.vtlib.R.color.grey200_transparent
        )

        super.onCreate(savedInstanceState)

        // Keeps the current orientation so that rotating the device does not recreate the activity
        // partway through the flow.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        setTheme(devicePrefs.getThemeResId())
        theme.applyStyle(devicePrefs.getFontStyleResId(), true)

        supportActionBar?.hide()

        // A missing extra, a deleted file or a directory all end with result 11 before any picker
        // is shown.
        generatedFile = intent.getSerializableExtra(EXTRA_GENERATED_FILE) as File?

        if (generatedFile == null || !generatedFile!!.exists() || !generatedFile!!.isFile) {
            setResult(RESULT_TRANSFER_UNKNOWN_ERROR)
            finish()
        } else {
            showVerificationFilePickerDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        // Picks up a progress dialog that survived recreation under its tag; otherwise builds a
        // new one that is not yet shown.
        progressDialog = supportFragmentManager
            .findFragmentByTag(VERIFY_PROGRESS_TAG) as ProgressDialogFragment?

        if (progressDialog == null)
            progressDialog = ProgressDialogFragment.newInstance(
                null,
                "Verifying File Transfer"
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the tree picker's request code with data goes on. Any other return, such as a back
        // press with null data, finishes without calling setResult, so the activity's default
        // cancelled result stands.
        if (requestCode == DIRECTORY_PICKER && data != null) {
            // The tree URI is required; a result without one throws here.
            val uri = data.data!!

            val directorySelected = DocumentFile.fromTreeUri(this, uri)!!
            moveFile(directorySelected)
        } else {
            finish()
        }
    }

    /**
     * Asks the user to pick the transferred file so it can be verified.
     */
    private fun showVerificationFilePickerDialog() {
        // Skips showing a picker when either one is already attached, such as after recreation, so
        // two pickers do not stack.
        if (supportFragmentManager.findFragmentByTag(DIRECTOR_PICKER_TAG) == null &&
            supportFragmentManager.findFragmentByTag(VERIFICATION_PICKER_TAG) == null
        ) {
            val message = getString(R.string.select_verification_file)

            val pickerFile = DirectoryPicker.newInstance(message, DirectoryPicker.PickType.FILE)
            pickerFile.onDirectorySelectedListener = object : DirectoryPicker.OnDirectorySelectedListener {
                override fun onCancelled(di: DialogInterface?) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }

                override fun onDirectorySelected(picker: DialogFragment?, selection: File?) {
                    if (selection != null && selection.isFile) {
                        // The progress dialog is shown only while the picker is resumed, because a
                        // fragment transaction after state is saved throws.
                        if (picker != null && picker.isResumed) {
                            progressDialog?.showDialog(picker.parentFragmentManager)
                        }

                        // Runs in applicationScope, so verification keeps going after this
                        // activity is destroyed; verifyTransferFile checks for that before acting.
                        applicationScope.launch(dispatcherProvider.main) {
                            verifyTransferFile(this@UsbDataTransferActivity, selection)
                        }
                    } else {
                        // A null pick or a directory counts as a failed transfer, not a cancel.
                        setResult(RESULT_TRANSFER_UNKNOWN_ERROR)
                        finish()
                    }
                }
            }
            pickerFile.show(supportFragmentManager, VERIFICATION_PICKER_TAG)
        }
    }

    internal fun verificationSuccessful() {
        val extras = Bundle()
        extras.putBoolean("EXTRA_IS_CANCELABLE", false)

        val infoDialog = MessageDialog.newInstance(
            getString(R.string.verification_successful_title),
            getString(R.string.verification_successful_message),
            null,
            extras
        )

        infoDialog.setListener(
            object : MessageDialog.MessageDialogListener {
                override fun onDialogButtonClick(dialog: DialogFragment) {
                    super.onDialogButtonClick(dialog)
                }

                // Dismissing the message, not a button click, drives the next step: the output
                // folder picker.
                override fun onMessageDialogDismiss(dialog: DialogFragment) {
                    showDirectoryPicker()
                }
            }
        )

        infoDialog.show(supportFragmentManager, "MessageDialog")
    }

    /**
     * Uses the system directory picker if available. Otherwise uses the old picker.
     */
    private fun showDirectoryPicker() {
        // The grant flags ask for read and write access to the chosen tree, which the copy needs
        // to create the file and read it back.
        val intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }

        // Falls back to the library picker when no app handles the tree intent;
        // startActivityForResult would otherwise throw.
        if (intent.resolveActivity(packageManager) == null) {
            directoryPickerOld()
        } else {
            startActivityForResult(intent, DIRECTORY_PICKER)
        }
    }

    private fun directoryPickerOld() {
        val message = getString(R.string.select_output_file_storage)

        val pickerDir = DirectoryPicker.newInstance(message, DirectoryPicker.PickType.DIRECTORY)
        // The activity itself receives this picker's result, through onDirectorySelected or
        // onCancelled.
        pickerDir.onDirectorySelectedListener = this
        pickerDir.show(supportFragmentManager, DIRECTOR_PICKER_TAG)
    }

    /**
     * Reads both streams fully as text, closing each with use, then compares them. The length
     * check only skips the content comparison when sizes differ: for example, "ab" and "abc"
     * return false at the length check.
     */
    @Throws(IOException::class)
    internal fun isEqualStream(stream1: InputStream, stream2: InputStream): Boolean {
        val initOriginal = StringBuilder()
        val initTransfer = StringBuilder()

        initOriginal.append(BufferedReader(InputStreamReader(stream1)).use { it.readText() })
        initTransfer.append(BufferedReader(InputStreamReader(stream2)).use { it.readText() })

        if (initOriginal.length != initTransfer.length) {
            return false
        } else {
            val original = initOriginal.toString()
            val transfer = initTransfer.toString()
            return original.contentEquals(transfer)
        }
    }

    /**
     * A cancel from the library folder picker ends with RESULT_CANCELED.
     */
    override fun onCancelled(di: DialogInterface?) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDirectorySelected(picker: DialogFragment?, selection: File?) {
        // A null selection throws. A chosen directory is wrapped as a file-backed DocumentFile, so
        // moveFile handles both pickers the same way.
        val directorySelected = DocumentFile.fromFile(selection!!)
        moveFile(directorySelected)
    }

    private fun moveFile(directorySelected: DocumentFile): Job =
        applicationScope.launch(dispatcherProvider.main) {
            val isSuccess = withContext(dispatcherProvider.io) {
                isTransferSuccessful(directorySelected, this@UsbDataTransferActivity)
            }

            if (isSuccess) {
                setResult(Activity.RESULT_OK)
            } else {
                setResult(RESULT_TRANSFER_UNKNOWN_ERROR)
            }

            finish()
        }

    /**
     * Copies the generated file into [directory] and reads the copy back: true when the copy
     * holds the same lines as the generated file. The copy is named without the extension, which
     * the folder adds for the type.
     */
    private fun isTransferSuccessful(directory: DocumentFile, activity: Activity): Boolean {
        val source = generatedFile ?: return false
        return try {
            // createFile gives null when the folder cannot create the file, which counts as a
            // failure.
            val copy = directory.createFile("text/csv", source.nameWithoutExtension) ?: return false
            val resolver = activity.contentResolver
            // The use chain yields the copied byte count, so only a null output stream falls
            // through to return false. Both streams are closed before the read-back.
            resolver.openOutputStream(copy.uri)?.use { out -> source.inputStream().use { it.copyTo(out) } }
                ?: return false
            // A null input stream also gives false, and an IOException anywhere in the copy gives
            // false through the catch.
            resolver.openInputStream(copy.uri)?.use { hasSameLines(it, source) } ?: false
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Checks the file the user picked against the generated file: a match goes on to the output
     * folder and the copy, anything else ends with the error result.
     */
    private suspend fun verifyTransferFile(activity: Activity, selection: File) {
        // Read before switching threads; a null generatedFile makes the check false without
        // opening the picked file.
        val source = generatedFile
        val isSame = withContext(dispatcherProvider.io) {
            try {
                source != null && selection.inputStream().use { hasSameLines(it, source) }
            } catch (e: IOException) {
                false
            }
        }
        // Verification can finish after the activity is gone; in that case nothing more is shown
        // and no result is set.
        if (activity.isDestroyed) return
        if (isSame) return verificationSuccessful()
        activity.setResult(RESULT_TRANSFER_UNKNOWN_ERROR)
        activity.finish()
    }

    /**
     * Compares lists of lines, so line terminators and a final newline are ignored: "a,b\r\n1,2\n"
     * and "a,b\n1,2" both give ["a,b", "1,2"]. The caller owns input and closes it.
     */
    private fun hasSameLines(input: InputStream, file: File): Boolean =
        BufferedReader(InputStreamReader(input)).readLines() == file.readLines()

    companion object {
        // These fragment tags let the pickers and the progress dialog be found again after
        // recreation.
        private const val DIRECTOR_PICKER_TAG = "DIRECTOR_PICKER_TAG"
        private const val VERIFICATION_PICKER_TAG = "VerificationPickerTag"
        private const val VERIFY_PROGRESS_TAG = "VERIFY_PROGRESS_TAG"
        // Intent extra key for the File, written by newIntent and read in onCreate as a
        // Serializable.
        private const val EXTRA_GENERATED_FILE = "GENERATED_FILE"
        // Result code returned for any failure: a bad extra, a mismatch, a pick that is not a
        // file, or a failed copy.
        private const val RESULT_TRANSFER_UNKNOWN_ERROR = 11
        // Request code matched in onActivityResult for the system tree picker.
        private const val DIRECTORY_PICKER = 1

        /** Starts the copy of [generatedFile] for a result: RESULT_OK copied, 11 failed, RESULT_CANCELED cancelled. */
        fun newIntent(context: Context, generatedFile: File): Intent =
            Intent(context, UsbDataTransferActivity::class.java).putExtra(EXTRA_GENERATED_FILE, generatedFile)
    }
}
