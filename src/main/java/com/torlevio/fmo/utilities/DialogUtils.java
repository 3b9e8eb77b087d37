/*
 * Static builders for AlertDialogs tied to the given activity; like AlertDialog.show itself, they
 * must be called on the main thread.
 */
package com.torlevio.fmo.utilities;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Simple dialogs.
 */
public class DialogUtils {

    /**
     * Shows a one-button alert; the button closes it and, when finishOnClick is set, the activity.
     */
    public static void showAlertDialog(final Activity activity, String title, String message, String buttonText,
                                       final boolean finishOnClick) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before finish so it closes before its activity's
                        // window goes away.
                        dialog.dismiss();
                        // With finishOnClick false, only the dialog closes and the activity stays.
                        if (finishOnClick) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
