/*
 * Wraps the platform TimePickerDialog in a fragment whose title, starting hour and minute, and
 * 24-hour flag come from its arguments bundle. When the user sets a time, the result is passed to
 * the first matching receiver: a target fragment with the request-code interface, a target
 * fragment that is a plain OnTimeSetListener, or the host activity.
 */
package com.solnonia.drivertraq.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnonia.vtlib.R;

public class TimePickerDialogFragment extends AppCompatDialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Unlike the platform listener, this one also receives the target request code, so a single
     * fragment can tell apart several pickers.
     */
    public interface OnTimeSetDialogListener {
        void onTimeSet(int requestCode, TimePicker view, int hour, int minute);
    }

    /**
     * The "time" parameter is stored under the "title" key and later filled into the title format
     * string; the boolean goes under "format".
     */
    public static TimePickerDialogFragment newInstance(String time, int hour, int minute, boolean is24HourView) {
        Bundle args = new Bundle();
        args.putString("title", time);
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        args.putBoolean("format", is24HourView);

        TimePickerDialogFragment f = new TimePickerDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        // The defaults of 0, 0 and false apply only when the keys are missing, which newInstance
        // always avoids.
        final int hour = getArguments().getInt("hour", 0);
        final int minute = getArguments().getInt("minute", 0);
        final boolean format24Hour = getArguments().getBoolean("format", false);

        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, format24Hour);
        // A null title leaves the dialog with its default title instead of a formatted one.
        if (title != null) {
            dialog.setTitle(String.format(getString(R.string.set_log_time_title_format), title));
        }

        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The checks run in order, so a target fragment implementing both interfaces gets only the
        // request-code callback, and if no receiver matches, the chosen time is not delivered
        // anywhere.
        if (getTargetFragment() instanceof OnTimeSetDialogListener) {
            ((OnTimeSetDialogListener) getTargetFragment()).onTimeSet(getTargetRequestCode(), view, hourOfDay, minute);
        } else if (getTargetFragment() instanceof TimePickerDialog.OnTimeSetListener) {
            ((TimePickerDialog.OnTimeSetListener) getTargetFragment()).onTimeSet(view, hourOfDay, minute);
        } else if (getActivity() instanceof TimePickerDialog.OnTimeSetListener) {
            ((TimePickerDialog.OnTimeSetListener) getActivity()).onTimeSet(view, hourOfDay, minute);
        }
    }
}
