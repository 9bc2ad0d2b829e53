/*
 * Drives VolumetricActivity against the test backend: each test opens the screen with an order
 * built from JSON, waits for its server calls by watching its dialogs, then checks field texts,
 * the number of volumetric-weight requests the backend logged, toasts and the order returned on
 * Done. The helpers share the activity field, which open replaces, so text, type and click act on
 * the latest screen. The expected weights follow one rule traced through the tests: length × width
 * × height / 5000 in cm and kg, or / 139 in inches and lb, then the larger of that and the actual
 * weight, rounded up to a whole number only when sender and recipient share a country.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miretor.wings.BackendTestCase;
import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.utility.TermsConditionActivity;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VolumetricActivityTest extends BackendTestCase {

    /**
     * Matches entries in the backend's request log, which are written as method then path.
     */
    private static final String VOLUMETRIC = "POST /api/v1/volumetric-weight";
    private VolumetricActivity activity;

    /** An order from sender country to recipient country (codes, or null to compare ids 1 and 2). */
    private static OrderNew order(String from, String to, String extra) throws Exception {
        // A null code puts country_id 1 in both addresses, so two null codes make an order within
        // one country.
        JSONObject json = new JSONObject(extra);
        json.put("sender_address", from == null ? new JSONObject("{country_id: 1}") : new JSONObject().put("country_code", from));
        json.put("recipient_address", to == null ? new JSONObject("{country_id: 1}") : new JSONObject().put("country_code", to));
        return new OrderNew(json);
    }

    private VolumetricActivity open(OrderNew order) {
        return open(new Intent(app, VolumetricActivity.class).putExtra("order", order));
    }

    private VolumetricActivity open(Intent intent) {
        // setup takes the activity through create, start, resume and visible, so the loads started
        // on creation are in flight before settle waits for them.
        activity = Robolectric.buildActivity(VolumetricActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Waits until every progress dialog the tasks showed is gone, i.e. their answers are in. */
    private static void settle() {
        // ShadowDialog records every dialog shown so far, so this holds only once none of them is
        // still showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        // Focus is requested before the text is set because the screen reacts when focus leaves a
        // field: a changed dimension is sent only once the next type call moves focus away, and
        // retyping an unchanged value such as 20 over 20.0 sends nothing.
        activity.findViewById(id).requestFocus();
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private void click(int id) {
        // Settles after the click so any request it started has answered before the test reads the
        // screen.
        activity.findViewById(id).performClick();
        settle();
    }

    private long volumetricRequests() {
        return backend.getRequests().stream().filter(VOLUMETRIC::equals).count();
    }

    @Test
    public void openingShowsFirstParcelSizeInCmAndLoadsTerms() throws Exception {
        // Set to true first so the last assertions show that loading the terms turned it off and
        // filled codTermsText; both are static, so they outlive the screen.
        VolumetricActivity.codTermsVisible = true;
        open(order("AE", "AE", "{}"));
        assertEquals("Small", text(R.id.tv_title_package));
        assertEquals("20.0", text(R.id.et_length));
        assertEquals("15.0", text(R.id.et_width));
        assertEquals("10.0", text(R.id.et_height));
        assertEquals("cm", text(R.id.tv_measure_length));
        // 20 * 15 * 10 / 5000 = 0.6 kg, rounded up for a domestic order.
        assertEquals("1", text(R.id.et_volum_weight));
        // The carousel shows the selected size's picture, which the server serves.
        ImageView picture = (ImageView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.carouselView)).getChildAt(0)).getChildAt(0);
        // The carousel's first child is the ViewPager and its first child the page image; the
        // picture loads separately from the backend, so the test waits for the drawable, since
        // settle only tracks dialogs.
        waitFor(() -> picture.getDrawable() != null);
        assertTrue(backend.getRequests().contains("GET /images/parcel-small.png"));
        assertFalse(VolumetricActivity.codTermsVisible);
        assertTrue(VolumetricActivity.codTermsText.contains("Cash on delivery"));
    }

    @Test
    public void volumetricWeightIsRoundedUpOnlyWithinOneCountry() throws Exception {
        open(order("AE", "GB", "{}"));
        assertEquals("0.6", text(R.id.et_volum_weight));
        // Without country codes the country ids decide.
        open(order(null, null, "{}"));
        assertEquals("1", text(R.id.et_volum_weight));
    }

    @Test
    public void arrowsAndSwipeChooseParcelSizeAndInchesShowInchValues() throws Exception {
        open(order("AE", "AE", "{}"));
        // The left arrow on the first size neither moves nor asks the backend for a weight.
        click(R.id.imageButtonLeft);
        assertEquals("Small", text(R.id.tv_title_package));
        assertEquals(0, volumetricRequests());

        // Each move to a new size sends one volumetric request.
        click(R.id.imageButtonRight);
        assertEquals("Medium", text(R.id.tv_title_package));
        assertEquals("35.0", text(R.id.et_length));
        assertEquals(1, volumetricRequests());
        // 35 * 25 * 15 / 5000 = 2.63 kg, rounded up.
        assertEquals("3", text(R.id.et_volum_weight));
        // Two more clicks end on Large but add only one request.
        click(R.id.imageButtonRight);
        click(R.id.imageButtonRight);
        assertEquals("Large", text(R.id.tv_title_package));
        assertEquals(2, volumetricRequests());

        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.carouselView)).getChildAt(0);
        // Swiping the pager also selects a size, and the title changes without a settle.
        pager.setCurrentItem(0);
        assertEquals("Small", text(R.id.tv_title_package));

        // Switching units relabels length and weight and shows the chosen size's inch values at
        // once.
        activity.findViewById(R.id.rb_inches).performClick();
        assertEquals("in", text(R.id.tv_measure_length));
        assertEquals("lb", text(R.id.tv_measure_volum_weight));
        assertEquals("8.0", text(R.id.et_length));
        // 8 * 6 * 4 / 139 = 1.38 lb, rounded up.
        assertEquals("2", text(R.id.et_volum_weight));
    }

    @Test
    public void changedDimensionIsSentAndWeightShowsLargerOfActualAndVolumetric() throws Exception {
        open(order("AE", "GB", "{}"));
        // Length and width are typed as their current values, 20.0 and 15.0, so only height
        // changes, from 10 to 15.
        type(R.id.et_length, "20");
        type(R.id.et_width, "15.0");
        type(R.id.et_height, "15");
        // No request yet: focus is still on the height field.
        assertEquals(0, volumetricRequests());

        // Moving focus to the weight field sends the changed height.
        type(R.id.et_weight, "");
        settle();
        assertEquals(1, volumetricRequests());
        // 20 * 15 * 15 / 5000 = 0.9 kg.
        assertEquals("0.9", text(R.id.et_volum_weight));

        // The actual 3.5 kg beats the volumetric 0.9 and shows before any settle; then 0.5 falls
        // below it and 0.9 shows again. Each weight is followed by focusing the item value field
        // so focus leaves the weight field.
        type(R.id.et_weight, "3.5");
        type(R.id.et_item_value, "");
        assertEquals("3.5", text(R.id.et_volum_weight));
        settle();
        type(R.id.et_weight, "0.5");
        type(R.id.et_item_value, "");
        settle();
        assertEquals("0.9", text(R.id.et_volum_weight));
    }

    @Test
    public void doneRefusesStepByStepThenReturnsOrderWithItem() throws Exception {
        open(order("AE", "AE", "{}"));
        Activity a = activity;
        // Each row pairs the field or tick that Done checks with the toast it shows; the loop
        // shows Done checks them in this order and keeps the screen open until all are satisfied.
        int[][] steps = {
                {R.id.et_weight, R.string.please_enter_actual_weight},
                {R.id.et_item_value, R.string.please_enter_item_value},
                {R.id.chbCodTerms, R.string.please_check_terms},
                {R.id.chbNotProhibited, R.string.please_check_prohibited}};
        for (int[] step : steps) {
            click(R.id.btn_done);
            assertEquals(a.getString(step[1]), ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            if (step[0] == R.id.et_weight) {
                type(R.id.et_weight, "3.2");
            } else if (step[0] == R.id.et_item_value) {
                type(R.id.et_item_desc, "Books");
                type(R.id.et_item_box_count, "2");
                // Typed with three decimals and saved below as 12.35, since the item value is
                // rounded to two places.
                type(R.id.et_item_value, "12.345");
            } else {
                ((CheckBox) a.findViewById(step[0])).setChecked(true);
            }
        }
        type(R.id.et_weight, "3.2");
        // No settle is needed: Done finishes with its result at once.
        a.findViewById(R.id.btn_done).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        OrderNew order = (OrderNew) shadowOf(a).getResultIntent().getSerializableExtra("order");
        assertEquals(12.35, order.getItemValue(), 0);
        assertEquals("Books", order.getNote());
        assertEquals(2, order.getPieceCount());
        JSONObject item = savedItem(order);
        assertEquals("Small", item.getString("name"));
        assertEquals("METRIC", item.getString("measure"));
        assertEquals(3.2, item.getDouble("actual_weight_sm"), 0);
        // The larger weight, rounded up for a domestic order.
        assertEquals(4.0, item.getDouble("selected_weight"), 0);
        assertTrue(item.getBoolean("terms"));
        assertTrue(item.getBoolean("prohibited"));
    }

    /** OrderNew has no getter for its item: the item is read as the server is sent it. */
    private static JSONObject savedItem(OrderNew order) throws Exception {
        // The field is looked up by name, so renaming it in OrderNew breaks this test only at run
        // time.
        Field field = OrderNew.class.getDeclaredField("volumetricWeightItem");
        field.setAccessible(true);
        return ((VolumetricWeightItem) field.get(order)).toJson();
    }

    @Test
    public void termsFromServerSetRowsAndRequiredTicksAndUaeOrderNeedsNoItemValue() throws Exception {
        // An invisible terms row is hidden and needs no tick, and a visible but not required
        // prohibits row shows without needing its tick.
        backend.setTerms(new JSONArray("[{terms_type: PUBLIC_TERMS, visible: false, required: false, terms: T},"
                + "{terms_type: PUBLIC_PROHIBITS, visible: true, required: false, terms: P}]"));
        open(order("AE", "AE", "{is_uae: true}"));
        assertEquals(View.GONE, activity.findViewById(R.id.termsViewLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prohibitedViewLayout).getVisibility());
        // Done then needs only the weight, since is_uae drops the item value and neither tick is
        // required.
        type(R.id.et_weight, "1");
        activity.findViewById(R.id.btn_done).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingSelectsItsParcelSizeAndShowsItsValues() throws Exception {
        // The item's id 2, Medium, selects pager index 1.
        VolumetricWeightItem item = new VolumetricWeightItem(new JSONObject("{id: 2, name: 'Medium', metric: true,"
                + " length_in_sm: 30, width_in_sm: 20, height_in_sm: 10, weight_volumetric_sm: 1.2, actual_weight_sm: 5}"));
        OrderNew order = order("AE", "GB", "{item_value: 50, note: 'Books', piece_count: 2}");
        open(new Intent(app, VolumetricActivity.class).putExtra("order", order).putExtra("edit", true).putExtra("item", item));

        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.carouselView)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Medium", text(R.id.tv_title_package));
        assertEquals("30.0", text(R.id.et_length));
        assertEquals("20.0", text(R.id.et_width));
        assertEquals("10.0", text(R.id.et_height));
        assertEquals("5.0", text(R.id.et_weight));
        // The larger of actual (5) and volumetric (1.2) weight, as when adding.
        assertEquals("5.0", text(R.id.et_volum_weight));
        assertEquals("cm", text(R.id.tv_measure_length));
        // The item value shows with two decimals, and when editing both ticks start checked.
        assertEquals("50.00", text(R.id.et_item_value));
        assertEquals("Books", text(R.id.et_item_desc));
        assertEquals("2", text(R.id.et_item_box_count));
        assertTrue(((CheckBox) activity.findViewById(R.id.chbCodTerms)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.chbNotProhibited)).isChecked());

        // An item in inches keeps its own values when the inch unit is checked, and Done saves them.
        item = new VolumetricWeightItem(new JSONObject("{id: 1, name: 'Small', metric: false, length_in_in: 9,"
                + " width_in_in: 7, height_in_in: 5, weight_volumetric_in: 1.81, actual_weight_in: 3.5}"));
        // metric false switches the unit to inches without a radio click, and the fields keep the
        // item's inch values rather than Small's metric ones.
        open(new Intent(app, VolumetricActivity.class).putExtra("order", order).putExtra("edit", true).putExtra("item", item));
        assertEquals("in", text(R.id.tv_measure_length));
        assertEquals("9.0 7.0 5.0 3.5 3.5", text(R.id.et_length) + " " + text(R.id.et_width) + " "
                + text(R.id.et_height) + " " + text(R.id.et_weight) + " " + text(R.id.et_volum_weight));
        // Done finishes at once on this international order, and the saved selected weight of 3.5
        // is not rounded up.
        activity.findViewById(R.id.btn_done).performClick();
        JSONObject saved = savedItem((OrderNew) shadowOf(activity).getResultIntent().getSerializableExtra("order"));
        assertEquals("IMPERIAL", saved.getString("measure"));
        assertEquals(9.0, saved.getDouble("length_in_in"), 0);
        assertEquals(3.5, saved.getDouble("actual_weight_in"), 0);
        assertEquals(3.5, saved.getDouble("selected_weight"), 0);
    }

    @Test
    public void arrowAndEditedDimensionBeforeSizesArriveKeepScreenUp() throws Exception {
        // The stand-in answers nothing while the test holds it, so the sizes are not in yet.
        synchronized (backend) {
            // The arrow is clicked before any size has arrived, and the screen stays on its first
            // title without sending a request.
            activity = Robolectric.buildActivity(VolumetricActivity.class,
                    new Intent(app, VolumetricActivity.class).putExtra("order", order("AE", "AE", "{}"))).setup().get();
            activity.findViewById(R.id.imageButtonRight).performClick();
        }
        // Once the backend is released, the delayed sizes arrive.
        settle();
        assertEquals("Small", text(R.id.tv_title_package));
        assertEquals(0, volumetricRequests());

        // An edited item's changed dimension asks for its weight while no sizes are in.
        backend.failWith("/api/v1/parcel-sizes", 500, "Sizes unavailable");
        VolumetricWeightItem item = new VolumetricWeightItem(new JSONObject("{id: 2, name: 'Medium', metric: true,"
                + " length_in_sm: 30, width_in_sm: 20, height_in_sm: 10, weight_volumetric_sm: 1.2, actual_weight_sm: 5}"));
        open(new Intent(app, VolumetricActivity.class).putExtra("order", order("AE", "GB", "{}")).putExtra("edit", true).putExtra("item", item));
        type(R.id.et_length, "40");
        type(R.id.et_width, "");
        settle();
        assertEquals(1, volumetricRequests());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void termsLinksOpenTermsScreenWithStandInTextElseTheUrl() throws Exception {
        open(order("AE", "AE", "{}"));
        // Texts and links share an order: the first link opens the terms variant with isTerms
        // true, the second the prohibited one.
        String[] texts = {"Terms and conditions", "Prohibited items"};
        int[] links = {R.id.termsLinkImage, R.id.prohibitedLinkImage};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(links[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(TermsConditionActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i == 0, intent.getBooleanExtra("isTerms", false));
            // The terms screen is built from the captured intent so the HTML it loads into its web
            // view can be checked.
            Activity terms = Robolectric.buildActivity(TermsConditionActivity.class, intent).setup().get();
            WebView web = terms.findViewById(R.id.terms_web_view);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(texts[i]));
        }
        // An intent with only a url and no HTML makes the screen load that url instead.
        Intent noHtml = new Intent(app, TermsConditionActivity.class).putExtra("url", "https://example.com/t");
        Activity terms = Robolectric.buildActivity(TermsConditionActivity.class, noHtml).setup().get();
        assertEquals("https://example.com/t", shadowOf((WebView) terms.findViewById(R.id.terms_web_view)).getLastLoadedUrl());
    }

    @Test
    public void failedLoadsShowServerMessageOrNoConnection() throws Exception {
        // The server's own error message is the one toasted.
        backend.failWith("/api/v1/parcel-sizes", 500, "Sizes unavailable");
        open(order("AE", "AE", "{}"));
        assertEquals("Sizes unavailable", ShadowToast.getTextOfLatestToast());
        // With no sizes loaded, the arrow and Done show no new toast, so the count stays at 1, and
        // the screen stays open.
        click(R.id.imageButtonRight);
        click(R.id.btn_done);
        assertFalse(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());

        // A stopped backend cannot be reached, so the toast shows the no-connection string instead
        // of a server message.
        backend.stop();
        open(order("AE", "AE", "{}"));
        assertEquals(activity.getString(R.string.no_internet_con), ShadowToast.getTextOfLatestToast());
    }
}
