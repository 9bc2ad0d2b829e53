package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.TermsModel;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

/**
 * Loads the terms (public terms, prohibited items, COD terms) while a progress dialog is shown.
 */
public class GetTermsTask extends ProgressDialogTask<List<TermsModel>> {

    private UserService client;

    public GetTermsTask(UserService client, Context context) {
        super(context);
        this.client = client;
    }

    /**
     * Shows the dialog, then runs the request; returns this so the call can be chained.
     */
    public GetTermsTask get() {
        showIndeterminate(R.string.loading_terms);
        execute();
        return this;
    }

    @Override
    protected List<TermsModel> run(Account account) throws RequestException, JSONException {
        return client.getTerms();
    }
}
