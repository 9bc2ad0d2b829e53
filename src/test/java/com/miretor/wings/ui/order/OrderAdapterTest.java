/*
 * Checks how OrderAdapter renders order rows. Each test builds OrderListItem objects from JSON,
 * binds them through a real RecyclerView on a DialogFragmentActivity and reads the bound row
 * views. The assertions cover the status wording, with its text colour and icon chosen from
 * status, payment and delivery label, the price and date formats, and the service line built from
 * charge weight, unit, label and description.
 */
package com.miretor.wings.ui.order;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.*;

import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.adapter.OrderAdapter;
import com.miretor.wings.utility.TimeUtils;

import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.miretor.wings.R.drawable.*;
import static com.miretor.wings.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderAdapterTest {

    private static final String DATE = "2024-05-01T10:15:30Z";
    /**
     * Collects the bound row views in adapter order; text and expect read from it by index.
     */
    private List<View> rows = new ArrayList<>();

    /**
     * Every row shares the same order number, price and names; extra goes just before the closing
     * brace, so it can add keys or override earlier ones.
     */
    private static String row(String status, String payment, boolean paid, String pkg, String extra) {
        return "{order_number:'W-1',status:'" + status + "',payment_type:'" + payment + "',paid:" + paid
                + ",currency_code:'AED',price:1234.5,sender_name:'Sam',recipient_name:'Rita',created_date:'" + DATE
                + "',charge_weight:2.1,package_item_new:{delivery_label:'" + pkg
                + "',description:'Parcel',cutoff_end:'18:00:00',price:{}}" + extra + "}";
    }

    /** Binds the rows in a RecyclerView on a screen. */
    private void bind(String... json) throws Exception {
        Activity activity = Robolectric.buildActivity(DialogFragmentActivity.class).setup().get();
        List<OrderListItem> items = new ArrayList<>();
        for (String j : json) {
            items.add(new OrderListItem(new JSONObject(j)));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new OrderAdapter(activity, items, activity));
        activity.setContentView(list);
        // An exact size of 9000 pixels lays out every row, so findViewHolderForAdapterPosition
        // finds a holder for each; a row left off-screen would give null.
        int size = View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 9000, 9000);
        for (int i = 0; i < json.length; i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
    }

    private String text(int row, int id) {
        return ((TextView) rows.get(row).findViewById(id)).getText().toString();
    }

    /**
     * The colour is the TextView's current ARGB text colour, and the icon is checked by the
     * resource id its drawable was created from.
     */
    private void expect(int row, String status, int colour, int icon) {
        assertEquals(status, text(row, tvStatusName));
        assertEquals(colour, ((TextView) rows.get(row).findViewById(tvStatusName)).getCurrentTextColor());
        ImageView image = rows.get(row).findViewById(image_status);
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowsShowOrders() throws Exception {
        bind(row("UNASSIGNED", "PAYPAL", false, "Saver", ",metric:true"),
                row("IN_TRANSIT", "CASH", false, "urgent", ",driver_name:'Dan',supplier_name:'Acme',charge_weight:3.0"),
                row("COMPLETED", "CASH", true, "International", ""));
        assertEquals("W-1", text(0, tvOrderNumber));
        // An UNASSIGNED order with unpaid PayPal reads Payment pending.
        expect(0, "Payment pending", 0xff5586b2, new_saver_icon);
        // A price of 1234.5 shows with grouping and two decimals, followed by the currency code.
        assertEquals("1,234.50 AED", text(0, tvPrice));
        assertEquals("Sam Rita", text(0, tvFrom1) + " " + text(0, tvTo1));
        assertEquals(TimeUtils.formatDate(TimeUtils.parseDate(DATE).getTime()), text(0, tvDatePlaced1));
        // The 2.1 charge weight is rounded up to 3, metric gives kg, and the label is upper-cased.
        assertEquals("3 kg | SAVER | Parcel", text(0, tvService));
        expect(1, "In transit by Dan from Acme", 0xfff3ca0f, new_urgent_icon);
        // Without metric the unit is lb, and the driver and supplier names are added to the
        // status.
        assertEquals("3 lb | URGENT | Parcel", text(1, tvService));
        expect(2, "Completed", 0xff5bb407, new_saver_icon);
        // An International label shows only the label, with no weight or description.
        assertEquals("INTERNATIONAL", text(2, tvService));
    }

    @Test
    public void statusAndIconRules() throws Exception {
        bind(row("UNASSIGNED", "PAYPAL", true, "Same Day", ""), row("UNASSIGNED", "CREDIT_CARD", false, "FBS", ""),
                row("ON_PICK_UP", "CASH", false, "Next day", ",supplier_name:'Acme'"),
                row("ARRIVED_TO_DELIVERY_ADDRESS", "CASH", false, "saver", ""),
                // A JSON null name (the later key wins) reads like an absent one.
                row("ACCEPTED", "CASH", false, "saver", ",driver_name:null,supplier_name:null,sender_name:null,recipient_name:null"));
        // Of these UNASSIGNED rows only unpaid PayPal reads Payment pending; a paid PayPal order
        // and an unpaid credit-card order both read New.
        expect(0, "New", 0xff5586b2, same_day_icon);
        expect(1, "New", 0xff5586b2, fbs_list_icon);
        // With only a supplier named, the pick-up status names just the supplier.
        expect(2, "On the way to pick up from Acme", 0xfff3ca0f, next_business_day);
        // The icon follows the delivery label: Same Day, FBS and Next day each have their own,
        // while saver in lower case and International give the saver icon.
        expect(3, "Arrived at the delivery address", 0xffef5350, new_saver_icon);
        expect(4, "Accepted", 0xfff3ca0f, new_saver_icon);
        // Null names leave the status without a suffix and the from and to fields empty.
        assertEquals("", text(4, tvFrom1) + text(4, tvTo1));
    }
}
