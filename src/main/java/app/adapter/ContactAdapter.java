/*
 * Lists contacts that are held as JSON strings and filters them by name. Each row is parsed on
 * bind to read Name, LastName, ID and contactDes. originalItems keeps the unfiltered list, and
 * ContactFilter builds a filtered list from it. On the UI thread, publishResults swaps that list
 * into items, refreshes the view and calls the data-changed listener. A click reports the row's
 * JSON string and position. The adapter also acts as a contact-list callback that stores any
 * non-null result in AppState.contacts.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.Contact;
import com.valdelix.utilities.AppState;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AsyncTasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, AsyncTasks.ContactListListener {
    private List<String> originalItems;
    private List<String> items;
    private OnDataChangedListener dataChangedListener;
    private OnContactClickListener contactClickListener;
    private ContactFilter contactFilter = new ContactFilter();

    public ContactAdapter(List<String> items, Context context) {
        this.items = items;
        // Both fields start as the same list object. Filtering replaces items only, so
        // originalItems remains the source for every later filter.
        this.originalItems = items;
    }

    private void notifyContactClick(int pos, View v) {
        if (contactClickListener != null) {
            // The click passes the JSON string at pos in the current, possibly filtered, items
            // list.
            contactClickListener.onContactClick(getContact(pos), pos);
        }
    }

    public String getContact(int pos) {
        // Indexes the filtered list, not originalItems.
        return items.get(pos);
    }

    public void setDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    /**
     * Returns the adapter so it can be chained after construction.
     */
    public ContactAdapter setOnContactClickListener(OnContactClickListener listener) {
        this.contactClickListener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return contactFilter;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final String jsonContact = items.get(position);
        try {
            // Each bind parses the JSON again. A malformed entry is logged and its row is left as
            // it was.
            JSONObject contact = new JSONObject(jsonContact);
            ContactViewHolder contactHolder = ((ContactViewHolder) holder);
            // The description and enabled state are reset first, because a recycled holder may
            // have been hidden or disabled by an earlier ID -1 row.
            contactHolder.descriptionText.setVisibility(View.VISIBLE);
            contactHolder.cardView.setEnabled(true);

            // trim drops the joining space when one part is empty: with LastName "", the result is
            // the first name alone.
            contactHolder.nameText.setText(String.format("%s %s", contact.getString("Name"), contact.getString("LastName"))
                    .trim());
            // An ID of -1 hides the description and disables the card. A disabled CardView does
            // not deliver clicks even though a listener is attached below.
            if (contact.getInt("ID") != -1) {
                contactHolder.descriptionText.setText(contact.getString("contactDes"));
            } else {
                contactHolder.descriptionText.setVisibility(View.GONE);
                contactHolder.cardView.setEnabled(false);
            }

            contactHolder.cardView.setOnClickListener((v) -> {
                notifyContactClick(position, v);
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_contact_layout, parent, false);
        ContactViewHolder holder = new ContactViewHolder(itemView);

        return holder;
    }

    @Override
    public void onContacts(List<Contact> contacts) {
        // A null list is ignored, so AppState.contacts keeps its previous value.
        if (contacts != null) {
            AppState.contacts = contacts;

        }
    }

    public interface OnContactClickListener {
        void onContactClick(String jsonContact, int pos);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView nameText;
        public TextView descriptionText;

        public ContactViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            nameText = view.findViewById(R.id.lblContactName);
            descriptionText = view.findViewById(R.id.lblContactDesc);
            ImageButton favoriteButton = view.findViewById(R.id.btnfavorite);
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public class ContactFilter extends Filter {
        /**
         * The lock guards reading originalItems. Filter runs performFiltering on a background
         * thread, while publishResults runs on the UI thread.
         */
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence filterText) {
            FilterResults results = new FilterResults();
            // With no text, the original list object itself is returned, so items becomes
            // originalItems again.
            if (filterText == null || filterText.length() == 0) {
                synchronized (lock) {
                    results.values = originalItems;
                    results.count = originalItems.size();
                }
            } else {
                final List<String> matchValues = new ArrayList<>();

                // Matching is a case-insensitive substring test on "Name LastName". For example,
                // Name "john" and LastName "doe" give "john doe", and the filter "N D" becomes "n
                // d", which matches.
                for (String jsonContact : originalItems) {
                    try {
                        JSONObject contact = new JSONObject(jsonContact);
                        // An entry without Name or LastName throws, is logged and is left out of
                        // the results.
                        String name = contact.getString("Name") + " " + contact.getString("LastName");
                        if (name.toLowerCase().contains(filterText.toString().toLowerCase())) {
                            matchValues.add(jsonContact);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                results.values = matchValues;
                results.count = matchValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // The cast requires the list given to the constructor to be an ArrayList, because
                // an empty filter passes that same object back here.
                items = (ArrayList<String>) results.values;
            } else {
                items = null;
            }
            notifyDataSetChanged();
            // Called unconditionally, so setDataChangedListener must run before any filtering.
            dataChangedListener.onDataChanged();
        }
    }
}
