/*
 * Keeps at most one ProgressDialog on the given context: showing one first closes any previous
 * one, and dismissing closes it and forgets it. The context has to be able to show a dialog, such
 * as an Activity, and the calls belong on the main thread.
 */
package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Base of the request handlers that show a progress dialog while a request runs.
 */
public class SProgressDialogHandler {
    private final Context context;
    private ProgressDialog progressDialog;

    public SProgressDialogHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void showProgressDialog(String message) {
        // Closes the earlier dialog first so that it is not left on screen with no reference to
        // it.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // The back key cannot close it, so only dismissProgressDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so repeated dismiss calls do nothing.
        progressDialog = null;
    }
}
