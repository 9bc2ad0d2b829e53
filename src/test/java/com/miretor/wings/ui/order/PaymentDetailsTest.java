/*
 * Drives the order payment-details screens and their status history under Robolectric, against the
 * backend that BackendTestCase provides. Each payment test parses a JSON literal into an Order or
 * OrderNew and hosts the matching fragment in a DialogFragmentActivity through show(). It then
 * checks the views by id with expect(). payAndReturn taps pay, waits for the payment activity to
 * start, checks the backend marked the order, runs that activity and hands its result back to the
 * host. openHistory taps the status to reach the history activities, whose list adapter is then
 * checked row by row.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.miretor.wings.BackendTestCase;
import com.miretor.wings.R;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.accounts.ShadowSystemAccountManager;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.details.*;
import com.miretor.wings.utility.TimeUtils;
import com.paypal.PayPalService;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import static com.miretor.wings.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PaymentDetailsTest extends BackendTestCase {

    /**
     * The activity built by the latest show(); each call replaces it, so expect, payAndReturn,
     * shown and openHistory always act on the most recent screen.
     */
    private DialogFragmentActivity host;

    @Before
    public void signIn() {
        // Runs before every test; the expired-session test overrides it by calling
        // storeSession(false) afterwards.
        storeSession(true);
    }

    /** Shows an order's (or OrderNew's) payment details in their host; answers its JSON. */
    private JSONObject show(boolean isNew, String json) throws Exception {
        // The same parsed object goes to the order model and back to the caller, so a test can
        // register it with the backend or change it after the screen is drawn.
        JSONObject order = new JSONObject(json);
        Fragment fragment = isNew ? ComplatedOrderPaymentDetailsNewFragment.newInstance(new OrderNew(order))
                : ComplatedOrderPaymentDetailsFragment.newInstance(new Order(order));
        // setup() takes the activity through create, start and resume, so the fragment's views
        // exist before expect reads them.
        host = Robolectric.buildActivity(DialogFragmentActivity.class,
                DialogFragmentActivity.createIntent(app, fragment)).setup().get();
        return order;
    }

    private Fragment shown() {
        // The fragment sits in the host's content container; this answers null once it has been
        // removed.
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Pairs of view id and its text, true/false for shown or not, or its text colour. */
    private void expect(Object... idAndValue) {
        // The arguments are read two at a time as id then expected value; an odd count fails with
        // an index error on the last id.
        for (int i = 0; i < idAndValue.length; i += 2) {
            View v = host.findViewById((Integer) idAndValue[i]);
            Object want = idAndValue[i + 1];
            // The kind of the expected value picks the check: a Boolean compares visibility, with
            // only VISIBLE counting as true; an Integer compares the current ARGB text colour as
            // is; anything else compares the text.
            assertEquals(want, want instanceof Boolean ? v.getVisibility() == View.VISIBLE : want instanceof Integer
                    ? ((TextView) v).getCurrentTextColor() : ((TextView) v).getText().toString());
        }
    }

    /** Taps pay: the payment is created and PayPal comes back paid or unpaid. */
    private void payAndReturn(long orderId, boolean paid) {
        // The result code the payment activity must finish with, checked below once it has run.
        int result = paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // Set before the tap so the payment activity built below finishes paid or unpaid to match.
        PayPalService.setPaid(paid);
        host.findViewById(payButton).performClick();
        ShadowActivity shadow = shadowOf(host);
        // The activity is started only after the backend call answers, so this polls; peek leaves
        // the intent queued for the next line to take.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        // The backend must already hold the order as payment_created by the time the payment
        // activity is started.
        assertTrue(backend.getOrder(orderId).optBoolean("payment_created"));
        assertEquals(PayPalActivity.class.getName(), intent.getComponent().getClassName());
        // The payment activity is run from the very intent the screen sent and must finish itself
        // at once with the chosen code.
        Activity payPal = Robolectric.buildActivity(PayPalActivity.class, intent).setup().get();
        assertTrue(payPal.isFinishing() && shadowOf(payPal).getResultCode() == result);
        // Delivers that code to the host as the answer to its startActivityForResult call with
        // this intent.
        shadow.receiveResult(intent, result, null);
    }

    @Test
    public void orderPaymentDetailsAndPayPal() throws Exception {
        // The figures below trace from the charge items: SERVICE 12.5 less DISCOUNT 2.5 shows as
        // transport 10.00 AED, the paid COD 20 as collected 20.00 AED and TOTAL 30 as 30.00 AED;
        // one charge paid and one unpaid gives Pending.
        backend.addOrder(show(false, "{id:5,status:'UNASSIGNED',payment_type:'PAYPAL',has_discount:true,promo_code:{code:'SAVE10'},"
                + "currency_code:'AED',recipient_not_available:'CALL_SENDER',charge_items:[{charge_type:'SERVICE',charge:12.5},"
                + "{charge_type:'DISCOUNT',charge:2.5},{charge_type:'COD',charge:20,paid:true},{charge_type:'TOTAL',charge:30}]}"));
        expect(orderStatusNameId, "NEW", ifNotRecipMessage_payment, "Call the sender", cashStatus, "PayPal",
                paymentDoneText, "Sender", promoCodeRow, true, promoData, "SAVE10", transportData, "10.00 AED",
                paymentStatusServiceButton, "Not paid", codRow, true, collectCashData, "20.00 AED",
                paymentStatusCODButton, "Collected", statusData, "Pending", totalData, "30.00 AED", payButton, true);

        // An unpaid return leaves the screen open; the fragment is then sent an OK result under
        // request code 16 directly.
        payAndReturn(5, false);
        shown().onActivityResult(16, Activity.RESULT_OK, null);
        // Runs work posted to the main thread, so the host's finish and the fragment's removal are
        // seen by the asserts.
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
        assertNull(shown());
    }

    @Test
    public void orderPaymentRules() throws Exception {
        // Both charges are 0, so the service button and COD row are hidden, the status reads Paid
        // and the total prints without decimals; a recipient payer is named from the drop-off
        // contact.
        show(false, "{status:'IN_TRANSIT',payer_type:'RECIPIENT',"
                + "currency_code:'AED',drop_off_place:{courier_location:{contact_name:'Bob'}},"
                + "charge_items:[{charge_type:'SERVICE',charge:0},{charge_type:'COD',charge:0}]}");
        expect(orderStatusNameId, "IN TRANSIT", paymentDoneText, "Bob (Recipient)", paymentStatusServiceButton, false,
                promoCodeRow, false, codRow, false, statusData, "Paid", totalData, "0 AED", payButton, false);

        // order_free hides the pay button even for a PayPal order; with neither charge paid the
        // status reads Not paid.
        show(false, "{payment_type:'PAYPAL',order_free:true,charge_items:[{charge_type:'SERVICE',charge:5},"
                + "{charge_type:'COD',charge:20}]}");
        expect(payButton, false, paymentStatusCODButton, "Not collected", statusData, "Not paid");

        // The server refuses the payment.
        JSONObject order = show(false, "{id:8,payment_type:'PAYPAL',charge_items:[{charge_type:'SERVICE',charge:5,"
                + "paid:true},{charge_type:'COD',charge:20}]}");
        expect(statusData, "Pending");
        // The screen was drawn with the order unpaid and still offers pay; only the backend copy
        // says paid, so the tap ends in a toast and no payment activity.
        backend.addOrder(order.put("paid", true));
        host.findViewById(payButton).performClick();
        waitFor(() -> "This order is already paid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        // A cancelled result also finishes the host.
        shown().onActivityResult(16, Activity.RESULT_CANCELED, null);
        assertTrue(host.isFinishing());
    }

    @Test
    public void orderNewPaymentDetailsAndPayPal() throws Exception {
        // DISCOUNT 5 shows in the promo title as 5.00 AED, and the paid SERVICE 10 makes both its
        // button and the overall status read Paid.
        backend.addOrder(show(true, "{id:9,status:'IN_TRANSIT',payment_type:'PAYPAL',promo_code_text:'SAVE5',has_promo_code:true,"
                + "currency_code:'AED',charge_items:[{charge_type:'SERVICE',charge:10,paid:true},"
                + "{charge_type:'DISCOUNT',charge:5},{charge_type:'TOTAL',charge:5}]}"));
        expect(orderStatusNameId, "IN TRANSIT", orderStatusNameId, 0xfff3ca0f, promoTitle, "Promo code (5.00 AED)", promoData, "SAVE5",
                transportData, "10.00 AED", paymentStatusServiceButton, "Paid", statusData, "Paid",
                totalData, "5.00 AED", paymentDoneText, "Sender", payButton, true);

        payAndReturn(9, false);
        Fragment before = shown();
        before.onActivityResult(16, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // After the OK result the host finishes and the content container holds a fresh fragment
        // of the same class, not the one it had before.
        assertTrue(host.isFinishing() && shown() != before && shown() instanceof ComplatedOrderPaymentDetailsNewFragment);

        // A paid return closes the screen too, so the order is not offered for payment again.
        show(true, "{id:9,payment_type:'PAYPAL'}");
        // Here no result is sent to the fragment by hand; the paid return alone must finish the
        // host.
        payAndReturn(9, true);
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
    }

    @Test
    public void orderNewPaymentRules() throws Exception {
        // payment_blocked hides pay, a missing status reads NEW, and without a promo code the
        // title has no amount and the row is hidden; only COD is paid, so Pending.
        show(true, "{payment_type:'PAYPAL',payment_blocked:true,charge_items:[{charge_type:'DISCOUNT',charge:5},"
                + "{charge_type:'COD',charge:20,paid:true}]}");
        expect(payButton, false, orderStatusNameId, "NEW", promoTitle, "Promo code", promoCodeRow, false, statusData, "Pending");

        // With no charge items the status reads Not paid; a recipient payer is named from
        // recipient_address here.
        show(true, "{status:'COMPLETED',payer_type:'RECIPIENT',recipient_address:{name:'Rita'}}");
        expect(paymentDoneText, "Rita (Recipient)", statusData, "Not paid", orderStatusNameId, 0xff5bb407);
    }

    /** Taps the order's status and opens the screen it asks for. */
    private Activity openHistory(Class<? extends Activity> expected) {
        // Uses getNextStartedActivity, not the for-result queue, and builds the history activity
        // from that intent so it gets whatever extras the screen put in it.
        host.findViewById(orderStatusNameId).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void statusOpensHistoryTimeline() throws Exception {
        backend.addOrder(show(false, "{id:21}"));
        // The middle status is lowercase, and its row must still read Picked up.
        String[] statuses = {"UNASSIGNED", "picked_up", "IN_TRANSIT"}, titles = {"New", "Picked up", "In transit"};
        String[] dates = {"2024-05-01T10:15:30Z", "2024-05-01T12:00:00Z", "2024-05-02T08:30:00Z"};
        for (int i = 0; i < 3; i++) {
            backend.addHistory(21, statuses[i], dates[i], 0, 0);
        }
        Activity history = openHistory(OrderHistoryActivity.class);
        // The loading dialog is the latest dialog; its text is read from android.R.id.message, the
        // id MaterialDialog gives its content.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Loading the order history…", text(progress.findViewById(android.R.id.message)));
        ListView list = history.findViewById(history_list);
        // The adapter is set only when the history has loaded, and by then the loading dialog must
        // be dismissed.
        waitFor(() -> list.getAdapter() != null);
        assertFalse(progress.isShowing());

        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        // Row by row: the first row hides its upper line and the last its lower one; only the last
        // row's dot and upper line are selected, and only row 1's lower line, so the segment into
        // the current status is highlighted.
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, list);
            View up = row.findViewById(line_up), down = row.findViewById(line_down);
            ImageView dot = row.findViewById(status_circle);
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, up.getVisibility());
            assertEquals(i == 2 ? View.INVISIBLE : View.VISIBLE, down.getVisibility());
            assertEquals(i == 2, dot.isSelected() && up.isSelected());
            assertEquals(i == 1, down.isSelected());
            // The dot's colour is read from the GradientDrawable its state list currently shows.
            assertEquals(history.getColor(i == 2 ? R.color.timeline_selected : R.color.timeline),
                    ((GradientDrawable) dot.getDrawable().getCurrent()).getColor().getDefaultColor());
            assertEquals(titles[i], text(row.findViewById(status_text)));
            // The expected date goes through the app's own parse and format, so the check holds in
            // any time zone.
            assertEquals(TimeUtils.formatDate(TimeUtils.parseDate(dates[i]).getTime()), text(row.findViewById(date_text)));
        }
        // A row hidden for a null entry shows again when it is recycled for a real one.
        View hidden = new HistoryItemAdapter(history, R.layout.order_history_list_item, Collections.singletonList(null)).getView(0, null, list);
        assertEquals(View.VISIBLE, adapter.getView(0, hidden, list).getVisibility());
    }

    @Test
    public void newOrderHistoryErrors() throws Exception {
        // Order 22 is never added to the backend, so the history load fails with a toast,
        // dismisses the dialog and sets no adapter.
        show(true, "{id:22}");
        Activity history = openHistory(OrderHistoryActivityNew.class);
        waitFor(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ListView) history.findViewById(history_list)).getAdapter());

        // With the backend stopped, a new history activity from the same intent fails to connect
        // and reports no connection.
        backend.stop();
        Robolectric.buildActivity(OrderHistoryActivityNew.class, history.getIntent()).setup();
        waitFor(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = ShadowSystemAccountManager.class)
    public void expiredSessionSignsInAgainAndTheRetryLoadsHistory() throws Exception {
        // An expired session and a stored account make the history request fail, so the history
        // activity starts the login screen.
        storeSession(false);
        AccountManager.get(app).addAccountExplicitly(new Account("ann@x.com", "com.shortcut.customer"), "old", null);
        backend.addOrder(show(false, "{id:21}"));
        backend.addHistory(21, "UNASSIGNED", "2024-05-01T10:15:30Z", 0, 0);
        Activity history = openHistory(OrderHistoryActivity.class);
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        // The login screen is built from the intent the history activity started; signing in there
        // makes the history load again.
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(et_login)).setText("ann@x.com");
        ((EditText) login.findViewById(et_password)).setText("secret1");
        login.findViewById(btLogin).performClick();
        ListView list = history.findViewById(history_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Exactly two history requests reach the backend: the refused one and the retry after
        // signing in.
        assertEquals(2, backend.getRequests().stream().filter("GET /api/v1/orders/21/history"::equals).count());
    }
}
