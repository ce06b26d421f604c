/*
 * Builds the dialog lazily on the first startLoadingDialog() call and reuses it on later calls, so
 * the message given to the constructor is the only one it ever shows. Both startLoadingDialog()
 * and dismissDialog() check the activity's state first, so a call that arrives after the activity
 * has gone does nothing.
 */
package org.misatra.systems.scripture_union.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message over the activity, shown while a request runs. The user can't dismiss
 * it; the caller does with dismissDialog().
 */
public class CustomLoadingDialog {
    private final Activity activity;
    private final String message;
    private AlertDialog dialog;

    public CustomLoadingDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void startLoadingDialog() {
        // A finishing or destroyed activity has no window that can hold a dialog, so nothing is
        // built or shown.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Built once; later starts skip straight to the isShowing check.
        if (dialog == null) {
            // Converts 24 dp to pixels, used around the content and between the spinner and the
            // text.
            int padding = dp(24);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.setPadding(padding, padding, padding, padding);

            ProgressBar progressBar = new ProgressBar(activity);
            progressBar.setIndeterminate(true);
            content.addView(progressBar);

            TextView messageText = new TextView(activity);
            messageText.setText(message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Left padding only, so the message sits 24 dp to the right of the spinner.
            messageText.setPadding(padding, 0, 0, 0);
            content.addView(messageText);

            dialog = new AlertDialog.Builder(activity)
                    .setView(content)
                    .setCancelable(false)
                    .create();
        }
        // Repeated starts while the dialog is showing call show() only once.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing if the dialog was never started or is already hidden.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }

    /**
     * Multiplies by the screen density and rounds, e.g. 24 at density 1.5 gives 36 px, and at 2.75
     * gives 66 px.
     */
    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
