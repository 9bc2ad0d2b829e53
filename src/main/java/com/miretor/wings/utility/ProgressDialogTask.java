package com.miretor.wings.utility;

import android.accounts.Account;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;

import org.json.JSONException;

/**
 * An authenticated request for the current account with an indeterminate progress dialog around
 * it. The context must be an Activity (AuthenticatedUserTask casts it).
 */
public abstract class ProgressDialogTask<ResultT> extends AuthenticatedUserTask<ResultT> {

    private MaterialDialog progress;

    protected ProgressDialogTask(Context context) {
        super(context);
    }

    /**
     * Shows the dialog with the given message; onFinally dismisses it.
     */
    protected void showIndeterminate(int resId) {
        progress = new MaterialDialog.Builder(context)
                .content(resId)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .show();
    }

    protected abstract ResultT run(Account account) throws CutOffTimeException, RequestException, JSONException;

    @Override
    protected ResultT performRequest(Account account) throws CutOffTimeException, RequestException, JSONException {
        return run(account);
    }

    @Override
    protected void onFinally() {
        progress.dismiss();
        super.onFinally();
    }
}
