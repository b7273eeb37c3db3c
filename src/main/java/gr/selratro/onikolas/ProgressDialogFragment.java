/*
 * Builds a progress dialog that the user can't cancel, with its look chosen by an integer that the
 * factory stores in the fragment arguments. The values 1, 0 and -1 each give an indeterminate
 * spinner with its own message. Any other value gives a horizontal bar whose maximum is that
 * value, so callers advance it one step at a time.
 */
package gr.selratro.onikolas;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * The option goes into the arguments rather than a field, so the system can rebuild the
     * fragment with the same option.
     */
    public static ProgressDialogFragment newInstance(int option) {
        Bundle args = new Bundle();
        args.putInt("option", option);

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the key is absent, this falls back to 0, the plain please-wait spinner.
        int option = getArguments().getInt("option", 0);
        ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
        dialog.setCancelable(false);

        if (option == 1) {
            dialog.setTitle("");
            dialog.setMessage("Εύρεση της θέσης σας");
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else if (option == 0) {
            dialog.setTitle("");
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else if (option == -1) {
            dialog = new ProgressDialog(getActivity(), getTheme());
            dialog.setTitle("");
            dialog.setMessage(getString(R.string.order_send_wait));
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else {
            // Any other value becomes the bar's maximum, with progress starting at 0; for example,
            // 50 gives a bar of fifty steps.
            dialog = new ProgressDialog(getActivity(), getTheme());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setMax(option);
        }
        return dialog;
    }
}
