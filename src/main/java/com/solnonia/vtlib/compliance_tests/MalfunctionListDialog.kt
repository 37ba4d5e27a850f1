/*
 * Lists ELD malfunction and data-diagnostic records for the current user and vehicle, newest
 * first. The records come from the content provider through a CursorLoader and are bound row by
 * row by an inner CursorAdapter. newInstance packs the arguments, and onCreate unpacks them and
 * chooses the filter. onCreateDialog inflates the layout and starts the loader, and onCreateLoader
 * turns the filter into a where clause. When a load comes back empty and the dialog was not
 * explicitly requested, it clears the malfunction notification and dismisses itself. Dismissal
 * notifies the closed listener and can finish the host activity.
 */
package com.solnonia.vtlib.compliance_tests

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import dagger.android.support.AndroidSupportInjection

class MalfunctionListDialog : VtDialogFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    private lateinit var adapter: CursorAdapter
    private lateinit var empty: TextView
    private lateinit var eldMalfunctionDbhelper: EldMalfunctionDbHelper
    private var vehicleAssetId = 0L
    /**
     * When true, an empty result stays on screen with the empty text instead of auto-dismissing.
     */
    private var isRequestedIntent = false
    lateinit var eventFactory: EventFactory
    private var malfunctionDiagType = MalfunctionDiagType.ALL

    companion object {
        private const val DATA_TYPE_ARG = "data_type"
        private const val CLOSE_ACTIVITY_ARG = "close_activity"
        /**
         * ID of the notification cancelled by clearNotification when nothing is left to show.
         */
        private const val ELD_MALFUNCTION_NOTIFY_ID = 13385

        /**
         * NONE has no branch of its own in onCreateLoader and falls through to the same combined
         * query as ALL.
         */
        enum class MalfunctionDiagType {
            ALL, DIAGNOSTICS, MALFUNCTIONS, NONE
        }

        /**
         * The type is stored by name so that onCreate can restore it with valueOf. With
         * closeActivity left at true, dismissing the dialog also finishes the host activity.
         */
        fun newInstance(assetId: Long, isRequest: Boolean = false, dataType: MalfunctionDiagType = MalfunctionDiagType.ALL, closeActivity: Boolean = true): MalfunctionListDialog {
            val bundle = Bundle().apply {
                putLong("asset_id", assetId)
                putString(DATA_TYPE_ARG, dataType.name)
                putBoolean("is_request", isRequest)
                putBoolean(CLOSE_ACTIVITY_ARG, closeActivity)
            }
            return MalfunctionListDialog().apply {
                arguments = bundle
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, and the database helper is then taken from
        // appComponent for use in bindView.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        eldMalfunctionDbhelper = appComponent.eldMalfunctionDbHelper
        // The instance is retained across configuration changes; onDestroyView relies on this
        // flag.
        retainInstance = true
    }

    private inner class MfAdapter(context: Context, c: Cursor?) : CursorAdapter(context, c, 0) {

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return inflater.inflate(R.layout.list_row_malfunction_clear_list, parent, false)
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val holder = if ((view.tag == null)) Holder(view) else view.tag as Holder

            // The current cursor row is converted to a model, whose event type drives both the
            // colour and the text of the row.
            val mf = eldMalfunctionDbhelper.cursorToModel(cursor)

            // Rows whose type is neither a malfunction nor a diagnostic keep whatever text colour
            // the view already has.
            when {
                mf.eventType.isMalfunction() -> {
                    holder.code.setTextColor(ContextCompat.getColor(appContext, R.color.text_color_mal))
                    holder.description.setTextColor(ContextCompat.getColor(appContext, R.color.text_color_mal))
                }
                mf.eventType.isDiagnostic() -> {
                    holder.code.setTextColor(ContextCompat.getColor(appContext, R.color.text_color_diag))
                    holder.description.setTextColor(ContextCompat.getColor(appContext, R.color.text_color_diag))
                }
            }

            // DiagSync and DiagMissing build their text from the stored description. Every other
            // type uses a fixed string resource.
            holder.description.text = when (mf.eventType) {
                DiagSync, DiagMissing -> mf.eventType.getDescription(appContext, mf.description)
                else -> getString(mf.eventType.getDescription())
            }

            // Every row's event type is cast to MalDiag, so a row of any other type throws
            // ClassCastException here.
            holder.code.text = (mf.eventType as MalDiag).malDiagCode.toString()
            holder.date.text = DateTimeUtil.formatDayOfWeekMmDdYy(mf.beginTimestamp.toRLocalDate(), appComponent.devicePrefs.appVtLanguage.locale)

            // The time follows the system 12/24-hour setting, while the date above uses the app's
            // language locale.
            val is24 = DateFormat.is24HourFormat(appContext)
            holder.time.text = DateTimeUtil.formatHhMmSs(mf.beginTimestamp, is24)
        }

        private inner class Holder(v: View) {
            val code: TextView = v.findViewById(R.id.mf_code)
            val date: TextView = v.findViewById(R.id.mf_date)
            val time: TextView = v.findViewById(R.id.mf_time)
            val description: TextView = v.findViewById(R.id.mf_description)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireNotNull(arguments) { "Arguments are required." }
        // A missing type argument falls back to ALL, and an unrecognised name throws from valueOf.
        malfunctionDiagType = MalfunctionDiagType.valueOf(arguments.getString(DATA_TYPE_ARG) ?: MalfunctionDiagType.ALL.name)
        vehicleAssetId = arguments.getLong("asset_id")
        isRequestedIntent = arguments.getBoolean("is_request")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_malfunction_clear_list, null)

        adapter = MfAdapter(requireContext(), null)
        empty = view.findViewById<TextView>(android.R.id.empty)
        val list = view.findViewById<ListView>(R.id.list)
        list.adapter = adapter
        // Loader id 1 is reused if it already exists, so a recreated dialog reconnects to the
        // existing loader instead of creating a new one.
        LoaderManager.getInstance(this).initLoader(1, null, this)

        view.findViewById<TextView>(R.id.codeColumn).text = appContext.getString(R.string.code)
        view.findViewById<TextView>(R.id.timeColumn).text = appContext.getString(R.string.time)
        view.findViewById<TextView>(R.id.dateColumn).text = appContext.getString(R.string.date)
        view.findViewById<TextView>(R.id.descColumn).text = appContext.getString(R.string.description)

        val dialogTheme = ContextThemeWrapper(requireContext(), R.style.AppTheme_Dialog_Large)
        val builder = AlertDialog.Builder(dialogTheme)

        val malfunctionListTitle = view.findViewById<TextView>(R.id.malfunctionListTitle)
        // Only MALFUNCTIONS gets the malfunctions title; ALL, NONE and DIAGNOSTICS all show the
        // data-diagnostics title.
        malfunctionListTitle.text = appContext.getString(
                if (malfunctionDiagType == MalfunctionDiagType.MALFUNCTIONS) R.string.malfunctions else R.string.data_diagnostics
        )

        // Cancel has no listener of its own; it just dismisses the dialog, which leads into
        // onDismiss.
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setView(view)

        val dialog = builder.create()

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // On the auto-dismiss path in onLoadFinished, the listener is called there and then again
        // here.
        dialogClosedListener?.onFinish(this)

        // The default of false applies only if the argument is missing; newInstance always writes
        // it.
        val closeActivity = requireArguments().getBoolean(CLOSE_ACTIVITY_ARG, false)

        if (closeActivity) {
            activity?.finish()
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val selArgs: Array<String>
        val where: String

        when (malfunctionDiagType) {
            MalfunctionDiagType.DIAGNOSTICS -> {
                // The order of the argument values must follow the placeholders in selDiagnostics:
                // user server id, vehicle asset id, then the DELETING state.
                selArgs = arrayOf(userServerId.toString(), vehicleAssetId.toString(), RestState.DELETING.name)
                where = TextUtils.join(" and ", EldMalfunctionDbHelper.selDiagnostics)
            }
            MalfunctionDiagType.MALFUNCTIONS -> {
                selArgs = arrayOf(RestState.DELETING.name)
                where = TextUtils.join(" and ", EldMalfunctionDbHelper.selMalfunctions)
            }
            else -> {
                // The arguments are the malfunction argument followed by the diagnostic arguments,
                // matching the order of the concatenated clause. Because SQL's AND binds tighter
                // than OR, this reads as (all malfunction conditions) OR (all diagnostic
                // conditions).
                selArgs = arrayOf(RestState.DELETING.name, userServerId.toString(), vehicleAssetId.toString(), RestState.DELETING.name)
                where = TextUtils.join(" and ", EldMalfunctionDbHelper.selMalfunctions) +
                        " OR " + TextUtils.join(" and ", EldMalfunctionDbHelper.selDiagnostics)
            }
        }

        // Rows are sorted by beginTimestamp in descending order, so the newest record comes first.
        return CursorLoader(appContext, VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, null, where, selArgs, "beginTimestamp DESC")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // changeCursor swaps in the new result and closes the previous cursor.
        adapter.changeCursor(cursor)

        empty.visibility = if (adapter.count > 0) View.GONE else View.VISIBLE

        //if there is nothing to show, dismiss view automatically
        if (adapter.isEmpty && !isRequestedIntent) {
            clearNotification()
            dialogClosedListener?.onFinish(this)
            dialog?.dismiss()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Dropping the cursor keeps the adapter from reading a cursor that the loader is about to
        // release.
        adapter.changeCursor(null)
    }


    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog's teardown during
        // a configuration change from also dismissing the fragment.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    private fun clearNotification() {
        val mgr = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mgr.cancel(ELD_MALFUNCTION_NOTIFY_ID)
    }
}
