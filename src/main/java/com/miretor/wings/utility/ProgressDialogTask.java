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
