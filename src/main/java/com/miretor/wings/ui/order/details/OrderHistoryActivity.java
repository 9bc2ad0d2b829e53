/*
 * Sets up a toolbar and a list, then fetches one order's history with GetOrderHistoryTask, using
 * the client that DialogFragmentActivity.onCreate assigns. On success the items fill the list
 * through HistoryItemAdapter, and on failure a toast shows the request error. getOrderId is the
 * single point a subclass overrides to read a different order type from the intent.
 */
package com.miretor.wings.ui.order.details;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.R;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.Order;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.utility.ToastUtils;

import java.util.List;

/**
 * Shows the status history of the order passed under "order" as a timeline.
 */
public class OrderHistoryActivity extends DialogFragmentActivity {

    private ListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because the base onCreate sets client, which loadHistory passes to the
        // task.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.order_history);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Looked up before loadHistory starts, so onSuccess finds the field set.
        historyList = (ListView) findViewById(R.id.history_list);
        loadHistory(getOrderId());
    }

    /**
     * The id of the order passed under "order".
     */
    protected long getOrderId() {
        // Casts the extra to Order, so another type throws ClassCastException;
        // OrderHistoryActivityNew overrides this for OrderNew.
        return ((Order) getIntent().getSerializableExtra("order")).getId();
    }

    private void loadHistory(long orderId) {
        // The anonymous subclass keeps a reference to this activity for its callbacks, and get
        // starts the request at once.
        new GetOrderHistoryTask(this, client, orderId) {
            @Override
            protected void onSuccess(List<HistoryItem> historyItems) {
                // The super call keeps the task's own success handling before the adapter replaces
                // the list contents.
                super.onSuccess(historyItems);
                historyList.setAdapter(new HistoryItemAdapter(OrderHistoryActivity.this,
                        R.layout.order_history_list_item, historyItems));
            }

            @Override
            protected void onException(Exception e) {
                // The base failure handling runs before the toast, and the list is left empty.
                super.onException(e);
                ToastUtils.showRequestError(OrderHistoryActivity.this, e);
            }
        }.get();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here: it finishes this activity instead of
        // navigating to a parent, and returning true marks the event as consumed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
