package org.misatra.systems.scripture_union.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A bare spinner over the screen while something loads: run() shows it, dismiss() hides it. Back
 * hides it too, so a request that never answers can't lock the screen.
 */
public class MyAppProgressDialog {
    private final Context context;
    private Dialog dialog;

    public MyAppProgressDialog(Context context) {
        this.context = context;
    }

    public void run() {
        if (isGone()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            dialog.setContentView(progressBar);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing() && !isGone()) {
            dialog.dismiss();
        }
    }

    // A dialog can't be shown or dismissed over an activity that has gone.
    private boolean isGone() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
