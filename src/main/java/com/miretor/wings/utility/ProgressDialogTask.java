package com.miretor.wings.utility;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;

import f.a.a.f_2;

import org.json.JSONException;

/**
 * An authenticated request for the current account with an indeterminate progress dialog around
 * it. The context must be an Activity (AuthenticatedUserTask casts it).
 */
public abstract class ProgressDialogTask<ResultT> extends AuthenticatedUserTask<ResultT> {

    private f_2 progress;

    protected ProgressDialogTask(Context context) {
        super(context);
    }

    /**
     * Shows the dialog with the given message; onFinally dismisses it.
     */
    protected void showIndeterminate(int resId) {
        progress = new f_2.d_2(context)
                .g(resId)
                .A(true, 0)
                .B(false)
                .C();
    }

    protected abstract ResultT run(Account account) throws Exception;

    /**
     * Whatever run throws passes through unchanged, so AuthenticatedUserTask's 401 retry and the
     * callers' instanceof checks see the original exception.
     */
    @Override
    protected ResultT performRequest(Account account) throws CutOffTimeException, RequestException, JSONException {
        return this.<RuntimeException>runRethrowing(account);
    }

    @SuppressWarnings("unchecked")
    private <E extends Exception> ResultT runRethrowing(Account account) throws E {
        try {
            return run(account);
        } catch (Exception e) {
            throw (E) e;
        }
    }

    @Override
    protected void onFinally() {
        // Tasks that were executed without showIndeterminate have no dialog.
        if (progress != null) {
            progress.dismiss();
        }
        super.onFinally();
    }
}
