/*
 * Shows the payment breakdown of one order passed in as a serialized argument and lets the user
 * start a PayPal payment for it. newInstance stores the order in the arguments, and onViewCreated
 * binds the views, sets their font, reads the order back and calls updatePaymentViews.
 * updatePaymentViews fills the status, payer, promo, service, cash-on-delivery and total rows from
 * the order's charge items. Tapping the pay button runs a payment-creation task whose success
 * opens PayPalActivity with request code 11. When that returns OK, onActivityResult refreshes and
 * finishes the host activity; codPaid and servicePaid carry the paid flags from the charge loop to
 * the overall status decision.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.OrderCreatePaymentNewTask;
import com.miretor.wings.ui.order.PayPalActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ComplatedOrderPaymentDetailsNewFragment extends DialogFragment implements Constants, CompoundButton.OnCheckedChangeListener, RoutingListener, View.OnClickListener {

    /**
     * Set only inside the charge-item loop of updatePaymentViews and read right after it; because
     * they are fields, a call whose order has no SERVICE or COD item keeps the flag from the
     * previous call, or false on the first.
     */
    private boolean codPaid = false;
    private boolean servicePaid = false;

    /**
     * Null until onViewCreated reads it from the arguments; updatePaymentViews does nothing while
     * it is null.
     */
    OrderNew order;

    @BindView(R.id.orderStatusNameId)
    TextView orderStatusName;
    @BindView(R.id.ifNotRecipMessage_payment)
    TextView ifNotRecipMessage_payment;
    @BindView(R.id.payButton)
    Button payButton;
    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;
    @BindView(R.id.cashStatus)
    TextView cashStatus;
    @BindView(R.id.paymentDoneText)
    TextView doneBy;
    @BindView(R.id.collectCashData)
    TextView collectCashData;
    @BindView(R.id.paymentStatusServiceButton)
    TextView paymentStatusServiceButton;
    @BindView(R.id.transportData)
    TextView transportData;
    @BindView(R.id.promoData)
    TextView promoCod;
    @BindView(R.id.statusData)
    TextView statusData;
    @BindView(R.id.totalData)
    TextView totalData;
    @BindView(R.id.promoCodeRow)
    TableRow promoCodRow;
    @BindView(R.id.codRow)
    TableRow codRow;
    @BindView(R.id.codLine)
    TableRow codLine;
    @BindView(R.id.promoCodLine)
    TableRow promoCodLine;
    @BindView(R.id.paymentStatusCODButton)
    TextView paymentStatusCODButton;

    //-----------------------------Get Fonts--------------------------
    @BindView(R.id.viewHistoryTitle)
    TextView viewHistoryTitle;
    @BindView(R.id.paymentInfoTitle)
    TextView paymentInfoTitle;
    @BindView(R.id.promoTitle)
    TextView promoTitle;
    @BindView(R.id.ifNotTitle)
    TextView ifNotTitle;
    @BindView(R.id.serviceChargeTitle)
    TextView serviceChargeTitle;
    @BindView(R.id.paymentTypeTitle)
    TextView paymentTypeTitle;
    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;
    @BindView(R.id.codTitle)
    TextView codTitle;
    @BindView(R.id.statusTitle)
    TextView statusTitle;
    @BindView(R.id.totalTitle)
    TextView totalTitle;

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
    }

    @Override
    public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route) {
    }

    @Override
    public void onRoutingFailure() {
    }

    @Override
    public void onRoutingStart() {
    }

    /**
     * The host must be a DialogFragmentActivity, otherwise the cast throws ClassCastException.
     */
    private void refreshParentActivity() {
        ((DialogFragmentActivity) getActivity()).refresh();
    }

    /**
     * The order travels as a Serializable under the key "order", the same key onViewCreated reads,
     * so it survives the fragment being recreated from its arguments.
     */
    public static ComplatedOrderPaymentDetailsNewFragment newInstance(OrderNew order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        ComplatedOrderPaymentDetailsNewFragment fragment = new ComplatedOrderPaymentDetailsNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the server to create a PAYPAL payment for the current order; only on success does the
     * PayPal screen open, so a failed request leaves the user here with a toast.
     */
    private void startPayPalPayment() {
        new OrderCreatePaymentNewTask(getActivity(), userService, order, PaymentType.PAYPAL) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Server-side rejections show the server's own message, timeouts and other I/O
                // failures show the no-internet text, and anything else shows the generic error.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showText(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), requestException.getMessage()); } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showResource(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), R.string.no_internet_con); } else {
                    ToastUtils.showResource(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), R.string.error); }
            }
            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);

                // The order returned by the server, not the field, is handed to PayPalActivity;
                // the request code 11 is the one onActivityResult checks, and starting it from the
                // fragment routes the result back here.
                Intent paypal = new Intent(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), PayPalActivity.class);
                paypal.putExtra("order", order);
                ComplatedOrderPaymentDetailsNewFragment.this.startActivityForResult(paypal, 11);
            }
        }.start();
    }

    private void updatePaymentViews() {
        // Runs only once the order is loaded and the fragment is attached, because every step
        // below touches views and getActivity().
        if (order != null && isUsable() && isAdded()) {
            // The pay button appears only for an unpaid PAYPAL or CREDIT_CARD order whose payment
            // is not blocked. An UNASSIGNED order then shows the payment-pending label, or the
            // literal "NEW" otherwise; every other status is labelled by OrderUtil.setStatus.
            if (order.getStatus() == OrderStatus.UNASSIGNED) {
                if (!order.isPaid() && (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) && !order.isPaymentBlocked()) {
                    orderStatusName.setText(R.string.status_payment_pending);
                    payButton.setVisibility(View.VISIBLE);
                } else {
                    orderStatusName.setText("NEW");
                    payButton.setVisibility(View.GONE);
                }
            } else {
                if (!order.isPaid() && (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) && !order.isPaymentBlocked()) {
                    payButton.setVisibility(View.VISIBLE);
                } else {
                    payButton.setVisibility(View.GONE);
                }
                OrderUtil.setStatus(getActivity(), order, orderStatusName, titleOrderStatusId);
            }
            ifNotRecipMessage_payment.setText(RecipientDropDownEnum.getText(order.getRecipient_not_available(), getActivity()));
            // getPaymentType() must be non-null here and below, or these calls throw.
            cashStatus.setText(order.getPaymentType().getTitle(getActivity()));
            double discount = 0.0;
            double transport = 0.0;
            Double codValue = 0.0;
            String payNameAddress = "";
            AddressBook recipAddress = order.getRecipientAddress();
            AddressBook senderAddress = order.getSenderAddres();

            // A payer name is looked up only for cash orders: the sender's name when the sender
            // pays, the recipient's when the recipient pays. It is used only if that address
            // exists and its name is non-empty.
            if (order.getPaymentType() == PaymentType.CASH && order.getPayerType() == PaymentDoneByType.SENDER) {
                if (senderAddress != null && !TextUtils.isEmpty(senderAddress.getName())) {
                    payNameAddress = senderAddress.getName();
                }
            } else if ((order.getPaymentType() == PaymentType.CASH) && order.getPayerType() == PaymentDoneByType.RECIPIENT) {
                if (recipAddress != null && !TextUtils.isEmpty(recipAddress.getName())) {
                    payNameAddress = recipAddress.getName();
                }
            }

            // With a name N the text reads "N (payer type name)"; with none, payNameAddress stays
            // "" and only the payer type name is shown.
            doneBy.setText(!payNameAddress.equals("") ? payNameAddress + " (" + order.getPayerType().getName() + ")" : order.getPayerType().getName());

            // getPromoCodeText() must not be null, since isEmpty is called on it; an empty text
            // hides both the promo row and its divider.
            if (!order.getPromoCodeText().isEmpty()) {
                promoCodRow.setVisibility(View.VISIBLE);
                promoCodLine.setVisibility(View.VISIBLE);
                promoCod.setText(order.getPromoCodeText());
            } else {
                promoCodRow.setVisibility(View.GONE);
                promoCodLine.setVisibility(View.GONE);
            }

            // Default shown when no TOTAL charge item exists: a zero amount followed by the
            // currency code.
            String totalOut = "0" + " " + order.getCurrencyCode();

            // Each charge type overwrites its value, so if a type appears more than once the last
            // item wins. The service and COD rows get their text and colour inside the loop, and
            // the COD amount text is set only when a COD item exists.
            if (order.getChargeItems() != null) {
                for (ChargeItem chargeItem : order.getChargeItems()) {
                    if (ChargeType.DISCOUNT.equals(chargeItem.getChargeType())) {
                        discount = chargeItem.getCharge();
                    }
                    if (ChargeType.SERVICE.equals(chargeItem.getChargeType())) {
                        transport = chargeItem.getCharge();
                        if (chargeItem.isPaid()) {
                            paymentStatusServiceButton.setText(R.string.paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#5bb407"));
                            servicePaid = true;
                        } else {
                            paymentStatusServiceButton.setText(R.string.payment_not_paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#ff1212"));
                            servicePaid = false;
                        }
                    }
                    if (ChargeType.TOTAL.equals(chargeItem.getChargeType())) {
                        totalOut = String.format("%s" + " " + order.getCurrencyCode(), ApiUtils.formatAmount(chargeItem.getCharge()));
                    }
                    if (ChargeType.COD.equals(chargeItem.getChargeType())) {
                        codValue = chargeItem.getCharge();
                        collectCashData.setText(String.format("%s" + " " + order.getCurrencyCode(), ApiUtils.formatAmount(chargeItem.getCharge())));
                        if (chargeItem.isPaid()) {
                            paymentStatusCODButton.setText(R.string.collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#5bb407"));
                            codPaid = true;
                        } else {
                            paymentStatusCODButton.setText(R.string.no_collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#ff1212"));
                            codPaid = false;
                        }
                    }
                }
            }

            // The promo title embeds the DISCOUNT amount found in the loop, or a formatted 0 when
            // the order has no discount item.
            if (order.hasPromoCode()) {
                String discountPromoOut = String.format("%s" + " " + order.getCurrencyCode(), ApiUtils.formatAmount(discount));
                promoTitle.setText(String.format(getString(R.string.title_promo_cod_new), discountPromoOut));
            }

            // The service charge row shows 0 in the order's currency when no SERVICE item was
            // found.
            transportData.setText(String.format("%s" + " " + order.getCurrencyCode(), ApiUtils.formatAmount(transport)));

            // The COD row and its divider appear only for a positive COD amount; a zero or missing
            // COD charge hides them.
            if (codValue > 0) {
                codRow.setVisibility(View.VISIBLE);
                codLine.setVisibility(View.VISIBLE);
            } else {
                codRow.setVisibility(View.GONE);
                codLine.setVisibility(View.GONE);
            }

            // With COD present, the overall status combines both flags: both paid gives paid in
            // green, exactly one paid gives pending in orange, neither gives not paid in red. For
            // example, COD 5.0 with the service paid and the cash not collected shows pending.
            if (codValue > 0.0) {
                if (servicePaid && codPaid) {
                    statusData.setText(R.string.payment_paid);
                    statusData.setTextColor(Color.parseColor("#5bb407"));
                } else if (servicePaid && !codPaid) {
                    statusData.setText(R.string.payment_pending);
                    statusData.setTextColor(Color.parseColor("#ffeb9119"));
                } else if (!servicePaid && codPaid) {
                    statusData.setText(R.string.payment_pending);
                    statusData.setTextColor(Color.parseColor("#ffeb9119"));
                } else if (!servicePaid && !codPaid) {
                    statusData.setText(R.string.payment_not_paid);
                    statusData.setTextColor(Color.parseColor("#ff1212"));
                }
            } else {
                // Without COD, only the service charge decides between paid and not paid.
                codRow.setVisibility(View.GONE);
                if (servicePaid) {
                    statusData.setText(R.string.payment_paid);
                    statusData.setTextColor(Color.parseColor("#5bb407"));
                } else {
                    statusData.setText(R.string.payment_not_paid);
                    statusData.setTextColor(Color.parseColor("#ff1212"));
                }
            }
            totalData.setText(totalOut);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A PayPal result (11) with OK, like both OK and cancelled for 16, refreshes the host and
        // closes it, so the paid order is not offered for payment again. Every other combination
        // is ignored.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            refreshParentActivity();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            refreshParentActivity();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_CANCELED) {
            refreshParentActivity();
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the status label opens the order history screen for this order, while the pay
        // button acts only for PAYPAL orders.
        switch (v.getId()) {
            case R.id.orderStatusNameId:
                Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case R.id.payButton:
                if (order.getPaymentType() == PaymentType.PAYPAL) {
                    startPayPalPayment();
                } else if (order.getPaymentType() == PaymentType.CREDIT_CARD) {
                    // Card payments are not started from here.
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the views are bound later in onViewCreated.
        return inflater.inflate(R.layout.order_payment_details_new_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the font call and the order handling below use the
        // bound fields.
        ButterKnife.bind(this, view);

       TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", orderStatusName, ifNotRecipMessage_payment, cashStatus, doneBy,
                collectCashData, paymentStatusCODButton,  transportData, paymentStatusServiceButton, promoCod,
                statusData, totalData, payButton,  viewHistoryTitle, paymentInfoTitle, ifNotTitle, paymentTypeTitle,
                paymentDoneTitle, codTitle, serviceChargeTitle, promoTitle, statusTitle, totalTitle);

        // The order is read after the views exist and before updatePaymentViews, which depends on
        // both.
        order = (OrderNew)getArguments().getSerializable("order");
        payButton.setOnClickListener(this);
        orderStatusName.setOnClickListener(this);
        updatePaymentViews();
    }
}
