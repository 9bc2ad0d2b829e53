package com.miretor.wings.ui.order.details;

import com.miretor.wings.data.OrderNew;

/**
 * The history screen for an OrderNew passed under "order".
 */
public class OrderHistoryActivityNew extends OrderHistoryActivity {

    @Override
    protected long getOrderId() {
        return ((OrderNew) getIntent().getSerializableExtra("order")).getId();
    }
}
