package com.evdelix.ysdk.util;

import android.app.ProgressDialog;
import android.content.Context;

public class UiUtil {
    /**
     * The static field holds the dialog, and so its context, until hideProgressDialog runs.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows one spinner at a time; a new call replaces the one shown.
     */
    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("请稍候...");
        // Not cancelable, so only hideProgressDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
