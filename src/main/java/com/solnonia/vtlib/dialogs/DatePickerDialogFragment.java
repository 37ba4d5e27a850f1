/*
 * Shows a platform date picker seeded from a millisecond timestamp in the arguments and relays the
 * chosen date to the hosting activity or target fragment, whichever implements OnDateSetListener;
 * the fragment itself is the dialog's listener and keeps no state.
 */
package com.solnonia.vtlib.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDateTimeKt;

/**
 * Shows a date picker and forwards the chosen date to the hosting activity or the target
 * fragment, whichever implements {@link DatePickerDialog.OnDateSetListener}.
 */
@SuppressWarnings("WeakerAccess")
public class DatePickerDialogFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

  public static DatePickerDialogFragment newInstance(long dateMillis) {
    Bundle bundle = new Bundle();
    bundle.putLong("ARG_DATE_MILLIS", dateMillis);
    DatePickerDialogFragment frag = new DatePickerDialogFragment();
    frag.setArguments(bundle);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    long selectedDateMillis = getArguments().getLong("ARG_DATE_MILLIS", 0);
    RDateTime selectedDate;
    // 0, which is also the default for a missing key, means no date was given, so the picker opens
    // on the current time.
    if (selectedDateMillis == 0) {
      selectedDate = RDateTime.Companion.now();
    } else {
      selectedDate = RDateTimeKt.RDateTime(selectedDateMillis);
    }

    // DatePickerDialog counts months from 0, so March (3) is passed as 2.
    return new DatePickerDialog(getActivity(), this, selectedDate.getYear(), selectedDate.getMonthOfYear() - 1, selectedDate.getDayOfMonth());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    // The activity wins if both it and the target fragment listen; if neither does, the chosen
    // date is dropped.
    if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
      ((DatePickerDialog.OnDateSetListener) getActivity()).onDateSet(view, year, month, day);
    } else if (getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
      ((DatePickerDialog.OnDateSetListener) getTargetFragment()).onDateSet(view, year, month, day);
    }
  }
}
