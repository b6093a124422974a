/*
 * Lists the user's contacts from AppState.contacts as JSON strings in a ContactAdapter, filtered
 * live by a search box. The add button and a tap on a row both open a ContactDetailFragment inside
 * a BasicDialogFragment. That fragment calls addContact, updateContact or deleteContact, which
 * start AsyncTasks. On success, their callbacks start a ContactListTask. onContacts then stores
 * the new list in AppState, rebuilds the rows, reapplies the search filter and dismisses the
 * dialog. The open_type extra decides whether the back button toggles the navigation drawer (1) or
 * finishes the activity (other values).
 */
package com.valdelix.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.ContactDetailFragment;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.Contact;
import com.valdelix.models.ContactInfo;
import com.valdelix.models.UpdateContact;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.ContactAdapter;
import app.core.AsyncTasks;
import app.core.NavigationDrawerController;
import app.core.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * contacts management activity
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener,
        ContactAdapter.OnContactClickListener, ContactAdapter.OnDataChangedListener, BasicDialogFragment.DismissListener,
        ContactDetailFragment.ContactActions, AsyncTasks.ContactUpdateListener,
        AsyncTasks.ContactSaveListener, AsyncTasks.ContactListListener, AsyncTasks.ContactDeleteListener {

    public static final String TAG = ContactsActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private ContactAdapter adapter;
    /**
     * This same list object is handed to the adapter and then changed in place, so the adapter
     * sees reloads without being recreated.
     */
    private List<String> contactItems;
    /**
     * Holds 1 by default. Value 1 enables the navigation drawer; any other value makes back
     * actions finish the activity, and 0 also locks the drawer.
     */
    private int openType;
    private EditText searchBox;
    /**
     * These two fields always point to the most recently opened contact dialog. Callbacks use them
     * to dismiss the dialog after a reload, or to re-enable its add button after a failed save or
     * update.
     */
    private BasicDialogFragment dialog;
    private ContactDetailFragment contactDetailFragment;

    /**
     * Returns true only for the IME Done action, marking the event as handled after it hides the
     * keyboard. Other actions return false and keep their default behavior.
     */
    private boolean hideKeyboardOnDone(final TextView v, final int actionId, final KeyEvent key) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }

        return false;
    }

    /**
     * Opens the contact dialog. detailContact is a row's JSON string, or null for a new contact,
     * and mode is a ContactMode ordinal. The call is ignored when a fragment with TAG is already
     * showing. The dialog's dismiss listener is this activity, so onDismissed runs for contact
     * dialogs too.
     */
    private void showContactDialog(final String title, final String detailContact, final int mode) {

        if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }

        dialog = new BasicDialogFragment();
        contactDetailFragment = new ContactDetailFragment();
        final Bundle args = new Bundle();
        final Bundle contentArgs = new Bundle();

        dialog.setDismissListener(this);
        contactDetailFragment.setListener(this);

        contentArgs.putString("detail_contact", detailContact);
        contentArgs.putInt("mode", mode);
        args.putString("dialog_title", title);

        contactDetailFragment.setArguments(contentArgs);
        dialog.setArguments(args);

        dialog.setContentFragment(contactDetailFragment);
        dialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * builds the list of contacts as JSON strings,
     * or a single placeholder item when there are no contacts
     */
    private List<String> buildContactList() {
        final ArrayList<String> list = new ArrayList<>();
        list.clear();

        // The placeholder row has ID -1 and an empty LastName. Because of it, the unfiltered list
        // always has at least one row, even with no contacts.
        if (AppState.contacts == null || AppState.contacts.size() == 0) {
            try {
                final JSONObject item = new JSONObject();
                item.put("Name", "مخاطبی تعریف نشده است.")
                        .put("LastName", "")
                        .put("ID", -1);
                list.add(item.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                ToastHelper.showToast(this, "خطا در بارگزاری لیست مخاطبین", false);
            }
        } else if (AppState.contacts.size() != 0) {
            for (final Contact contact : AppState.contacts) {
                list.add(contactToJson(contact));
            }
        }
        return list;
    }

    /**
     * reads an open type parameter which determines
     * how close back button works
     */
    private void readOpenType() {
        // openType falls back to 1 when the intent has no extras or no "open_type" key. With 1,
        // the drawer controller is created and the contacts entry is marked selected. Any
        // exception is only printed, and openType keeps whatever value was already assigned.
        try {
            final Bundle extras = this.getIntent().getExtras();
            openType = 1;
            if (extras != null) {
                openType = extras.getInt("open_type", 1);
            }

            if (openType == 1) {
                new NavigationDrawerController(this);
                NavigationDrawerController.setSelectedId(R.id.btnContacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        final TextView labelView = findViewById(R.id.toolbarTitle);
        final ImageButton shareButton = findViewById(R.id.action_share);
        final ImageButton backButton = findViewById(R.id.action_back);
        final ImageButton notificationButton = findViewById(R.id.action_notify);
        final ImageButton btnContact = findViewById(R.id.btnContacts);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        final FloatingActionButton fabAddContact = findViewById(R.id.btn_addContact);
        drawerLayout = findViewById(R.id.drawer_layout);
        recyclerView = findViewById(R.id.recycleListView);
        searchBox = findViewById(R.id.txtSeachBox);

        fabAddContact.setOnClickListener(this::onAddContactClick);

        labelView.setText(getString(R.string.title_activity_about));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        labelView.setText(getString(R.string.title_activity_contacts));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // INVISIBLE hides the share button but keeps its space, so the other toolbar items stay in
        // place.
        shareButton.setVisibility(View.INVISIBLE);

        // toolbar background
        toolbar.setBackground(getResources()
                .getDrawable(R.drawable.fade_lc_gray));

        // Opened as a sub-screen: the back icon replaces the drawer toggle, the drawer is locked
        // closed, and the notification button is removed.
        if (openType == 0) {
            backButton.setImageResource(R.drawable.ic_back);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            notificationButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        btnContact.setImageResource(R.drawable.ic_contact_n);
        btnContact.setBackgroundResource(R.drawable.shape_circle_selected);

        contactItems = new ArrayList<>();
        // The rows are filled before the adapter is built, so the first layout already shows the
        // contacts or the placeholder.
        contactItems.addAll(buildContactList());

        adapter = new ContactAdapter(contactItems, this);
        adapter.setOnContactClickListener(this);
        adapter.setDataChangedListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every keystroke; onDataChanged then colors the search text
                // based on how many rows remain.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchBox.setOnEditorActionListener((v, actionId, event) -> hideKeyboardOnDone(v, actionId, event));

    }

    /**
     * A new contact starts with no data, in New mode.
     */
    private void onAddContactClick(final View v) {
        this.showContactDialog(getString(R.string.title_activity_contacts),
                null, ContactDetailFragment.ContactMode.New.ordinal());
    }

    /**
     * The tapped row's JSON string becomes the dialog content, shown in View mode.
     */
    @Override
    public void onContactClick(String data, int position) {
        this.showContactDialog(getString(R.string.title_detail_contacts),
                data, ContactDetailFragment.ContactMode.View.ordinal());
    }

    /**
     * A null contact is ignored. Otherwise the save result comes back through onSaved.
     */
    @Override
    public void addContact(final Contact contact) {
        if (contact != null) {
            new AsyncTasks.ContactSaveTask(this, contact).execute();
        }
    }

    /**
     * This listener hears both the time-up warning and contact dialogs. Only a timed-out dismissal
     * goes to BaseActivity, which ends the session; closing a contact dialog must not log the user
     * out.
     */
    @Override
    public void onDismissed() {
        if (super.isTimedOut()) {
            super.onDismissed();
        } else {
            AppUtils.noOp(this);
        }
    }

    /**
     * Success reloads the list through ContactListTask, which ends in onContacts. Failure shows
     * the server message and re-enables the dialog's add button so the user can retry.
     */
    @Override
    public void onUpdated(final ApiResponse response) {
        if (response.isSuccess()) {
            new AsyncTasks.ContactListTask(this, AppState.getClientId()).execute();
        } else {
            ToastHelper.showToast(this, response.getMessage(), false);
            contactDetailFragment.setAddContactEnabled(true);
        }
    }

    /**
     * Success reloads the list; failure only shows the message and leaves the dialog as it is.
     */
    @Override
    public void onDeleted(ApiResponse response) {
        if (response.isSuccess()) {
            new AsyncTasks.ContactListTask(this, AppState.getClientId()).execute();
        } else {
            ToastHelper.showToast(this, response.getMessage(), false);
        }
    }

    /**
     * An open drawer is closed first. Otherwise, in drawer mode (openType 1) the app restarts, and
     * in any other mode the activity finishes with the slide-left animation.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (openType == 1) {
                AppUtils.restartApp(this, false);
            } else {
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
    }

    /**
     * In drawer mode the back button toggles the drawer. In any other mode it finishes the
     * activity, without the exit animation that onBackPressed uses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                if (openType == 1) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                } else
                    this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.activity_contacts);
        readOpenType();
        initViews();
    }

    @Override
    public void deleteContact(final long id) {
        new AsyncTasks.ContactDeleteTask(this, id).execute();
    }

    /**
     * Serializes a contact into the row JSON that the adapter and the detail dialog read: trimmed
     * Name and LastName, ID, a ContactInfo array of Type/Value/ID objects, and a contactDes
     * summary that counts account, loan, sheba and card entries. On JSONException it shows a toast
     * and returns an empty string.
     */
    public String contactToJson(final Contact contact) {
        try {
            final JSONObject item = new JSONObject();
            item.put("Name", contact.getName().trim())
                    .put("LastName", contact.getLastName().trim())
                    .put("ID", contact.getId());

            final JSONArray arr = new JSONArray();

            // This fallback text stays when the contact has no entries of any of the four counted
            // types.
            String contactDes = "اطلاعاتی موجود نمی باشد";
            int sCount = 0;
            int lCount = 0;
            int aCount = 0;
            int cCount = 0;
            // The contact's info list must be non-null. Each entry is serialized whatever its
            // type.
            for (final ContactInfo info : contact.getContactInfoList()) {
                final JSONObject ci = new JSONObject();
                ci.put("Type", info.getType())
                        .put("Value", info.getValue())
                        .put("ID", info.getId());
                arr.put(ci);

                // Types are compared against ContactType ordinals. Entries of other types appear
                // in the array but are not counted.
                if (info.getType() == ContactInfo.ContactType.Account.ordinal()) {
                    aCount++;
                }
                if (info.getType() == ContactInfo.ContactType.Loan.ordinal()) {
                    lCount++;
                }
                if (info.getType() == ContactInfo.ContactType.Sheba.ordinal()) {
                    sCount++;
                }
                if (info.getType() == ContactInfo.ContactType.Card.ordinal()) {
                    cCount++;
                }
            }
            item.put("ContactInfo", arr);

            // number of accounts
            if (aCount != 0) {
                contactDes = String.format("%s %s", aCount, "حساب");
            }

            // number of loans
            if (lCount != 0) {
                if (aCount > 0) {
                    contactDes += String.format("%s %s %s", "-", lCount, "وام");
                } else {
                    contactDes = String.format("%s %s", lCount, "وام");
                }
            }

            // number of sheba ids
            if (sCount != 0) {
                final String stext = "شناسه شبا";
                if (aCount == 0 && lCount == 0) {
                    contactDes = String.format("%s %s", sCount, stext);
                } else {
                    contactDes += String.format("%s %s %s", "-", sCount, stext);
                }
            }

            // number of cards
            if (cCount != 0) {
                final String ctext = "کارت";
                if (aCount == 0 && lCount == 0 && sCount == 0) {
                    contactDes = String.format("%s %s", cCount, ctext);
                } else {
                    contactDes += String.format("%s %s %s", "-", cCount, ctext);
                }
            }

            // contactDes is stored beside the raw data, so the list can show the summary without
            // recounting.
            item.put("contactDes", contactDes);
            return item.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToast(this, "خطا در بارگزاری لیست مخاطبین", false);
        }

        return "";
    }

    /**
     * Mirrors onUpdated: success reloads the list, and failure shows the message and re-enables
     * adding in the open dialog.
     */
    @Override
    public void onSaved(final ApiResponse response) {
        if (response.isSuccess()) {
            new AsyncTasks.ContactListTask(this, AppState.getClientId()).execute();
        } else {
            ToastHelper.showToast(this, response.getMessage(), false);
            contactDetailFragment.setAddContactEnabled(true);
        }
    }

    /**
     * A null result keeps the old rows but still dismisses the dialog. A non-null list replaces
     * AppState.contacts, and the rows are rebuilt from it.
     */
    @Override
    public void onContacts(final List<Contact> list) {
        if (list != null) {
            AppState.contacts = list;
            contactItems.clear();
            contactItems.addAll(buildContactList());
            // The current search text is reapplied, so the rebuilt rows still match what the box
            // shows.
            if (searchBox.getText().length() > 0) {
                adapter.getFilter().filter(searchBox.getText().toString());
            }
            adapter.notifyDataSetChanged();
        }

        dialog.dismiss();
    }

    /**
     * A null update only reloads the list; otherwise the update result comes back through
     * onUpdated.
     */
    @Override
    public void updateContact(final UpdateContact contact) {
        if (contact != null) {
            // update the contact data
            new AsyncTasks.ContactUpdateTask(this, contact).execute();
        } else {
            // reload the contact list
            new AsyncTasks.ContactListTask(this, AppState.getClientId()).execute();
        }
    }

    /**
     * Turns the search text red when the filter leaves no rows, and black while at least one row
     * matches.
     */
    @Override
    public void onDataChanged() {
        if (adapter.getItemCount() > 0) {
            searchBox.setTextColor(Color.BLACK);
        } else {
            searchBox.setTextColor(Color.RED);
        }
    }
}
