/*
 * Builds a custom dialog with a date picker and a time picker in one view, switched by two
 * buttons, and rebuilds selectedDateTime from both pickers on every change. The starting value
 * comes from the millisecond argument set by newInstance, or the current time when it is 0.
 * Pressing the positive button hands the current value to the first listener found among the
 * activity, the target fragment and the one set through setDateTimePickerDialogListener, then
 * dismisses; cancel just dismisses.
 */
package com.solnonia.vtlib.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDateTimeKt;
import com.solnonia.vtlib.R;

/**
 * This dialog fragment holds a reference to a DatePicker and TimePicker in order to generate a new
 * RDateTime when the user selects the PositiveButton. In addition to the default getActivity()
 * check for a listener, this fragment allows interested listeners to setDateTimePickerDialogListener()
 * as needed.
 */
public class DateTimePickerDialog extends AppCompatDialogFragment implements
    DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

  /**
   * Value delivered on confirm; until a picker changes it is the starting value as given, and
   * afterwards its seconds and milliseconds are 0.
   */
  private RDateTime selectedDateTime;
  private DatePicker datePicker;
  private TimePicker timePicker;
  private DateTimePickerDialogListener listener;

  public static DateTimePickerDialog newInstance(long dateMillis) {
    Bundle bundle = new Bundle();
    bundle.putLong("ARG_DATE_MILLIS", dateMillis);
    DateTimePickerDialog frag = new DateTimePickerDialog();
    frag.setArguments(bundle);
    return frag;
  }

  public void setDateTimePickerDialogListener(DateTimePickerDialogListener listener) {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = requireActivity().getLayoutInflater()
        .inflate(R.layout.dialog_date_time_picker, null);

    long selectedDateMillis = getArguments().getLong("ARG_DATE_MILLIS", 0);
    if (selectedDateMillis == 0) {
      selectedDateTime = RDateTime.Companion.now();
    } else {
      selectedDateTime = RDateTimeKt.RDateTime(selectedDateMillis);
    }

    // The date picker must be found and initialized before the time picker is set below, because a
    // time change calls updateSelectedRDateTime, which reads datePicker.
    datePicker = view.findViewById(R.id.datePicker);
    datePicker.init(selectedDateTime.getYear(), selectedDateTime.getMonthOfYear() - 1,
        selectedDateTime.getDayOfMonth(), this);
    timePicker = view.findViewById(R.id.timePicker);
    timePicker.setOnTimeChangedListener(this);

    // setHour and setMinute exist from API 23 on; older devices use the deprecated setCurrentHour
    // and setCurrentMinute.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      timePicker.setHour(selectedDateTime.getHourOfDay());
      timePicker.setMinute(selectedDateTime.getMinuteOfHour());
    } else {
      timePicker.setCurrentHour(selectedDateTime.getHourOfDay());
      timePicker.setCurrentMinute(selectedDateTime.getMinuteOfHour());
    }

    view.findViewById(R.id.setDate).setOnClickListener(view1 -> {
      // INVISIBLE rather than GONE keeps the hidden picker's space in the layout.
      timePicker.setVisibility(View.INVISIBLE);
      datePicker.setVisibility(View.VISIBLE);
    });

    view.findViewById(R.id.setTime).setOnClickListener(view1 -> {
      timePicker.setVisibility(View.VISIBLE);
      datePicker.setVisibility(View.INVISIBLE);
    });

    Button standardCancelBtn = view.findViewById(R.id.standardCancelBtn);
    standardCancelBtn.setVisibility(View.VISIBLE);
    standardCancelBtn.setText(getText(R.string.cancel));
    standardCancelBtn.setOnClickListener(view12 -> DateTimePickerDialog.this.dismiss());

    view.findViewById(R.id.standardPositiveBtn).setOnClickListener(view13 -> {
      // Only the first matching listener is notified; if none exists the value is discarded but
      // the dialog still closes.
      if (getActivity() instanceof DateTimePickerDialogListener) {
        ((DateTimePickerDialogListener) getActivity()).onDateTimeSet(this, selectedDateTime);
      } else if (getTargetFragment() instanceof DateTimePickerDialogListener) {
        ((DateTimePickerDialogListener) getTargetFragment()).onDateTimeSet(this, selectedDateTime);
      } else if (listener != null) {
        listener.onDateTimeSet(this, selectedDateTime);
      }

      DateTimePickerDialog.this.dismiss();
    });

    Dialog dialog = new Dialog(requireContext());
    dialog.setContentView(view);

    return dialog;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }

  @Override
  public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    updateSelectedRDateTime();
  }

  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    updateSelectedRDateTime();
  }

  private void updateSelectedRDateTime() {
    int hour;
    int minute;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      hour = timePicker.getHour();
      minute = timePicker.getMinute();
    } else {
      hour = timePicker.getCurrentHour();
      minute = timePicker.getCurrentMinute();
    }

    // DatePicker months are 0-based while RDateTime takes 1-based months, e.g. December gives 11 +
    // 1 = 12; seconds and milliseconds are fixed at 0.
    selectedDateTime = RDateTimeKt.RDateTime(datePicker.getYear(), datePicker.getMonth() + 1,
        datePicker.getDayOfMonth(), hour, minute, 0, 0);
  }

  /**
   * Callback for the positive button, receiving this dialog and the value held in selectedDateTime
   * at that moment.
   */
  public interface DateTimePickerDialogListener {
    void onDateTimeSet(DialogFragment dialog, RDateTime selectedDate);
  }
}
