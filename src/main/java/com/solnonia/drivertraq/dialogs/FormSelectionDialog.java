/*
 * Shows a titled list of DVIR forms in an alert dialog and reports the user's choice to a
 * listener. newInstance puts the title into the arguments bundle, and the adapter, listener and
 * clicked view are held as plain fields. Because of that, the fragment retains its instance across
 * configuration changes. Tapping a row calls onFormSelected and then dismisses the dialog, which
 * in turn calls the listener's onDismiss, so a selection produces both callbacks in that order.
 */
package com.solnonia.drivertraq.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.view.ContextThemeWrapper;

import com.solnonia.drivertraq.dvir.DvirFormArrayAdapter;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.model.impl.DvirForm;

public class FormSelectionDialog extends AppCompatDialogFragment implements AdapterView.OnItemClickListener {

    private FormSelectionDialogListener listener;
    private DvirFormArrayAdapter formAdapter;
    private View clickedView;

    /**
     * The title travels in the arguments under "dialog_title", while the adapter is kept only as a
     * field, not in the bundle.
     */
    public static FormSelectionDialog newInstance(DvirFormArrayAdapter adapter, String title) {
        Bundle args = new Bundle();
        FormSelectionDialog f = new FormSelectionDialog();
        args.putString("dialog_title", title);
        f.setFormAdapter(adapter);
        f.setArguments(args);
        return f;
    }

    public FormSelectionDialog setFormAdapter(DvirFormArrayAdapter adapter) {
        formAdapter = adapter;
        return this;
    }

    public FormSelectionDialog setListener(FormSelectionDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The stored view is passed back unchanged in both listener callbacks, and it is null if this
     * was never called.
     */
    public FormSelectionDialog setClickedView(View v) {
        this.clickedView = v;
        return this;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Retaining the instance keeps the adapter, listener and clicked view fields across
        // configuration changes, because none of them are saved in the arguments.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_form_selection, null);
        String dialogTitle = getArguments().getString("dialog_title");
        ListView lvForms = dialogView.findViewById(R.id.lvForms);
        // Switches the shared adapter into thumbnail mode before it is attached, so the list rows
        // in this dialog show form thumbnails.
        formAdapter.displayFormThumbnail(true);
        lvForms.setAdapter(formAdapter);
        lvForms.setOnItemClickListener(this);

        // The themed wrapper styles the AlertDialog without changing the fragment's own context.
        Context context = new ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogTitle);
        builder.setView(dialogView);
        // A null click listener means Cancel only closes the dialog; that still reaches onDismiss,
        // so the listener sees a dismissal without a selection.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is looked up in the same adapter the list uses, so the form passed on
        // matches the tapped row.
        if (listener != null)
            listener.onFormSelected(formAdapter.getItem(position), position, clickedView);

        // Dismissing here leads to onDismiss, so the listener gets onDismiss right after
        // onFormSelected.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when its view is destroyed
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, whether from Cancel, a row tap or an outside touch, and
        // notifies the listener before the base class finishes dismissing.
        if (listener != null)
            listener.onDismiss(dialog, clickedView);
        super.onDismiss(dialog);
    }

    public interface FormSelectionDialogListener {
        void onFormSelected(DvirForm form, int index, View clickedView);
        void onDismiss(DialogInterface dialog, View clickedView);
    }
}
