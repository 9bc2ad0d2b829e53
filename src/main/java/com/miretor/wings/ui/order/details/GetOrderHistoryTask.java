/*
 * Loads an order's status history from the user service behind an indeterminate progress dialog.
 * The caller builds it with an order id and calls get(), which shows the dialog and starts
 * execution; run performs the request, and its result and errors are handled through
 * ProgressDialogTask.
 */
package com.miretor.wings.ui.order.details;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetOrderHistoryTask extends ProgressDialogTask<List<HistoryItem>> {

    UserService userService;
    private long orderId;

    protected GetOrderHistoryTask(Context context, UserService userService, long orderId) {
        super(context);
        this.userService = userService;
        this.orderId = orderId;
    }

    /**
     * Shows the loading-history dialog before executing, and returns this task so a caller can
     * chain on the started task.
     */
    public GetOrderHistoryTask get() {
        showIndeterminate(R.string.loading_order_history);
        execute();
        return this;
    }

    @Override
    protected List<HistoryItem> run(Account account) throws RequestException, JSONException {
        return userService.getOrderHistory(orderId);
    }
}
