/*
 * Backs an auto-complete field with contacts held as JSON strings. allItems keeps the full list,
 * and items keeps the rows now shown, which the filter replaces on each query. getView draws the
 * name and number from the JSON and reports a tapped row's number to the listener. The filter's
 * string conversion puts that same number into the field. Each field is read by parsing the item
 * again, so malformed JSON shows as empty text rather than failing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.khalilAbadBeheshti.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

/** Contact suggestions of an AutoCompleteTextView; items are JSON strings {Name, LastName, No, ID}. */
public class ContactSuggestionAdapter extends ArrayAdapter<String> {

    public interface SuggestionListener {
        void onSuggestionSelected(String value, int position);

        void onProgress(long value, int position);
    }

    /**
     * The full list given to the constructor, kept as that same list object; filtering always
     * searches it, never the narrowed items.
     */
    private final List<String> allItems;
    private final List<String> items = new ArrayList<>();
    private final SuggestionListener listener;

    /**
     * The superclass gets no objects because getCount and getItem are served from items, which
     * starts holding every suggestion.
     */
    public ContactSuggestionAdapter(Context context, ArrayList<String> jsonItems, SuggestionListener listener) {
        super(context, 0);
        this.allItems = jsonItems;
        this.listener = listener;
        items.addAll(jsonItems);
    }

    /**
     * Parses the item on each call; optString gives "" for a missing key and bad JSON also gives
     * "", so callers never get null.
     */
    private static String field(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_contact_suggestion, parent, false);
        final String item = items.get(position);
        ((TextView) view.findViewById(R.id.lblName)).setText(field(item, "Name") + " " + field(item, "LastName"));
        ((TextView) view.findViewById(R.id.lblNo)).setText(field(item, "No"));
        // The listener is set on every bind, so a recycled view always reports the item and
        // position of its current row.
        view.setOnClickListener(v -> {
            if (listener != null)
                listener.onSuggestionSelected(field(item, "No"), position);
        });
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Dashes are removed from the query as from the stored number, so a query "12-34"
                // becomes "1234" and matches a No of "12-345" compared as "12345"; a null or blank
                // query becomes "", which every item contains, giving the full list.
                String query = constraint == null ? "" : constraint.toString().replace("-", "").trim();
                List<String> found = new ArrayList<>();
                for (String item : allItems) {
                    String text = field(item, "Name") + " " + field(item, "LastName") + " " + field(item, "No").replace("-", "");
                    // This is a case-insensitive substring match over name, last name and number
                    // joined by spaces, so a query can also span the space between name and last
                    // name.
                    if (text.toLowerCase().contains(query.toLowerCase()))
                        found.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; items is replaced in place and then the list is redrawn.
                items.clear();
                items.addAll((List<String>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a suggestion writes only its number into the text field, not the
                // displayed name.
                return field((String) resultValue, "No");
            }
        };
    }
}
