/*
 * show() builds and shows a new confirmation dialog on the UI thread each time and keeps the
 * latest one for isShowing.
 */
package com.ralrozo.an.commonlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks whether to leave the game; yes finishes the activity given to Graphics.init. */
public class ExitDialog {
    private static AlertDialog dialog;

    public static void show() {
        // Graphics.init must have been given an Activity, or this cast throws ClassCastException.
        final Activity activity = (Activity) Graphics.context;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // When show() is called off the UI thread this runs later, so isShowing may still
                // be false just after it.
                dialog = new AlertDialog.Builder(activity)
                        .setMessage("Do you want to exit?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                activity.finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
