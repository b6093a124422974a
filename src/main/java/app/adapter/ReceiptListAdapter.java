/*
 * Fills each ListView row with one receipt pair, putting the pair's value in the title field and
 * its key in the value field. A given convertView is reused, so rows are inflated only when
 * needed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdelix.utilities.KeyValuePair;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

/** Receipt rows: each pair is (value, label). */
public class ReceiptListAdapter extends ArrayAdapter<KeyValuePair<String, String>> {

    public ReceiptListAdapter(Context context, List<KeyValuePair<String, String>> items) {
        // ArrayAdapter never uses the 0 layout id, because getView inflates its own row.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_simple_title_value_layout, parent, false);
        KeyValuePair<String, String> item = getItem(position);
        ((TextView) view.findViewById(R.id.lblFieldTitle)).setText(item.getValue());
        ((TextView) view.findViewById(R.id.lblFieldValue)).setText(item.getKey());
        return view;
    }
}
