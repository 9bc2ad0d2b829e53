/*
 * Runs the package step of building an order: the user picks a package preset from a
 * server-supplied carousel, adjusts its dimensions and actual weight in metric or imperial units,
 * and enters item value, description, piece count and two terms checkboxes. Each dimension or
 * weight change asks the server to recalculate the volumetric weight, and the larger of actual and
 * volumetric weight is shown as the chargeable figure. onCreate reads the order and edit flag from
 * the intent and starts the weight-list and terms requests. Their callbacks build the carousel and
 * set which links are shown and required. The fields selectedItem, weightItems and currentIndex
 * are shared by every listener and callback. Done validates the input, writes everything into the
 * order and returns it as the activity result.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TermsModel;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TermsConditionActivity;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class VolumetricActivity extends DialogFragmentActivity implements View.OnClickListener {
    /**
     * Tolerance used by the dimension focus listeners to decide whether a typed value differs from
     * the stored one; at 1e-7, typing "30" over a stored 30.0 counts as unchanged and sends no
     * request.
     */
    private static Double EPSILON = 0.0000001d;
    /**
     * These three static fields are filled from the COD_TERMS entry in getTerms; being static,
     * they belong to the class rather than to one screen instance, and they keep these defaults
     * until a terms response arrives.
     */
    public static String codTermsText = "";
    public static boolean codTermsVisible = true;
    public static boolean codTermsRequired = false;
    @BindView(R.id.btn_done)
    Button btn_done;
    @BindView(R.id.carouselView)
    CarouselView carouselView;
    /**
     * Position in weightItems of the preset on screen; the arrows, the carousel page listener and
     * setupCarousel move it, and the volumetric callback writes results back to the list entry at
     * this index.
     */
    private Integer currentIndex = 0;
    @BindView(R.id.et_height)
    MaterialEditText et_height;
    @BindView(R.id.et_invoice)
    MaterialEditText et_invoice;
    @BindView(R.id.et_item_box_count)
    MaterialEditText et_item_box_count;
    @BindView(R.id.et_item_desc)
    MaterialEditText et_item_desc;
    @BindView(R.id.et_item_value)
    MaterialEditText et_item_value;
    @BindView(R.id.et_length)
    MaterialEditText et_length;
    @BindView(R.id.et_volum_weight)
    MaterialEditText et_volum_weight;
    @BindView(R.id.et_weight)
    MaterialEditText et_weight;
    @BindView(R.id.et_width)
    MaterialEditText et_width;
    /**
     * Number of presets, set from the list size on success and reset to 0 on failure; the right
     * arrow compares against it as its upper bound.
     */
    private Integer itemCount = 0;
    @BindView(R.id.imageButtonLeft)
    ImageButton imageButtonLeft;
    @BindView(R.id.imageButtonRight)
    ImageButton imageButtonRight;
    /**
     * True when the intent's "edit" extra asks to reopen an existing item, in which case the
     * carousel is populated from that item instead of the first preset.
     */
    private Boolean isEditMode;
    @BindView(R.id.llHeight)
    LinearLayout llHeight;
    @BindView(R.id.llItemValue)
    LinearLayout llItemValue;
    @BindView(R.id.llLength)
    LinearLayout llLength;
    @BindView(R.id.llWidth)
    LinearLayout llWidth;
    @BindView(R.id.main_content)
    View mainContent;
    /**
     * Order passed in under "order"; isDomestic reads its addresses, and saveItemAndFinish writes
     * the package data into it before returning it.
     */
    private OrderNew order;
    @BindView(R.id.rb_cm_kg)
    RadioButton rb_cm_kg;
    @BindView(R.id.rb_inches)
    RadioButton rb_inches;
    @BindView(R.id.rg_unit_measure)
    RadioGroup rg_unit_measure;
    @BindView(R.id.scrollpage)
    NestedScrollView scrollpage;
    /**
     * Item whose values are being edited; selectItem makes it the list entry itself, so setter
     * calls also change that entry, while a volumetric response or edit mode can make it a
     * separate object.
     */
    private VolumetricWeightItem selectedItem;
    private GetTermsTask termsTask;
    private List<TermsModel> termsList;
    @BindView(R.id.tv_measure_height)
    TextView tv_measure_height;
    @BindView(R.id.tv_measure_length)
    TextView tv_measure_length;
    @BindView(R.id.tv_measure_volum_weight)
    TextView tv_measure_volum_weight;
    @BindView(R.id.tv_measure_weight)
    TextView tv_measure_weight;
    @BindView(R.id.tv_measure_width)
    TextView tv_measure_width;
    @BindView(R.id.tv_title__vol_weight)
    TextView tv_title__vol_weight;
    @BindView(R.id.tv_title_height)
    TextView tv_title_height;
    @BindView(R.id.tv_title_length)
    TextView tv_title_length;
    @BindView(R.id.tv_title_measure)
    TextView tv_title_measure;
    @BindView(R.id.tv_title_package)
    TextView tv_title_package;
    @BindView(R.id.tv_title_weight)
    TextView tv_title_weight;
    @BindView(R.id.tv_title_width)
    TextView tv_title_width;
    @BindView(R.id.card_view_terms)
    CardView card_view_terms;
    @BindView(R.id.chbNotProhibited)
    CheckBox chbNotProhibited;
    @BindView(R.id.chbCodTerms)
    CheckBox chbCodTerms;
    @BindView(R.id.ll_hideable_part)
    LinearLayout ll_hideable_part;
    private GetVolumetricWeightTask volumetricWeightTask;
    private GetWeightListTask weightListTask;
    private List<VolumetricWeightItem> weightItems;

    @BindView(R.id.prohibitedViewLayout)
    RelativeLayout prohibitedViewLayout;

    @BindView(R.id.prohibitedLinkImage)
    ImageView prohibitedLinkImage;

    @BindView(R.id.termsViewLayout)
    RelativeLayout termsViewLayout;

    @BindView(R.id.termsLinkImage)
    ImageView termsLinkImage;

    /**
     * Both flags start as true, so validateInput demands both checkboxes until a terms response
     * marks either as optional.
     */
    private boolean termsRequired = true;
    private boolean prohibitedRequired = true;
    /**
     * HTML bodies for the terms and prohibited-items screens, passed as the "html" extra; they
     * stay empty until getTerms succeeds.
     */
    private String termsText = "";
    private String prohibitedText = "";


    /**
     * No result is set on this path, so the caller gets Activity.RESULT_CANCELED and no updated
     * order.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Done only saves when validateInput passes; the arrows step one preset at a time within the
     * list bounds and then ask the server for the new preset's volumetric weight, and the two link
     * images open the terms screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                if (validateInput()) {
                    saveItemAndFinish();
                    return;
                }
                return;
            case R.id.imageButtonLeft:
                // With currentIndex at 0 this test fails, so the left arrow does nothing at the
                // first preset.
                if (currentIndex - 1 >= 0) {
                    currentIndex = currentIndex - 1;
                    selectItem(currentIndex);
                    getChargeableVolumetricWeight();
                }
                return;
            case R.id.imageButtonRight:
                // itemCount stays 0 until the weight-list request succeeds.
                if (currentIndex + 1 < itemCount) {
                    // For example, with three presets and currentIndex at 2, the test 3 < 3 fails
                    // and the right arrow does nothing.
                    currentIndex = currentIndex + 1;
                    selectItem(currentIndex);
                    getChargeableVolumetricWeight();
                }
                return;
            case R.id.termsLinkImage:
                // The terms screen gets both the link string resource and the HTML from the
                // PUBLIC_TERMS entry; isTerms true marks it as the terms variant.
                String terms = getString(R.string.volumetric_terms_conditions_link);
                Intent intent = new Intent(VolumetricActivity.this, TermsConditionActivity.class);
                intent.putExtra("url",terms);
                intent.putExtra("html",termsText);
                intent.putExtra("isTerms",true);
                startActivity(intent);
                break;
            case R.id.prohibitedLinkImage:
                // Same extras as the terms link, filled from the PUBLIC_PROHIBITS entry, with
                // isTerms false.
                String termsProhibited = getString(R.string.prohibited_items_condition_link);
                Intent intentProhibited = new Intent(VolumetricActivity.this, TermsConditionActivity.class);
                intentProhibited.putExtra("url",termsProhibited);
                intentProhibited.putExtra("html",prohibitedText);
                intentProhibited.putExtra("isTerms",false);
                startActivity(intentProhibited);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout direction is set on the decor view before setContentView, so an "ar" locale
        // lays the screen out right to left and any other value, including null, gives left to
        // right.
        String locale = PreferenceUtils.getLocale();

        if ("ar".equals(locale)) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Views exist only after this inflation, so ButterKnife.bind must follow it and every use
        // of the bound fields must come later.
        setContentView( R.layout.package_menu_view_new);
        ButterKnife.bind(this);
        setupViews();
        Toolbar toolbar = (Toolbar) findViewById( R.id.screen_default_toolbar );
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle( R.string.what_are_we_shipping);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The order must be present; isDomestic, populateFromItem, validateInput and
        // saveItemAndFinish all dereference it.
        order = (OrderNew) getSerializableExtra("order");
        // The "item" extra is read only in edit mode; otherwise selectedItem stays null until
        // selectItem picks a preset.
        isEditMode = Boolean.valueOf(getIntent().getBooleanExtra("edit", false));
        if (isEditMode.booleanValue()) {
            selectedItem = (VolumetricWeightItem) getIntent().getSerializableExtra("item");
        }
        // The preset list drives the carousel and the first selection; until its success callback
        // runs, weightItems is null and selectItem does nothing.
        getWeightList();
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tv_title_package, tv_title_measure, tv_title_length, et_length, tv_title_width, et_width, tv_title_height, et_height, tv_title_weight, et_weight, et_item_value, et_item_desc, et_invoice, chbCodTerms,chbNotProhibited, tv_title__vol_weight, et_volum_weight, tv_measure_volum_weight, et_item_box_count);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", rb_cm_kg, rb_inches, tv_measure_length, tv_measure_width, tv_measure_height, tv_measure_weight, btn_done);
        imageButtonLeft.setOnClickListener(this);
        imageButtonRight.setOnClickListener(this);
        btn_done.setOnClickListener(this);

        termsLinkImage.setOnClickListener(this);
        prohibitedLinkImage.setOnClickListener(this);

        // The terms card is always shown; getTerms later shows or hides the individual link rows
        // inside it.
        card_view_terms.setVisibility(View.VISIBLE);
        // Both unit choices relabel the fields and reload the current preset in the new unit;
        // selectItem also sets the preset's metric flag and replaces selectedItem with the list
        // entry.
        rg_unit_measure.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_cm_kg:
                        updateUnitLabels();
                        selectItem(currentIndex);
                        return;
                    case R.id.rb_inches:
                        updateUnitLabels();
                        selectItem(currentIndex);
                        return;
                    default:
                        return;
                }
            }
        });
        // Length, width and height share one pattern: when focus leaves a field, the typed value
        // is stored in the active unit's field only if it differs from the stored one, and only
        // then is a recalculation requested.
        et_length.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (selectedItem == null) {
                        return;
                    }
                    // An empty field is skipped, leaving the stored dimension as it was.
                    if (!TextUtils.isEmpty(et_length.getText())) {
                        Double typed = Double.valueOf(et_length.getText().toString());
                        // With cm/kg checked, a stored length of 40.0 and typed "45", the values
                        // differ, so the metric length becomes 45.0 and the server is asked again;
                        // with inches checked, the imperial length is compared instead.
                        if (rb_cm_kg.isChecked() && !isNearlyEqual(selectedItem.getLengthInSM().doubleValue(), typed.doubleValue(), EPSILON.doubleValue())) {
                            selectedItem.setLengthInSM(typed);
                            getChargeableVolumetricWeight();
                        } else if (rb_inches.isChecked() && !isNearlyEqual(selectedItem.getLengthInIN().doubleValue(), typed.doubleValue(), EPSILON.doubleValue())) {
                            selectedItem.setLengthInIN(typed);
                            getChargeableVolumetricWeight();
                        }
                    }
                }
            }
        });
        et_width.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (selectedItem == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(et_width.getText())) {
                        Double typed = Double.valueOf(et_width.getText().toString());
                        if (rb_cm_kg.isChecked() && !isNearlyEqual(selectedItem.getWidthInSM().doubleValue(), typed.doubleValue(), EPSILON.doubleValue())) {
                            selectedItem.setWidthInSM(typed);
                            getChargeableVolumetricWeight();
                        } else if (rb_inches.isChecked() && !isNearlyEqual(selectedItem.getWidthInIN().doubleValue(), typed.doubleValue(), EPSILON.doubleValue())) {
                            selectedItem.setWidthInIN(typed);
                            getChargeableVolumetricWeight();
                        }
                    }
                }
            }
        });
        et_height.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (selectedItem == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(et_height.getText())) {
                        Double typed = Double.valueOf(et_height.getText().toString());
                        if (rb_cm_kg.isChecked() && !isNearlyEqual(selectedItem.getHeightInSM().doubleValue(), typed.doubleValue(), EPSILON.doubleValue())) {
                            selectedItem.setHeightInSM(typed);
                            getChargeableVolumetricWeight();
                        } else if (rb_inches.isChecked() && !isNearlyEqual(selectedItem.getHeightInIN().doubleValue(), typed.doubleValue(), EPSILON.doubleValue())) {
                            selectedItem.setHeightInIN(typed);
                            getChargeableVolumetricWeight();
                        }
                    }
                }
            }
        });
        // Done on the box-count field scrolls the page down and hides the keyboard, consuming the
        // action.
        et_item_box_count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any action other than Done returns false and gets the default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // getBottom is the view's bottom edge in its parent's coordinates, passed as the
                // scroll target.
                scrollpage.scrollTo(0, scrollpage.getBottom());
                ApiUtils.hideKeyboard(et_item_box_count);
                return true;
            }
        });
        et_height.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Focus moves from height to weight explicitly.
                if (actionId != EditorInfo.IME_ACTION_NEXT) {
                    return false;
                }
                et_weight.requestFocus();
                return true;
            }
        });
        // Next on the weight field refreshes the chargeable display and moves on to item value;
        // with no selected item it returns false so the default handling runs.
        et_weight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_NEXT) {
                    return false;
                }
                if (selectedItem == null) {
                    return false;
                }
                // An empty weight becomes "0", so the comparison shows the volumetric weight: 0
                // against a volumetric 2.5 displays 2.5, or 3 for a domestic order.
                if (TextUtils.isEmpty(et_weight.getText())) {
                    et_weight.setText("0");
                }
                // The volumetric weight is taken from the selected item in the unit of the checked
                // radio button.
                updateVolumetricWeight(et_weight.getText().toString(), String.valueOf(rb_cm_kg.isChecked() ? selectedItem.getWeightVolumetricSM() : selectedItem.getWeightVolumetricIN()));
                et_item_value.requestFocus();
                return true;
            }
        });
        // Losing focus on weight refreshes the display, stores the actual weight in the active
        // unit and always requests a recalculation, even when the value did not change.
        et_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Double weight;
                    if (selectedItem == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(et_weight.getText())) {
                        updateVolumetricWeight(et_weight.getText().toString(), String.valueOf(rb_cm_kg.isChecked() ? selectedItem.getWeightVolumetricSM() : selectedItem.getWeightVolumetricIN()));
                    }
                    // Empty or unparsable text makes Double.valueOf throw NumberFormatException,
                    // so an empty weight is stored as 1.0.
                    try {
                        weight = Double.valueOf(et_weight.getText().toString());
                    } catch (NumberFormatException e) {
                        weight = Double.valueOf(1.0d);
                    }
                    if (rb_cm_kg.isChecked()) {
                        selectedItem.setActualWeightSM(weight);
                    } else {
                        selectedItem.setActualWeightIN(weight);
                    }
                    getChargeableVolumetricWeight();
                }
            }
        });

        // Terms are requested independently of the weight list; their callback only changes
        // visibility, texts and required flags.
        getTerms();
    }

    /**
     * Chooses the unit labels from the radio state: the sm and kg string resources when cm/kg is
     * checked, and the inches and pounds resources otherwise.
     */
    private void updateUnitLabels() {
        if (rb_cm_kg.isChecked()) {
            tv_measure_length.setText(R.string.units_measure_sm);
            tv_measure_height.setText(R.string.units_measure_sm);
            tv_measure_width.setText(R.string.units_measure_sm);
            tv_measure_weight.setText(R.string.units_measure_kg);
            tv_measure_volum_weight.setText(R.string.units_measure_kg);
            return;
        }
        tv_measure_length.setText(R.string.units_measure_inches);
        tv_measure_height.setText(R.string.units_measure_inches);
        tv_measure_width.setText(R.string.units_measure_inches);
        tv_measure_weight.setText(R.string.units_measure_pounds);
        tv_measure_volum_weight.setText(R.string.units_measure_pounds);
    }

    // Shows the larger of the actual and the volumetric weight; unparsable values count as 1.0.
    private void updateVolumetricWeight(String actualWeightString, String volWeightString) {
        // Both values start at 1.0 and keep it when parsing fails, so an empty string or "abc"
        // compares as 1.0.
        Double actualWeight = Double.valueOf(1.0d);
        try {
            actualWeight = Double.valueOf(actualWeightString);
        } catch (NumberFormatException e) {
        }
        Double volWeight = Double.valueOf(1.0d);
        try {
            volWeight = Double.valueOf(volWeightString);
        } catch (NumberFormatException e) {
        }

        // Strictly greater, so a tie shows the volumetric value; for actual 2.3 against volumetric
        // 1.8, a domestic order shows "3" (rounded up) and an international one shows "2.3".
        if (actualWeight.doubleValue() > volWeight.doubleValue()) {
            et_volum_weight.setText(isDomestic() ? String.valueOf((int) Math.ceil(actualWeight.doubleValue())) : String.valueOf(actualWeight));
            et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            return;
        }
        // Same rounding rule for the volumetric side: 4.1 becomes "5" domestically and stays "4.1"
        // otherwise.
        et_volum_weight.setText(isDomestic() ? String.valueOf((int) Math.ceil(volWeight.doubleValue())) : String.valueOf(volWeight));
        et_volum_weight.setTextColor(Color.parseColor("#F44336"));
    }

    /**
     * The exact-equality check comes first because equal infinities would otherwise give NaN from
     * the subtraction and compare as unequal. Otherwise the absolute difference must be strictly
     * below the tolerance; with EPSILON, 10.0 and 10.00000005 count as equal.
     */
    public static boolean isNearlyEqual(double a, double b, double tolerance) {
        if (a == b) {
            return true;
        }
        return Math.abs(a - b) < tolerance;
    }

    /**
     * Fills the form from the item being edited, in that item's own unit, plus the order's value,
     * note and piece count; with no edited item it does nothing, leaving the screen empty until a
     * page or arrow selects a preset.
     */
    private void populateFromItem() {
        if (this.selectedItem != null) {
            this.tv_title_package.setText(this.selectedItem.getName());
            if (this.selectedItem.getMetric()) {
                rb_cm_kg.setChecked(true);
                et_length.setText(this.selectedItem.getLengthInSM().toString());
                et_width.setText(this.selectedItem.getWidthInSM().toString());
                et_height.setText(this.selectedItem.getHeightInSM().toString());
                et_weight.setText(this.selectedItem.getActualWeightSM().toString());
                et_volum_weight.setText(this.selectedItem.getWeightVolumetricSM().toString());
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
                // The raw volumetric text set just above is replaced by the chargeable comparison,
                // which also applies domestic rounding.
                updateVolumetricWeight(this.selectedItem.getActualWeightSM().toString(), selectedItem.getWeightVolumetricSM().toString());
            } else {
                // Checking inches runs the unit listener's selectItem, which replaces selectedItem.
                VolumetricWeightItem editedItem = this.selectedItem;
                rb_inches.setChecked(true);
                this.selectedItem = editedItem;
                et_length.setText(this.selectedItem.getLengthInIN().toString());
                et_width.setText(this.selectedItem.getWidthInIN().toString());
                et_height.setText(this.selectedItem.getHeightInIN().toString());
                et_weight.setText(this.selectedItem.getActualWeightIN().toString());
                et_volum_weight.setText(this.selectedItem.getWeightVolumetricIN().toString());
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
                updateVolumetricWeight(this.selectedItem.getActualWeightIN().toString(), selectedItem.getWeightVolumetricIN().toString());
            }
            // Item value is shown through ApiUtils.formatDecimal, the same formatting the listener
            // below reapplies.
            et_item_value.setText(ApiUtils.formatDecimal(this.order.getItemValue()));


            // This listener is registered only in edit mode; on focus loss it reformats non-empty
            // item-value text through ApiUtils.formatDecimal.
            et_item_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (!TextUtils.isEmpty(et_item_value.getText())) {

                            String value = ApiUtils.formatDecimal(Double.valueOf(et_item_value.getText().toString()));
                            et_item_value.setText(value);

                        }
                    }
                }
            });


            // Description and piece count come back from the order, where saveItemAndFinish stored
            // them.
            et_item_desc.setText(this.order.getNote());
            et_item_box_count.setText(String.valueOf(this.order.getPieceCount()));
            // Both checkboxes start checked when an existing item is reopened.
            chbNotProhibited.setChecked(true);
            chbCodTerms.setChecked(true);
            updateUnitLabels();
            et_length.requestFocus();
        }
    }

    /**
     * Makes the preset at index the selected item and shows its values in the checked unit; index
     * must lie within the list, and nothing happens before the list has loaded.
     */
    private void selectItem(Integer index) {

        if (this.weightItems == null) {

            return;
        }
        // selectedItem becomes the list element itself, discarding any separate object it held,
        // such as an edited item or a server response.
        VolumetricWeightItem wi = this.weightItems.get(index.intValue());
        this.selectedItem = wi;
        this.carouselView.setCurrentItem(index.intValue());
        this.tv_title_package.setText(wi.getName());
        // The metric flag follows the radio button, and getChargeableVolumetricWeight and its
        // callback rely on it to pick the unit to update.
        if (rb_cm_kg.isChecked()) {
            this.selectedItem.setMetric(Boolean.valueOf(true));
            et_length.setText(wi.getLengthInSM().toString());
            et_width.setText(wi.getWidthInSM().toString());
            et_height.setText(wi.getHeightInSM().toString());
            // With no actual weight typed, the preset's volumetric weight is shown alone, rounded
            // up for domestic orders (4.2 shows "5"); otherwise the typed weight is compared
            // against it.
            if (TextUtils.isEmpty(et_weight.getText())) {
                this.et_volum_weight.setText(isDomestic() ? String.valueOf((int) Math.ceil(wi.getWeightVolumetricSM().doubleValue())) : String.valueOf(wi.getWeightVolumetricSM()));
                this.et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            } else {
                updateVolumetricWeight(et_weight.getText().toString(), wi.getWeightVolumetricSM().toString());
            }
        } else {
            this.selectedItem.setMetric(Boolean.valueOf(false));
            et_length.setText(wi.getLengthInIN().toString());
            et_width.setText(wi.getWidthInIN().toString());
            et_height.setText(wi.getHeightInIN().toString());
            if (TextUtils.isEmpty(et_weight.getText())) {
                this.et_volum_weight.setText(isDomestic() ? String.valueOf((int) Math.ceil(wi.getWeightVolumetricIN().doubleValue())) : String.valueOf(wi.getWeightVolumetricIN()));
                this.et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            } else {
                updateVolumetricWeight(et_weight.getText().toString(), wi.getWeightVolumetricIN().toString());
            }
        }
    }

    // Compares country codes, falling back to country ids when a code is missing.
    private boolean isDomestic() {
        // Country ids are compared only when either country code is null; for example, codes "AE"
        // and "AE" make the order domestic, and this result drives both rounding and the flag sent
        // to the server.
        if (this.order.getSenderAddres().getCountryCode() == null || this.order.getRecipientAddress().getCountryCode() == null) {
            return this.order.getSenderAddres().getCountryId().equals(this.order.getRecipientAddress().getCountryId());
        }
        return this.order.getSenderAddres().getCountryCode().equals(this.order.getRecipientAddress().getCountryCode());
    }

    /**
     * Sends the selected item, marked domestic or not, to the server for a volumetric weight;
     * selectedItem must be non-null here.
     */
    private void getChargeableVolumetricWeight() {
        this.selectedItem.setDomestic(isDomestic());
        this.volumetricWeightTask = new GetVolumetricWeightTask(client, this,
                this.selectedItem) {
            // Request errors show the server message, I/O failures including timeouts show the
            // no-connection text, and anything else shows the generic error.
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    ToastUtils.showText(VolumetricActivity.this, e.getMessage());
                } else if ((e instanceof SocketTimeoutException) || (e instanceof IOException)) {
                    ToastUtils.showResource(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showResource(VolumetricActivity.this, R.string.error);
                }
            }

            // A null response changes nothing; otherwise the response becomes selectedItem.
            protected void onSuccess(VolumetricWeightItem item) {
                super.onSuccess(item);
                if (item != null) {
                    selectedItem = item;
                    // Before the weight list is in (edit mode), the server result stays the
                    // selected item; there is no list entry to update yet.
                    if (VolumetricActivity.this.weightItems == null) {
                        return;
                    }
                    // Only the volumetric weight and dimensions of the response's unit are copied
                    // into the list entry at currentIndex, so values of the other unit stay as
                    // they were.
                    VolumetricWeightItem wi = VolumetricActivity.this.weightItems.get(currentIndex);
                    if (VolumetricActivity.this.selectedItem.getMetric()) {
                        wi.setWeightVolumetricSM(item.getWeightVolumetricSM());
                        wi.setWidthInSM(VolumetricActivity.this.selectedItem.getWidthInSM());
                        wi.setHeightInSM(VolumetricActivity.this.selectedItem.getHeightInSM());
                        wi.setLengthInSM(VolumetricActivity.this.selectedItem.getLengthInSM());
                        wi.setMetric(VolumetricActivity.this.selectedItem.getMetric());
                    } else {
                        wi.setWeightVolumetricIN(item.getWeightVolumetricIN());
                        wi.setWidthInIN(VolumetricActivity.this.selectedItem.getWidthInIN());
                        wi.setHeightInIN(VolumetricActivity.this.selectedItem.getHeightInIN());
                        wi.setLengthInIN(VolumetricActivity.this.selectedItem.getLengthInIN());
                        wi.setMetric(VolumetricActivity.this.selectedItem.getMetric());
                    }

                    // Reselecting makes the updated list entry the selected item again and redraws
                    // the fields and chargeable weight from it.
                    selectItem(currentIndex);
                }
            }
        };
        // Starts the request; its results come back through the overridden onSuccess and
        // onException.
        this.volumetricWeightTask.get();
    }

    /**
     * Loads the terms entries and applies each known type by case-insensitive match; an entry of
     * any other type is ignored, and when a type repeats, the later entry wins.
     */
    private void getTerms() {
        this.termsTask = new GetTermsTask(client, this) {
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    ToastUtils.showText(VolumetricActivity.this, e.getMessage());
                } else if ((e instanceof SocketTimeoutException) || (e instanceof IOException)) {
                    ToastUtils.showResource(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showResource(VolumetricActivity.this, R.string.error);
                }
            }

            protected void onSuccess(List<TermsModel> termsModels) {
                super.onSuccess(termsModels);
                // Each link row is shown or hidden by the entry's visibility flag, and its
                // required flag feeds validateInput.
                termsList = termsModels;
                for (TermsModel models : termsModels) {

                    if (models.getTerms_type().equalsIgnoreCase("PUBLIC_TERMS")) {

                        if(models.isVisible()){
                            termsViewLayout.setVisibility(View.VISIBLE);
                        }else {
                            termsViewLayout.setVisibility(View.GONE);
                        }

                        termsRequired = models.isRequired();
                        termsText =models.getTerms();
                    }
                    if (models.getTerms_type().equalsIgnoreCase("PUBLIC_PROHIBITS")) {

                        if(models.isVisible()){
                            prohibitedViewLayout.setVisibility(View.VISIBLE);
                        }else {
                            prohibitedViewLayout.setVisibility(View.GONE);
                        }

                        prohibitedText =models.getTerms();
                        prohibitedRequired = models.isRequired();
                    }
                    // COD terms are not shown on this screen; they are stored only in the static
                    // fields.
                    if (models.getTerms_type().equalsIgnoreCase("COD_TERMS")) {
                        VolumetricActivity.codTermsVisible = models.isVisible();
                        VolumetricActivity.codTermsText = models.getTerms();
                        VolumetricActivity.codTermsRequired = models.isRequired();
                    }
                }
            }
        };
        this.termsTask.get();
    }

    /**
     * Loads the presets that feed the carousel.
     */
    private void getWeightList() {
        this.weightListTask = new GetWeightListTask(client, this) {
            protected void onException(Exception e) {
                super.onException(e);
                // Resetting the count on failure keeps the right arrow inert.
                itemCount = 0;
                if (e instanceof RequestException) {
                    ToastUtils.showText(VolumetricActivity.this, e.getMessage());
                } else if ((e instanceof SocketTimeoutException) || (e instanceof IOException)) {
                    ToastUtils.showResource(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showResource(VolumetricActivity.this, R.string.error);
                }
            }

            // Each successful load starts again at the first preset; in edit mode, setupCarousel
            // then moves currentIndex to the edited item's entry.
            protected void onSuccess(List<VolumetricWeightItem> volumetricWeightItems) {
                super.onSuccess(volumetricWeightItems);
                weightItems = volumetricWeightItems;
                itemCount = volumetricWeightItems.size();
                currentIndex = 0;
                setupCarousel();
            }
        };
        this.weightListTask.get();
    }

    /**
     * Builds the carousel pages from the preset list and then fills the form, either from the
     * edited item or from the first preset.
     */
    private void setupCarousel() {
        List<SelectItem> mySimpleItems = new ArrayList();
        for (int i = 0; i < this.weightItems.size(); i++) {
            // Each page's id is its list position, and the image URL is carried in the
            // SelectItem's name slot, which the image listener reads back.
            mySimpleItems.add(new SelectItem(Long.valueOf(i), this.weightItems.get(i).getImageUrl()));
            // Matching by id puts the carousel on the edited item's preset; with no match,
            // currentIndex stays 0.
            if (this.selectedItem != null && this.weightItems.get(i).getId().equals(this.selectedItem.getId())) {
                this.currentIndex = Integer.valueOf(i);
            }
        }
        // Picasso loads each page's image, and CENTER_INSIDE scaling is applied only after a
        // successful load; a failed load leaves the view unchanged.
        this.carouselView.setImageListener((position, view) -> {
            Picasso.with(getApplicationContext()).load(mySimpleItems.get(position).getName()).into(view, new Callback() {
                public void onSuccess() {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                public void onError() {
                }
            });
        });
        this.carouselView.setVisibility(View.VISIBLE);
        // The page count comes from itemCount, which onSuccess set to the same list size.
        this.carouselView.setPageCount(this.itemCount.intValue());
        this.carouselView.setCurrentItem(this.currentIndex.intValue());
        // Swiping keeps currentIndex in step and reselects the preset, but unlike the arrows it
        // does not request a new volumetric weight.
        this.carouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                currentIndex = Integer.valueOf(position);
                selectItem(currentIndex);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // In edit mode the edited item stays selected instead of being replaced by the list entry.
        if (this.isEditMode.booleanValue()) {
            populateFromItem();
        } else {
            selectItem(currentIndex);
        }
    }

    /**
     * Copies the form into the selected item and the order, returns the order and closes the
     * screen; it runs only after validateInput has passed.
     */
    private void saveItemAndFinish() {
        // Moving focus first makes the weight and dimension fields lose focus, so their listeners
        // store any typed value before it is read below.
        et_item_value.requestFocus();
        if (rb_cm_kg.isChecked()) {
            this.selectedItem.setActualWeightSM(Double.valueOf(et_weight.getText().toString()));
            this.selectedItem.setMeasure("METRIC");
            // The selected weight is parsed from the displayed chargeable figure, so a domestic
            // display of "3" is saved as 3.0.
            this.selectedItem.setSelectedWeight(Double.valueOf(et_volum_weight.getText().toString()));
        } else {
            this.selectedItem.setActualWeightIN(Double.valueOf(et_weight.getText().toString()));
            this.selectedItem.setMeasure("IMPERIAL");
            this.selectedItem.setSelectedWeight(Double.valueOf(et_volum_weight.getText().toString()));
        }
        this.selectedItem.setTerms(this.chbCodTerms.isChecked());
        this.selectedItem.setProhibited(this.chbNotProhibited.isChecked());
        this.order.setVolumetricWeightItem(this.selectedItem);
        // Empty item value is saved as 0.0; otherwise the parsed value is rounded through
        // ApiUtils.roundDecimal. Empty description becomes "" and empty box count becomes 0.
        this.order.setItemValue(TextUtils.isEmpty(et_item_value.getText()) ? 0.0d : ApiUtils.roundDecimal(Double.valueOf(et_item_value.getText().toString()).doubleValue()).doubleValue());
        this.order.setNote(TextUtils.isEmpty(et_item_desc.getText()) ? "" : et_item_desc.getText().toString());
        this.order.setPieceCount(TextUtils.isEmpty(et_item_box_count.getText()) ? 0 : Integer.valueOf(et_item_box_count.getText().toString()).intValue());
        Intent data = new Intent();
        data.putExtra("order", this.order);
        // The updated order is returned under the "order" key.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which focuses the field or shows
     * a message: a selected item, the actual weight, the item value unless the order is UAE, then
     * each checkbox whose required flag is set.
     */
    private boolean validateInput() {
        if (this.selectedItem == null) {
            return false;
        }
        if (TextUtils.isEmpty(et_weight.getText())) {
            et_weight.requestFocus();
            ToastUtils.showResource(this, R.string.please_enter_actual_weight);
            return false;
        } else if (!this.order.getIsUAE() && TextUtils.isEmpty(et_item_value.getText())) {
            et_item_value.requestFocus();
            ToastUtils.showResource(this, R.string.please_enter_item_value);
            return false;
        } else if (this.termsRequired && !this.chbCodTerms.isChecked()) {
            ToastUtils.showResource(this, R.string.please_check_terms);
            return false;
        } else if (!this.prohibitedRequired || this.chbNotProhibited.isChecked()) {
            return true;
        } else {
            ToastUtils.showResource(this, R.string.please_check_prohibited);
            return false;
        }
    }

    /**
     * The volumetric, weight-list and terms tasks are cancelled so their callbacks do not update
     * this screen after it is gone.
     */
    protected void onDestroy() {
        if (this.volumetricWeightTask != null) {
            this.volumetricWeightTask.cancel();
        }
        if (this.termsTask != null) {
            this.termsTask.cancel();
        }
        if (this.weightListTask != null) {
            this.weightListTask.cancel();
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen like back does.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    private void setupViews() {

    }
}
