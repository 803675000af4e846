/*
 * Shows simple modal messages through the support library's AlertDialog.
 */
package veltaren.lib.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Alert dialogs with a single OK button that closes them.
 */
public class AlertUtils {

    public static void alert(Context context, String msg) {
        // Passes a null title, so the dialog shows only the message.
        alert(context, null, msg);
    }

    public static void alert(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }
}
