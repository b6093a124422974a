/*
 * Adapts key/value pairs for a list that shows the key as a title and the value beneath it. Row 0
 * is styled as a header: larger, bold, centred, with its value hidden. Every other row uses
 * smaller normal text aligned right, with its value visible. Both branches set the same
 * properties, so a recycled view never carries the other style over. getCount returns 0 for a null
 * list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdelix.utilities.KeyValuePair;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

public class TitleValueAdapter extends ArrayAdapter<KeyValuePair<String, String>> {
    private List<KeyValuePair<String, String>> items;
    private Context context;

    public TitleValueAdapter(Context context, List<KeyValuePair<String, String>> items) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;

        // A layout is inflated only when no recycled view is given.
        if (listItem == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItem = inflater.inflate(
                    R.layout.list_item_simple_title_value_layout, parent, false);
        }

        KeyValuePair<String, String> item = items.get(position);
        TextView lblFieldTitle = listItem.findViewById(R.id.lblFieldTitle);
        TextView lblFieldValue = listItem.findViewById(R.id.lblFieldValue);

        // The key goes to the title and the value to the second label, even for row 0 where that
        // label is hidden.
        lblFieldTitle.setText(item.getKey());
        lblFieldValue.setText(item.getValue());

        // The first row is shown as a centered header without a value
        if (position == 0) {
            lblFieldTitle.setTextSize(14);
            lblFieldTitle.setTypeface(lblFieldTitle.getTypeface(), Typeface.BOLD);
            lblFieldTitle.setTextColor(context.getResources().getColor(R.color.lajan));
            lblFieldTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

            lblFieldValue.setVisibility(View.GONE);
        } else {
            // Every property the header branch changed is reset here, because a view first used
            // for row 0 can be recycled into a later position.
            lblFieldTitle.setTextSize(12);
            lblFieldTitle.setTypeface(lblFieldTitle.getTypeface(), Typeface.NORMAL);
            lblFieldTitle.setTextColor(context.getResources().getColor(R.color.lajan_light));
            lblFieldTitle.setGravity(Gravity.RIGHT);

            lblFieldValue.setVisibility(View.VISIBLE);
        }

        return listItem;
    }
}
