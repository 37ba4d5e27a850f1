/*
 * Builds an AlertDialog around one ListView whose contents are refilled in place as the user walks
 * folders. The folder shown lives in currentDir and survives recreation through the saved state,
 * while the pick type and message come from the arguments set by newInstance. Tapping a folder
 * descends into it, tapping a file reports it and dismisses, and Cancel or a back press reports
 * cancellation.
 */
package com.solnonia.vtlib.util

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.R

import java.io.File

/**
 * Lets the user walk the device's storage and pick a folder ([PickType.DIRECTORY]: the folder
 * shown when Select is pressed) or a file ([PickType.FILE]: the file tapped). For devices that
 * have no system folder picker.
 */
class DirectoryPicker : DialogFragment() {

    enum class PickType { FILE, DIRECTORY }

    interface OnDirectorySelectedListener {
        fun onDirectorySelected(picker: DialogFragment?, selection: File?)
        fun onCancelled(di: DialogInterface?)
    }

    /**
     * A plain field that is not saved with the fragment, so after recreation the host has to set
     * it again to hear the result.
     */
    var onDirectorySelectedListener: OnDirectorySelectedListener? = null

    private lateinit var currentDir: File

    /**
     * requireArguments throws unless the fragment was made through newInstance.
     */
    private val pickType: PickType
        get() = requireArguments().getSerializable(ARG_PICK_TYPE) as PickType

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A saved path wins over the storage root, so rotation keeps the folder the user had
        // reached.
        currentDir = savedInstanceState?.getString(STATE_DIR)?.let(::File)
            ?: Environment.getExternalStorageDirectory()
        return AlertDialog.Builder(requireContext()).create().also { fill(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_DIR, currentDir.absolutePath)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDirectorySelectedListener?.onCancelled(dialog)
    }

    /**
     * The entries of the folder shown: its parent first (when there is one), then the folders
     * and, when picking a file, the files, by name.
     */
    private fun entries(): List<File> {
        // listFiles gives null for an unreadable folder, which leaves only the parent entry for
        // stepping back. In the sort, false comes before true, so folders come first, then names
        // compared without case.
        val children = currentDir.listFiles()
            ?.filter { !it.isHidden && (it.isDirectory || pickType == PickType.FILE) }
            ?.sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))
            .orEmpty()
        // A folder without a parent, such as the filesystem root, gets no .. entry.
        return listOfNotNull(currentDir.parentFile) + children
    }

    private fun fill(dialog: AlertDialog, list: android.widget.ListView = android.widget.ListView(requireContext())) {
        val entries = entries()
        val labels = entries.mapIndexed { i, file ->
            if (i == 0 && file == currentDir.parentFile) ".." else if (file.isDirectory) "${file.name}/" else file.name
        }

        val message = requireArguments().getString(ARG_MESSAGE).orEmpty()
        dialog.setTitle(if (message.isEmpty()) currentDir.absolutePath else "$message\n${currentDir.absolutePath}")
        list.apply {
            adapter = android.widget.ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, labels)
            setOnItemClickListener { _, _, position, _ ->
                val picked = entries[position]
                // Entries and labels share indices, so the tapped position picks the file its
                // label names.
                if (picked.isDirectory) {
                    currentDir = picked
                    fill(dialog, list)
                } else {
                    onDirectorySelectedListener?.onDirectorySelected(this@DirectoryPicker, picked)
                    dismiss()
                }
            }
        }
        // The list and buttons go in once, before the dialog shows; another folder refills the same list
        // (dismissing the dialog to show it again would end this fragment).
        if (dialog.isShowing) return
        dialog.setView(list)
        if (pickType == PickType.DIRECTORY) {
            // AlertDialog buttons dismiss the dialog themselves after their listener runs.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok)) { _, _ ->
                onDirectorySelectedListener?.onDirectorySelected(this, currentDir)
            }
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { di, _ ->
            onDirectorySelectedListener?.onCancelled(di)
        }
    }

    companion object {
        private const val ARG_MESSAGE = "message"
        private const val ARG_PICK_TYPE = "pickType"
        private const val STATE_DIR = "currentDir"

        fun newInstance(message: String, pickType: PickType): DirectoryPicker = DirectoryPicker().apply {
            arguments = Bundle().apply {
                putString(ARG_MESSAGE, message)
                putSerializable(ARG_PICK_TYPE, pickType)
            }
        }
    }
}
