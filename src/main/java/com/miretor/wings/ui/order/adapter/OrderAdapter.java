/*
 * Binds a list of order summaries to the rows of a RecyclerView. onCreateViewHolder inflates one
 * row layout, and OrderDataHolder looks up its eight child views once. onBindViewHolder then fills
 * those cached views from the OrderListItem at the given position: the order status sets the
 * status text and colour, the package type and weight set the service line, and the package name
 * sets the icon. The list is held by reference and read at each bind.
 */
package com.miretor.wings.ui.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.TimeUtils;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderDataHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows and no bind runs.
     */
    private List<OrderListItem> orderItems;
    /**
     * Resolves the status text and the weight-unit strings while binding.
     */
    private Activity activity;

    public OrderAdapter(Context context, List<OrderListItem> orderItems,
                        Activity activity) {
        this.orderItems = orderItems;
        this.activity = activity;

    }

    @Override
    public void onBindViewHolder(OrderDataHolder holder, int position) {
        final OrderListItem item = orderItems.get(position);
        holder.orderNumber.setText(item.getOrderNumber());
        TextView textStatus = holder.status;
        // Unassigned orders show blue text. A PayPal order that is not yet paid reads as payment
        // pending instead of new.
        if (item.getOrderStatus() == OrderStatus.UNASSIGNED) {
            if (item.getPaymentType() == PaymentType.PAYPAL
                    && !item.isPaid()) {
                textStatus.setText(R.string.status_payment_pending);
            } else {
                textStatus.setText(R.string.new_item);
            }
            textStatus.setTextColor(Color.parseColor("#5586b2"));
        } else if (item.getOrderStatus() == OrderStatus.ACCEPTED
                || item.getOrderStatus() == OrderStatus.ON_PICK_UP
                || item.getOrderStatus() == OrderStatus.PICKED_UP
                || item.getOrderStatus() == OrderStatus.ARRIVED
                || item.getOrderStatus() == OrderStatus.OUT_FOR_DELIVERY
                || item.getOrderStatus() == OrderStatus.IN_SORTING_FACILITY
                || item.getOrderStatus() == OrderStatus.IN_TRANSIT
                || item.getOrderStatus() == OrderStatus.ASSIGNED_TO_COURIER
                || item.getOrderStatus() == OrderStatus.PREPARED_FOR_TRANSIT
                || item.getOrderStatus() == OrderStatus.OFFICE_CLOSED) {
            // In-progress statuses build the label by appending " by " and the driver name, then "
            // from " and the supplier name, each only when not empty. Both names must be non-null
            // because isEmpty is called on them.
            String statusString = OrderStatus.getStatusText(activity, item.getOrderStatus());
            if (!item.getDriverName().isEmpty()) {
                statusString += " by " + item.getDriverName();
            }
            if (!item.getSupplierName().isEmpty()) {
                statusString += " from " + item.getSupplierName();
            }
            textStatus.setText(statusString);
            textStatus.setTextColor(Color.parseColor("#f3ca0f"));
        } else if (item.getOrderStatus() == OrderStatus.COMPLETED
                || item.getOrderStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            // Finished statuses, completed or returned to origin, show green. Any other status
            // falls through to the red branch below.
            textStatus.setTextColor(Color.parseColor("#5bb407"));
            textStatus.setText(OrderStatus.getStatusText(activity,
                    item.getOrderStatus()));
        } else {
            textStatus.setTextColor(Color.parseColor("#EF5350"));
            textStatus.setText(OrderStatus.getStatusText(activity,
                    item.getOrderStatus()));
        }
        // Shows the formatted price followed by a space and the order's currency code.
        holder.price.setText(String.format("%s " + item.getCurrencyCode(), ApiUtils.formatPrice(item.getPrice())));


        holder.from.setText(item.getSenderName());

        holder.to.setText(item.getRecipientName());

        // The creation date is passed to the formatter as epoch milliseconds.
        holder.date.setText(TimeUtils.formatDate(item.getCreatedDate().getTime()));

        // Non-international packages show weight, upper-cased name and description. The charge
        // weight is rounded up, so 2.3 in metric becomes 3 followed by the kilogram string, giving
        // a line such as "3 kg | SAVER | description". International packages show only the
        // upper-cased name.
        if (!("international".equalsIgnoreCase(item.getPackageItemNew().getName()))) {
            String weightUnit = item.isMetric() ? activity.getString(R.string.kg)
                    : activity.getString(R.string.pounds);
            String weight = ((int) Math.ceil(item.getChargeWeight()))
                    + " " + weightUnit;
            holder.service.setText(weight + " | " + item.getPackageItemNew().getName().toUpperCase() + " | " + item.getPackageItemNew().getDescription());

        } else {
            holder.service.setText(item.getPackageItemNew().getName().toUpperCase());
        }

        ImageView imageStatus = holder.statusImage;
        String packageItemName = item.getPackageItemNew().getName();
        // The icon is picked by case-insensitive package name. International shares the saver
        // icon, and any unmatched name gets the next-business-day icon.
        if ("urgent".equalsIgnoreCase(packageItemName)) {
            imageStatus.setImageResource(R.drawable.new_urgent_icon);
        } else if ("same day".equalsIgnoreCase(packageItemName)) {
            imageStatus.setImageResource(R.drawable.same_day_icon);
        } else if ("saver".equalsIgnoreCase(packageItemName)) {
            imageStatus.setImageResource(R.drawable.new_saver_icon);
        } else if ("international".equalsIgnoreCase(packageItemName)) {
            imageStatus.setImageResource(R.drawable.new_saver_icon);
        } else if ("fbs".equalsIgnoreCase(packageItemName)) {
            imageStatus.setImageResource(R.drawable.fbs_list_icon);
        } else {
            imageStatus.setImageResource(R.drawable.next_business_day);
        }
    }

    @Override
    public OrderDataHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates without attaching (false) because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.order_list_item_new, viewGroup, false);
        return new OrderDataHolder(view);
    }

    /**
     * Lists the ids of the same eight child views that OrderDataHolder looks up.
     */
    public int[] getChildViewIds() {
        return new int[]{R.id.image_status, R.id.tvOrderNumber, R.id.tvStatusName,
                R.id.tvPrice, R.id.tvFrom1, R.id.tvTo1,
                R.id.tvDatePlaced1, R.id.tvService};
    }

    @Override
    public int getItemCount() {
        return orderItems != null ? orderItems.size() : 0;
    }

    /**
     * Caches the row's views so binding does not search the view tree each time a row is reused.
     */
    public class OrderDataHolder extends RecyclerView.ViewHolder {

        TextView orderNumber, status, price, from, to, date, service;
        ImageView statusImage;

        OrderDataHolder(View itemView) {
            super(itemView);
            price = (TextView) itemView.findViewById(R.id.tvPrice);
            from = (TextView) itemView.findViewById(R.id.tvFrom1);
            to = (TextView) itemView.findViewById(R.id.tvTo1);
            date = (TextView) itemView.findViewById(R.id.tvDatePlaced1);
            this.orderNumber = (TextView) itemView.findViewById(R.id.tvOrderNumber);
            this.status = (TextView) itemView.findViewById(R.id.tvStatusName);
            this.service = (TextView) itemView.findViewById(R.id.tvService);
            this.statusImage = (ImageView) itemView.findViewById(R.id.image_status);
        }
    }
}
