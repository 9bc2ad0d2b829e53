/*
 * Shows the payment breakdown of one order inside a dialog and lets the user start a PayPal
 * payment or open the order's history. newInstance stores the order in the arguments, and
 * onViewCreated binds the views, reads the order back and calls updateViews. updateViews fills the
 * status, payer, promo code, transport, cash-on-delivery and total rows from the order's charge
 * items, then derives an overall payment status from the servicePaid and codPaid flags. The pay
 * button runs an OrderCreatePaymentTask whose success opens PayPalActivity for result 11.
 * onActivityResult closes the dialog and finishes the host activity for the results it handles.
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
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.OrderCreatePaymentTask;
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

public class ComplatedOrderPaymentDetailsFragment extends DialogFragment implements Constants, CompoundButton.OnCheckedChangeListener, RoutingListener, View.OnClickListener {

    @BindView(R.id.orderStatusNameId)
    TextView orderStatusName;
    @BindView(R.id.cashStatus)
    TextView cashStatus;
    @BindView(R.id.paymentStatusCODButton)
    TextView paymentStatusCODButton;
    @BindView(R.id.paymentStatusServiceButton)
    TextView paymentStatusServiceButton;
    @BindView(R.id.transportData)
    TextView transportData;
    @BindView(R.id.codRow)
    TableRow codRow;
    @BindView(R.id.codLine)
    TableRow codLine;

    @BindView(R.id.promoCodeRow)
    TableRow promoCodRow;

    @BindView(R.id.promoCodLine)
    TableRow promoCodLine;

    @BindView(R.id.promoTitle)
    TextView promoTitle;
    @BindView(R.id.statusTitle)
    TextView statusTitle;
    @BindView(R.id.totalTitle)
    TextView totalTitle;
    @BindView(R.id.promoData)
    TextView promoCod;
    @BindView(R.id.statusData)
    TextView statusData;
    @BindView(R.id.collectCashData)
    TextView collectCashData;
    @BindView(R.id.totalData)
    TextView totalData;
    @BindView(R.id.payButton)
    Button payButton;
    @BindView(R.id.ifNotRecipMessage_payment)
    TextView ifNotRecipMessage_payment;
    @BindView(R.id.paymentDoneText)
    TextView doneBy;


    @BindView(R.id.codTitle)
    TextView codTitle;


    @BindView(R.id.viewHistoryTitle)
    TextView viewHistoryTitle;

    @BindView(R.id.paymentInfoTitle)
    TextView paymentInfoTitle;


    @BindView(R.id.ifNotTitle)
    TextView ifNotTitle;


    @BindView(R.id.paymentTypeTitle)
    TextView paymentTypeTitle;

    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;

    @BindView(R.id.serviceChargeTitle)
    TextView serviceChargeTitle;


    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;
    /**
     * Read from the arguments in onViewCreated and null until then; updateViews does nothing while
     * it is null.
     */
    Order order;

    /**
     * Set only by updateViews from the SERVICE and COD charge items, where a zero charge counts as
     * paid. The values persist between calls, so a charge type missing from the list keeps its
     * previous value, which is false at first.
     */
    private boolean codPaid = false, servicePaid = false;

    /**
     * The order is stored as a Serializable under the key "order", which onViewCreated reads back.
     * Arguments survive fragment recreation.
     */
    public static ComplatedOrderPaymentDetailsFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        ComplatedOrderPaymentDetailsFragment fragment = new ComplatedOrderPaymentDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts the host activity, so this fragment must be shown inside a DialogFragmentActivity or
     * the cast throws ClassCastException.
     */
    private void dismissHost() {
        DialogFragmentActivity dfa = (DialogFragmentActivity) getActivity();
        dfa.closeDialog();
    }


    /**
     * Asks the server to create a PayPal payment for the order. On success it launches
     * PayPalActivity with the returned order under request code 11, which onActivityResult
     * handles.
     */
    private void startPayPalPayment() {
        OrderCreatePaymentTask orderCreateRequestTask = new OrderCreatePaymentTask(getActivity(), client, order, PaymentType.PAYPAL) {
            @Override
            protected void onError(Exception e) {
                super.onError(e);
                // Server-reported errors show their own message. Timeouts and other I/O errors
                // show the no-connection message, and anything else shows a generic error.
                // SocketTimeoutException is itself an IOException, so both tests lead to the same
                // toast.
                if (e instanceof RequestException) {
                    RequestException reqExc = (RequestException) e;
                    ToastUtils.showText(ComplatedOrderPaymentDetailsFragment.this.getActivity(), reqExc.getMessage());
                } else if (e instanceof SocketTimeoutException
                        || e instanceof IOException) {
                    ToastUtils.showTextRes(ComplatedOrderPaymentDetailsFragment.this.getActivity(),
                            R.string.no_internet_con);
                } else {
                    ToastUtils.showTextRes(ComplatedOrderPaymentDetailsFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(Order returnedOrder) {
                super.onSuccess(returnedOrder);
                Intent i = new Intent(ComplatedOrderPaymentDetailsFragment.this.getActivity(), PayPalActivity.class);
                // Passes the order returned by the task, not the fragment's own copy.
                i.putExtra("order", returnedOrder);
                ComplatedOrderPaymentDetailsFragment.this.startActivityForResult(i, 11);
            }
        };
        orderCreateRequestTask.execute();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_payment_details_new_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound here before the font is applied and before updateViews reads them.
        ButterKnife.bind(this, view);
        TypefaceUtils.applyFont("fonts/Blogger_Sans.otf",
                orderStatusName, ifNotRecipMessage_payment, cashStatus, doneBy, collectCashData, paymentStatusCODButton, transportData, paymentStatusServiceButton, promoCod, statusData, totalData, payButton, viewHistoryTitle, paymentInfoTitle, ifNotTitle, paymentTypeTitle, paymentDoneTitle, codTitle, serviceChargeTitle, promoTitle, statusTitle, totalTitle);
        // The order is read before updateViews runs, because that method returns early when the
        // order is null.
        order = (Order) getArguments().getSerializable("order");
        payButton.setOnClickListener(this);
        orderStatusName.setOnClickListener(this);
        updateViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingCancelled() {

    }

    @Override
    public void onRoutingSuccess(PolylineOptions polyOptions, Route route) {

    }


    private void updateViews() {
        // Returns early when there is no order or the fragment is not usable or attached, since
        // the steps below call getActivity and getString.
        if (order == null || !isUsable() || !isAdded()) {
            return;
        }
        if (order.getStatus() == OrderStatus.UNASSIGNED) {
            // The pay button appears only for a non-free PayPal or credit-card order that is
            // unpaid; the else branch below applies the same rule for other statuses.
            if (!order.isOrderFree()
                    && (order.getPaymentType() == PaymentType.PAYPAL || order
                    .getPaymentType() == PaymentType.CREDIT_CARD)
                    && !order.isPaid()) {
                orderStatusName.setText(R.string.status_payment_pending);
                payButton.setVisibility(View.VISIBLE);
            } else {
                orderStatusName.setText(getString(R.string.new_item));
                payButton.setVisibility(View.GONE);
            }
        } else {
            if (!order.isOrderFree()
                    && (order.getPaymentType() == PaymentType.PAYPAL || order
                    .getPaymentType() == PaymentType.CREDIT_CARD)
                    && !order.isPaid()) {
                payButton.setVisibility(View.VISIBLE);
            } else {
                payButton.setVisibility(View.GONE);
            }
        }
        // Runs for every status, so the label ends as the upper-cased status text.
        orderStatusName.setText(OrderStatus.getStatusText(getActivity(),
                order.getStatus())
                .toUpperCase());

        ifNotRecipMessage_payment.setText(RecipientDropDownEnum.getText(order.getRecipient_not_available(), getActivity()));

        cashStatus.setText(order.getPaymentType()
                .getText(getActivity()));
        Place dropOffPlace = order.getDropOffPlace();
        Place pickUpPlace = order.getPickUpPlace();
        // For cash payments, the payer's contact name comes from the pickup place when the sender
        // pays and from the drop-off place when the recipient pays. It stays empty if the place,
        // its courier location or the name is missing.
        String doneByContent = "";
        if (order.getPaymentType() == PaymentType.CASH
                && order.getPayerType() == PaymentDoneByType.SENDER) {
            if (pickUpPlace != null && pickUpPlace.getCourierLocation() != null) {
                if (!TextUtils.isEmpty(pickUpPlace.getCourierLocation().getContactName())) {
                    doneByContent = pickUpPlace.getCourierLocation().getContactName();
                }
            }
        } else if (order.getPaymentType() == PaymentType.CASH
                && order.getPayerType() == PaymentDoneByType.RECIPIENT) {
            if (dropOffPlace != null && dropOffPlace.getCourierLocation() != null) {
                if (!TextUtils.isEmpty(dropOffPlace.getCourierLocation().getContactName())) {
                    doneByContent = dropOffPlace.getCourierLocation().getContactName();
                }
            }
        }

        // With a name, the text reads as the name followed by the payer type's name in brackets.
        // Without one, only the payer type's name is shown.
        if (!doneByContent.equals("")) {
            doneByContent += " (" + order.getPayerType().getName() + ")";
        } else {
            doneByContent = order.getPayerType().getName();
        }
        doneBy.setText(doneByContent);

        // The promo row and its divider show only for a promo code whose text is not empty.
        if (order.getPromoCod() != null && !order.getPromoCod().getCode().isEmpty()) {
            promoCodRow.setVisibility(View.VISIBLE);
            promoCodLine.setVisibility(View.VISIBLE);
            promoCod.setText(order.getPromoCod().getCode());
        } else {
            promoCodRow.setVisibility(View.GONE);
            promoCodLine.setVisibility(View.GONE);
        }
        // The total falls back to "0" plus the currency code when no TOTAL charge item exists.
        String totalStr = "0 " + order.getCurrencyCode();
        double mDiscount = 0.0;
        double mPriceCharge = 0.0;
        double mCodCharge = 0.0;
        if (order.getChargeItems() != null) {
            // Each item is matched by charge type. If the list holds the same type twice, the
            // later item overwrites the earlier one.
            for (ChargeItem charge : order.getChargeItems()) {
                if (ChargeType.DISCOUNT.equals(charge.getChargeType())) {
                    mDiscount = charge.getCharge();
                }
                if (ChargeType.SERVICE.equals(charge.getChargeType())) {
                    mPriceCharge = charge.getCharge();

                    // A zero service charge hides its badge and counts as paid. Otherwise the
                    // badge shows paid in green or not paid in red, according to the item's paid
                    // flag.
                    if (mPriceCharge == 0) {
                        ViewUtils.setGone(paymentStatusServiceButton, true);
                        servicePaid = true;
                    } else {
                        ViewUtils.setGone(paymentStatusServiceButton, false);
                        if (charge.isPaid()) {
                            paymentStatusServiceButton.setText(R.string.paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#5bb407"));
                            servicePaid = true;

                        } else {
                            paymentStatusServiceButton.setText(R.string.payment_not_paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#ff1212"));
                            servicePaid = false;

                        }
                    }
                }
                if (ChargeType.TOTAL.equals(charge.getChargeType())) {
                    totalStr = String.format("%s " + order.getCurrencyCode(),
                            ApiUtils.formatPrice(charge.getCharge()));
                }
                if (ChargeType.COD.equals(charge.getChargeType())) {
                    mCodCharge = charge.getCharge();
                    collectCashData.setText(String.format(
                            "%s " + order.getCurrencyCode(),
                            ApiUtils.formatPrice(charge.getCharge())));

                    // Cash on delivery follows the same rule: a zero charge hides the badge and
                    // counts as collected. Otherwise the badge shows collected or not collected,
                    // according to the item's paid flag.
                    if (mCodCharge == 0) {
                        ViewUtils.setGone(paymentStatusCODButton, true);
                        codPaid = true;
                    } else {
                        ViewUtils.setGone(paymentStatusCODButton, false);
                        if (charge.isPaid()) {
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
        }

        if (order.hasDiscount()) {

            // Subtracts the discount from the service charge through hundredths. For example, a
            // service charge of 12.50 and a discount of 2.00 give (1250 - 200) / 100 = 10.5.
            double transportCharge = (mPriceCharge * 100 - mDiscount * 100) / 100;
            transportData
                    .setText(String.format(
                            "%s " + order.getCurrencyCode(),
                            ApiUtils.formatPrice(transportCharge)));
        } else {
            transportData
                    .setText(String.format(
                            "%s " + order.getCurrencyCode(),
                            ApiUtils.formatPrice(mPriceCharge)));

        }
        if (mCodCharge > 0) {
            codRow.setVisibility(View.VISIBLE);
            codLine.setVisibility(View.VISIBLE);

        } else {
            codRow.setVisibility(View.GONE);
            codLine.setVisibility(View.GONE);
        }

        // With cash to collect, both flags set shows paid, exactly one set shows pending, and
        // neither shows not paid. Without cash to collect, only the service flag decides.
        if (mCodCharge > 0) {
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
            codRow.setVisibility(View.GONE);
            if (servicePaid) {
                statusData.setText(R.string.payment_paid);
                statusData.setTextColor(Color.parseColor("#5bb407"));

            } else {
                statusData.setText(R.string.payment_not_paid);
                statusData.setTextColor(Color.parseColor("#ff1212"));

            }
        }
        totalData.setText(totalStr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful PayPal return closes the dialog and finishes the host, as request 16 does,
        // so the paid order is not offered for payment again.
        if (requestCode == 11
                && resultCode == Activity.RESULT_OK) {
            dismissHost();
            getActivity().finish();
            return;
        }
        // Request 16 closes the dialog and finishes the host, whether the result is OK or
        // cancelled.
        if (requestCode == 16
                && resultCode == Activity.RESULT_OK) {
            dismissHost();
            getActivity().finish();
        }

        if (requestCode == 16
                && resultCode == Activity.RESULT_CANCELED) {
            dismissHost();
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            // Only an order whose payment type is PayPal starts a payment from this button.
            case R.id.payButton:

                // start PayPal payment
                if (order.getPaymentType() == PaymentType.PAYPAL) {
                    startPayPalPayment();
                } else if (order.getPaymentType() == PaymentType.CREDIT_CARD) {
                }
                break;

            case R.id.orderStatusNameId:

                // open order history
                Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
                // Hands the whole order to the history screen under the same "order" key used for
                // the arguments.
                intent.putExtra("order", order);
                startActivity(intent);
                break;

        }
    }
}
