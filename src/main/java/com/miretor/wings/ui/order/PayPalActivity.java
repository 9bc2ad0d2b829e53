/*
 * Reads the order extra and takes its id, currency and charge list from either an OrderNew or an
 * Order, then uses the TOTAL charge as the amount. It passes these to PayPalService.pay, sets the
 * result from the returned boolean and finishes, all inside onCreate without setting any content.
 */
package com.miretor.wings.ui.order;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.paypal.PayPalService;

import java.io.Serializable;
import java.util.List;

/**
 * Pays the order passed under "order" (an Order or an OrderNew) through PayPal: its TOTAL charge
 * in its currency. Finishes with RESULT_OK when paid, otherwise with RESULT_CANCELED.
 */
public class PayPalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra("order");
        long orderId;
        String currencyCode;
        List<ChargeItem> chargeItems;
        if (extra instanceof OrderNew) {
            OrderNew order = (OrderNew) extra;
            orderId = order.getId();
            currencyCode = order.getCurrencyCode();
            chargeItems = order.getChargeItems();
        } else {
            Order order = (Order) extra;
            orderId = order.getId();
            currencyCode = order.getCurrencyCode();
            chargeItems = order.getChargeItems();
        }

        // Stays 0.0 when there are no charges or none is TOTAL; if several are TOTAL, the last one
        // wins. For example, charges of another type 10 and TOTAL 12.5 give 12.5.
        double amount = 0.0;
        if (chargeItems != null) {
            for (ChargeItem charge : chargeItems) {
                // Calling equals on the constant means a charge with a null type is simply skipped
                // instead of throwing.
                if (ChargeType.TOTAL.equals(charge.getChargeType())) {
                    amount = charge.getCharge();
                }
            }
        }

        boolean paid = PayPalService.pay(orderId, amount, currencyCode);
        // A false from pay is reported as a cancellation, with no separate error result.
        setResult(paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }
}
