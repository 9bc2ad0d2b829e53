/*
 * Creates the payment of an OrderNew with the chosen PaymentType. AuthenticatedUserTask invokes
 * performRequest with an account, and this class passes only the stored order and payment type to
 * UserService.createPayment. The server's returned OrderNew becomes the task result.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.app.Activity;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;

import org.json.JSONException;

/**
 * Asks the server to create the payment of an order and answers the order it returns.
 */
public class OrderCreatePaymentNewTask extends AuthenticatedUserTask<OrderNew> {

    private UserService userService;
    private OrderNew order;
    private PaymentType paymentType;

    public OrderCreatePaymentNewTask(Activity activity, UserService userService, OrderNew order, PaymentType paymentType) {
        super(activity);
        this.userService = userService;
        this.order = order;
        this.paymentType = paymentType;
    }

    @Override
    protected OrderNew performRequest(Account account) throws RequestException, JSONException {
        // The account argument is not used, and RequestException or JSONException propagate to
        // AuthenticatedUserTask; unlike OrderCreatePaymentTask, no onError hook is added.
        return userService.createPayment(order, paymentType);
    }
}
