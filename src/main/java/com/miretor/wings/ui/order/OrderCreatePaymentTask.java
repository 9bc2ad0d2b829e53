/*
 * Performs the same payment request as the OrderNew variant, but for Order. performRequest calls
 * createPayment with the stored order and payment type. onException first lets the base class
 * handle the failure and then forwards the exception to onError, which does nothing unless a
 * subclass overrides it.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.app.Activity;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;

import org.json.JSONException;

/**
 * Asks the server to create the payment of an order and answers the order it returns. Failures
 * reach onError.
 */
public class OrderCreatePaymentTask extends AuthenticatedUserTask<Order> {

    private UserService client;
    private Order order;
    private PaymentType paymentType;

    public OrderCreatePaymentTask(Activity activity, UserService client, Order order, PaymentType paymentType) {
        super(activity);
        this.client = client;
        this.order = order;
        this.paymentType = paymentType;
    }

    @Override
    protected Order performRequest(Account account) throws RequestException, JSONException {
        return client.createPayment(order, paymentType);
    }

    @Override
    protected void onException(Exception e) {
        // The base handling runs before onError, so a subclass sees the exception only after the
        // base class has dealt with it.
        super.onException(e);
        onError(e);
    }

    /**
     * Empty hook; override it to react to a failed payment request.
     */
    protected void onError(Exception e) {
    }
}
