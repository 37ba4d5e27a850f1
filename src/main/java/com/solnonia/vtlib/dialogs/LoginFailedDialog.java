/*
 * Shows a login-failure alert whose message comes from the arguments, offering Retry, which only
 * closes the alert, and Exit, which closes it and finishes the hosting activity.
 */
package com.solnonia.vtlib.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnonia.vtlib.R;

public class LoginFailedDialog extends AppCompatDialogFragment {
  /**
   * Bundle key shared by newInstance and onCreateDialog.
   */
  private static String ARG_ERROR_MESSAGE = "errorMessage";

  public static LoginFailedDialog newInstance(String errorMessage) {
    Bundle bundle = new Bundle();
    bundle.putString(ARG_ERROR_MESSAGE, errorMessage);
    LoginFailedDialog frag = new LoginFailedDialog();
    frag.setArguments(bundle);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.error_login_failed);
    // Falls back to the generic error string when the argument is missing or null.
    builder.setMessage(getArguments().getString(ARG_ERROR_MESSAGE, getString(R.string.error_occurred)));
    builder.setPositiveButton(R.string.retry, (dialogInterface, i) -> dialogInterface.cancel());
    builder.setNegativeButton(R.string.exit, (dialogInterface, i) -> {
      dialogInterface.cancel();
      getActivity().finish();
    });

    return builder.create();
  }
}
