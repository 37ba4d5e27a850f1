/*
 * Lets the user edit the text comment of a MediaMessage passed in the launching intent, add camera
 * photos, dictate text, and remove photos by tapping their thumbnails. Every button click goes
 * through onVtButtonClick. The camera and microphone buttons first check their permission; if it
 * is missing they request it, and permissionAllowed starts the action once it is granted. Camera
 * and speech results come back in onActivityResult, which adds a Media to the message or appends
 * text. mediaMessage and mediaUri are saved and restored across recreation, and the message goes
 * back to the caller with RESULT_OK or RESULT_CANCELED.
 */
package com.solnonia.vtlib.media

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import android.widget.Toast.LENGTH_SHORT

import androidx.fragment.app.DialogFragment

import coil.ImageLoader

import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.util.VtActivity
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.getTAG

import dagger.android.AndroidInjection

import java.io.File
import javax.inject.Inject

class MediaReportActivity : VtActivity(), VtOnClickListener, ConfirmationDialog.ConfirmationDialogListener, PermissionListener {

    /**
     * The message is changed in place by the comment, add and remove steps and returned to the
     * caller; when the intent carries none it stays null and those steps do nothing to it.
     */
    private var mediaMessage: MediaMessage? = null
    /**
     * Target of the pending photo, set in launchCamera before the camera starts and read when its
     * result arrives; it is kept in saved state because the activity can be recreated while the
     * camera app is in front.
     */
    private var mediaUri: Uri? = null
    private var newMedia: Media? = null
    /**
     * Used to draw each thumbnail; it is set by AndroidInjection.inject at the start of onCreate.
     */
    @Inject internal lateinit var imageLoader: ImageLoader
    private lateinit var permissionHelper: PermissionHelper
    private lateinit var textComment: EditText
    private lateinit var previewImageContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so imageLoader is set before addImageThumbnails uses it at the end
        // of this method.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The camera button is shown unless the caller passes false explicitly.
        val isCameraAvailable = intent.getBooleanExtra(EXTRA_CAMERA, true)
        mediaMessage = intent.getSerializableExtra(MEDIA_MESSAGE) as MediaMessage?
        permissionHelper = PermissionHelper(this)

        setContentView(R.layout.activity_media_report)
        textComment = findViewById<EditText>(R.id.image_report_message).apply {
            setText(mediaMessage?.message)
        }

        val btnVoiceComment = findViewById<Button>(R.id.btnVoiceComment)
        val btnCamera = findViewById<Button>(R.id.btnCamera)

        val title = findViewById<View>(R.id.commentDialogTitle) as TextView
        title.text = String.format(getString(R.string.media_report_title_format), mediaMessage?.itemName)

        findViewById<View>(R.id.adddvirCommentOk).setOnClickListener(this)
        findViewById<View>(R.id.adddvirCommentCancel).setOnClickListener(this)
        btnVoiceComment.setOnClickListener(this)
        btnCamera.setOnClickListener(this)

        //Hide camera button if disabled
        btnCamera.visibility = if (isCameraAvailable) View.VISIBLE else View.GONE

        previewImageContainer = findViewById(R.id.previewImageContainer)
        // When storage is not yet granted, a later grant comes back as RC_RELOAD_IMAGES and
        // redraws the thumbnails.
        checkAndRequestStoragePermission()
        addImageThumbnails(mediaMessage)
    }

    /**
     * Rebuilds the thumbnails in mediaList order, so child i of the container matches
     * mediaList[i], which onPositiveClick relies on when it removes an entry.
     */
    private fun addImageThumbnails(mediaMessage: MediaMessage?) {
        mediaMessage ?: return
        // The message's thumbnails replace those shown.
        previewImageContainer.removeAllViews()
        mediaMessage.mediaList.forEach { clicked ->
            val image = ImageView(this)
            image.setPadding(10, 10, 10, 10)
            image.setOnClickListener {
                val extras = Bundle()
                // The index is read when the image is tapped, not when it is created, so it stays
                // correct after removals: if child 0 is removed, the former child 2 reports index
                // 1.
                extras.putInt(IMAGE_INDEX, previewImageContainer.indexOfChild(image))
                // The index travels in the dialog's extras and is read back in onPositiveClick if
                // the user confirms.
                val alertDialog = ConfirmationDialog.newInstance(getString(R.string.warning), getString(R.string.remove_media_image_confirmation_message), extras)
                alertDialog.show(supportFragmentManager, null)
            }
            clicked.renderInImageView(imageLoader, image)
            previewImageContainer.addView(image)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(MEDIA_URI, mediaUri)
        outState.putSerializable(STATE_MEDIA_MESSAGE, mediaMessage)
    }

    /**
     * Replaces the message taken from the intent in onCreate with the saved one and redraws its
     * thumbnails.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mediaUri = savedInstanceState.getParcelable(MEDIA_URI)
        mediaMessage = savedInstanceState.getSerializable(STATE_MEDIA_MESSAGE) as MediaMessage?
        addImageThumbnails(mediaMessage)
    }

    /**
     * Both Cancel and OK return the message; only OK copies the typed text into it, while added or
     * removed media are already applied either way.
     */
    override fun onVtButtonClick(v: View) {
        val resultIntent = Intent()
        resultIntent.putExtra(MEDIA_MESSAGE, mediaMessage)
        when(v.id) {
            R.id.adddvirCommentCancel -> {
                setResult(Activity.RESULT_CANCELED, resultIntent)
                finish()
            }
            R.id.adddvirCommentOk -> {
                mediaMessage?.message = textComment.text.toString()

                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
            R.id.btnVoiceComment -> {
                // Without the permission, the request's grant arrives in permissionAllowed as
                // RC_ACTION_MICROPHONE, which starts recognition; a denial does nothing.
                if (PermissionHelper.checkPermission(this, VtPermission.Microphone)) {
                    launchSpeechRecognizer()
                } else {
                    permissionHelper.requestPermissions(arrayOf(VtPermission.Microphone), RC_ACTION_MICROPHONE, this)
                }
            }
            R.id.btnCamera -> {
                if (PermissionHelper.checkPermission(this, VtPermission.Camera)) {
                    launchCamera()
                } else {
                    permissionHelper.requestPermissions(arrayOf(VtPermission.Camera), RC_ACTION_CAMERA, this)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Appends the first match after a space, so "Brake worn" plus the match "left side"
            // becomes "Brake worn left side"; a missing result list is thrown as an
            // InvalidPropertyException.
            VOICE_RECOGNITION_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK && data != null) {
                val textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                if (textMatchList == null) {
                    throw InvalidPropertyException("RecognizerIntent.EXTRA_RESULTS", "Missing required intent extra")
                } else {
                    textComment.setText("${textComment.text} ${textMatchList[0]}")
                }
            }
            CAMERA_PIC_REQUEST_CODE -> when (resultCode) {
                Activity.RESULT_OK -> {
                    appComponent.devicePrefs
                    // This relies on mediaUri having been set by launchCamera, or restored from
                    // saved state, before the camera result arrives; the returned data intent is
                    // not read.
                    newMedia = Media(mediaUri!!)
                    mediaMessage?.addMedia(newMedia!!)
                    // If storage is not yet granted, a grant arrives as RC_RELOAD_IMAGES, which
                    // runs addImageThumbnails again; granted, the thumbnails show now.
                    if (PermissionHelper.checkPermission(this, VtPermission.Storage)) addImageThumbnails(mediaMessage)
                    else checkAndRequestStoragePermission()
                }
                // A cancel and any other result code each show a different toast, and no media is
                // added.
                Activity.RESULT_CANCELED -> Toast.makeText(baseContext, getString(R.string.user_canceled), LENGTH_LONG).show()
                else -> Toast.makeText(baseContext, getString(R.string.error_image_capture_failed), LENGTH_LONG).show()
            }
        }
    }

    /**
     * Pressing Back returns the message the same way as Cancel.
     */
    override fun onBackPressed() {
        val resultIntent = Intent()
        resultIntent.putExtra(MEDIA_MESSAGE, mediaMessage)
        setResult(Activity.RESULT_CANCELED, resultIntent)

        super.onBackPressed()
    }

    /**
     * Removes the thumbnail and the mediaList entry at the same index, which works because
     * addImageThumbnails keeps the two in the same order.
     */
    override fun onPositiveClick(dialog: androidx.fragment.app.DialogFragment) {
        val extras = dialog.requireArguments().getBundle("extras")
        val imageIndex = extras!!.getInt(IMAGE_INDEX)
        previewImageContainer.removeViewAt(imageIndex)
        mediaMessage?.removeMedia(mediaMessage!!.mediaList[imageIndex])
    }

    /**
     * Each grant finishes the action that had to wait for it: the camera, the speech recognizer,
     * or a redraw of the thumbnails.
     */
    override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {
        when(requestCode) {
            RC_ACTION_CAMERA -> launchCamera()
            RC_ACTION_MICROPHONE -> launchSpeechRecognizer()
            RC_RELOAD_IMAGES -> addImageThumbnails(mediaMessage)
        }
    }

    /**
     * A denial is ignored, so the action that asked for it does not run.
     */
    override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation goes through onBackPressed, so the caller also receives the message with
        // RESULT_CANCELED.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun checkAndRequestStoragePermission() {
        if (!PermissionHelper.checkPermission(this, VtPermission.Storage)) {
            permissionHelper.requestPermissions(arrayOf(VtPermission.Storage), RC_RELOAD_IMAGES, this)
        }
    }

    /**
     * Creates the output file URI and keeps it in mediaUri, while the camera gets the URI that
     * VtFileUtils.generateUri builds from that file's path; the camera writes the photo there.
     */
    private fun launchCamera() {
        mediaUri = Media.getOutputMediaFileUriV2(appContext, Media.VtMediaType.PHOTO)
        try {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, VtFileUtils.generateUri(appContext, File(mediaUri!!.path!!)))
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            val msg = appContext.getString(R.string.error_no_camera_application_installed)
            val errorDialog = ErrorDialog.newInstance(msg)
            errorDialog.show(supportFragmentManager, "ActivityNotFoundError")
            Log.e(this.getTAG(), msg, e)
        }

    }

    private fun launchSpeechRecognizer() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US")
        }

        // Devices with no speech recognizer show a short toast instead.
        try {
            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            val toast = Toast.makeText(applicationContext, getString(R.string.error_device_doesnt_support_speech_to_text), LENGTH_SHORT)
            toast.show()
        }

    }

    /**
     * Activity-result request codes (3 and 5) and permission request codes (1, 2 and 4) are
     * distinct; results go to onActivityResult and permission grants go to permissionAllowed.
     */
    companion object {
        const val EXTRA_CAMERA = "showCamera"

        const val VOICE_RECOGNITION_REQUEST_CODE = 3
        const val CAMERA_PIC_REQUEST_CODE = 5
        const val MEDIA_URI = "media_uri"
        const val MEDIA_MESSAGE = "mediaMessage"
        private const val STATE_MEDIA_MESSAGE = "media_message"
        private const val IMAGE_INDEX = "imageIndex"
        private const val RC_ACTION_CAMERA = 1
        private const val RC_ACTION_MICROPHONE = 2
        private const val RC_RELOAD_IMAGES = 4
    }
}
