package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

/**
 * Loads the parcel sizes while a progress dialog is shown.
 */
public class GetWeightListTask extends ProgressDialogTask<List<VolumetricWeightItem>> {

    private UserService client;

    public GetWeightListTask(UserService client, Context context) {
        super(context);
        this.client = client;
    }

    /**
     * Shows the dialog, then runs the request; returns this so the call can be chained.
     */
    public GetWeightListTask get() {
        showIndeterminate(R.string.loading_weight_list);
        execute();
        return this;
    }

    @Override
    protected List<VolumetricWeightItem> run(Account account) throws RequestException, JSONException {
        return client.getWeightList();
    }
}
