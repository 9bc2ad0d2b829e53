/*
 * Renders order history items as a vertical timeline whose rows each hold a status circle with
 * connecting lines above and below, the status title and a formatted date. Rows are reused from
 * convertView when one is passed, so every visibility and selection state is set explicitly on
 * each call. The first row hides its upper line and the last hides its lower line. The last entry
 * and the segment leading into it are marked selected so the layout can style the latest step.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.OrderStatus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HistoryItemAdapter extends ArrayAdapter<HistoryItem> {

    public HistoryItemAdapter(Context context, int resource, List<HistoryItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.order_history_list_item, parent, false);
        }

        HistoryItem historyItem = getItem(position);

        // A null item is hidden rather than drawn; a recycled row hidden that way is shown again.
        if (historyItem == null) {
            v.setVisibility(View.GONE);
            return v;
        }
        v.setVisibility(View.VISIBLE);

        View lineUp = v.findViewById(R.id.line_up);
        View lineDown = v.findViewById(R.id.line_down);
        ImageView statusCircle = (ImageView) v.findViewById(R.id.status_circle);
        TextView statusText = (TextView) v.findViewById(R.id.status_text);
        TextView dateText = (TextView) v.findViewById(R.id.date_text);

        int count = getCount();

        // Each case sets both states, so a recycled row never keeps a line hidden from an earlier
        // position.
        if (position == 0) {
            lineUp.setVisibility(View.INVISIBLE);
        } else {
            lineUp.setVisibility(View.VISIBLE);
        }
        if (position == count - 1) {
            lineDown.setVisibility(View.INVISIBLE);
        } else {
            lineDown.setVisibility(View.VISIBLE);
        }

        // Only the last entry is selected, along with its upper line and the previous row's lower
        // line. With three items, row 2 has its circle and upper line selected, row 1 only its
        // lower line, and row 0 nothing.
        statusCircle.setSelected(position == count - 1);
        lineUp.setSelected(position == count - 1);
        lineDown.setSelected(position == count - 2);

        statusText.setText(OrderStatus.getTitle(getContext(), historyItem.getStatus()));
        // The date prints as an abbreviated month, day, year and 12-hour time with AM/PM in the
        // device's default locale; getDate() must be non-null for format to succeed.
        dateText.setText(new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(historyItem.getDate()));

        return v;
    }
}
