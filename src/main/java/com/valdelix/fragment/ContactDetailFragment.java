/*
 * Shows one contact with its account, loan, sheba and card entries, and lets the user view it,
 * create a new one or edit it. onCreateView reads the contact JSON and a mode from the arguments.
 * bindViews then wires the views, and setupContent splits the contact's ContactInfo array by Type
 * into four lists of JSON strings, each shown by its own ContactInfoAdapter. In New mode, added
 * entries stay local until buildContact packs all four lists into one Contact for the
 * ContactActions listener. In Edit mode, each added or deleted entry goes to the server through
 * AsyncTasks, whose callbacks reload the lists. The mode and infoCount fields are read by most
 * handlers, and setListener must be called before the add, delete or dismiss paths run, because
 * they call the listener without a null check.
 */
package com.valdelix.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.ApiResponse;
import com.valdelix.models.Contact;
import com.valdelix.models.ContactInfo;
import com.valdelix.models.ContactInfo.ContactType;
import com.valdelix.models.ContactInsert;
import com.valdelix.models.UpdateContact;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.ContactInfoAdapter;
import app.core.AnimationHelper;
import app.core.AsyncTasks;
import app.core.ToastHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler, the input dialog's result listener, the AsyncTasks callback for entry
 * changes and reloads, the delete listener of all four adapters, and the dismiss listener of the
 * enclosing BasicDialogFragment.
 */
public class ContactDetailFragment extends Fragment implements View.OnClickListener, InputFragment.ResultListener, AsyncTasks.ContactInfoChangeListener, AsyncTasks.ContactInfoListener, ContactInfoAdapter.OnDeleteListener, BasicDialogFragment.DismissListener {
    public final static String TAG = ContactDetailFragment.class.getSimpleName();
    /**
     * Read only by toggleFavorite, which uses it to pick the next star image.
     */
    private boolean favorite;
    private EditText nameBox;
    private ImageButton addAccountButton, addLoanButton, addShebaButton, addCardButton, favoriteButton, deleteButton, editButton;
    private RecyclerView accountList, loanList, shebaList, cardList;
    /**
     * Each list holds one JSON string per entry with "Value" and "ID" keys, and a "Type" key when
     * the entry comes from the contact JSON or a server reload; entries added locally in New mode
     * carry ID 0.
     */
    private ArrayList<String> accountInfos, loanInfos, shebaInfos, cardInfos;
    private BasicDialogFragment inputDialog;
    private Context context;
    private String firstName, lastName;
    private ContactInfoAdapter accountAdapter, loanAdapter, shebaAdapter, cardAdapter;
    /**
     * Holds a ContactMode ordinal; onResult uses it to choose between a server insert and a local
     * add, and onDismissed and the add-contact button also branch on it.
     */
    private int mode;
    private ContactActions listener;
    /**
     * Stays null when no existing contact is passed, and setupContent then starts with four empty
     * lists.
     */
    private String contactJson;
    private Button addContactButton;
    /**
     * Read from the contact JSON's "ID"; without contact JSON it stays 0.
     */
    private long contactId;
    private AnimationHelper validator;
    /**
     * Saved from the name box before any mode change, so that AppUtils.enableEditText can be given
     * it again when the name becomes editable.
     */
    private KeyListener keyListener;
    /**
     * Total entries across the four lists, recomputed after each local add or server reload;
     * onDelete compares it with 1 to decide whether to ask before deleting.
     */
    private int infoCount;

    /**
     * Locks the name box, hides every add button and the save button, puts all four adapters in
     * View mode and stops the star from toggling; it does not write the mode field.
     */
    private void setViewMode() {
        AppUtils.disableEditText(nameBox);
        addAccountButton.setVisibility(View.GONE);
        addLoanButton.setVisibility(View.GONE);
        addShebaButton.setVisibility(View.GONE);
        addCardButton.setVisibility(View.GONE);
        addContactButton.setVisibility(View.GONE);
        accountAdapter.setMode(ContactMode.View.ordinal());
        loanAdapter.setMode(ContactMode.View.ordinal());
        shebaAdapter.setMode(ContactMode.View.ordinal());
        cardAdapter.setMode(ContactMode.View.ordinal());
        favoriteButton.setClickable(false);
    }

    /**
     * Returns null after showing an error toast when all four lists are empty or when an entry
     * lacks "Value" or "ID"; otherwise returns a Contact whose info list keeps the order accounts,
     * loans, shebas, cards. For example, two accounts and one sheba give three infos typed
     * Account, Account, Sheba.
     */
    private Contact buildContact() {
        try {
            if (accountInfos.size() + loanInfos.size() + shebaInfos.size() + cardInfos.size() == 0) {
                ToastHelper.showError(getContext() ,"لطفا اطلاعات مربوط به حساب مخاطب را تکمیل نمایید");
                return null;
            }
            Contact contact = new Contact();
            contact.setClientId((int) AppState.getClientId())
                   .setName(firstName)
                   .setLastName(lastName);

            // Each entry string is parsed once per key it reads, and one malformed entry throws
            // JSONException and abandons the whole contact.
            ArrayList<ContactInfo> infos = new ArrayList<>();
            for (int i = 0; i < accountInfos.size(); i++) {
                infos.add(new ContactInfo()
                        .setType(ContactType.Account.ordinal())
                        .setValue(new JSONObject(accountInfos.get(i)).getString("Value"))
                        .setId(new JSONObject(accountInfos.get(i)).getLong("ID"))
                        .setContactId((int) contactId));
            }
            for (int i = 0; i < loanInfos.size(); i++) {
                infos.add(new ContactInfo()
                        .setType(ContactType.Loan.ordinal())
                        .setValue(new JSONObject(loanInfos.get(i)).getString("Value"))
                        .setId(new JSONObject(loanInfos.get(i)).getLong("ID"))
                        .setContactId((int) contactId));
            }
            for (int i = 0; i < shebaInfos.size(); i++) {
                infos.add(new ContactInfo()
                        .setType(ContactType.Sheba.ordinal())
                        .setValue(new JSONObject(shebaInfos.get(i)).getString("Value"))
                        .setId(new JSONObject(shebaInfos.get(i)).getLong("ID"))
                        .setContactId((int) contactId));
            }
            for (int i = 0; i < cardInfos.size(); i++) {
                infos.add(new ContactInfo()
                        .setType(ContactType.Card.ordinal())
                        .setValue(new JSONObject(cardInfos.get(i)).getString("Value"))
                        .setId(new JSONObject(cardInfos.get(i)).getLong("ID"))
                        .setContactId((int) contactId));
            }
            contact.setContactInfoList(infos);
            return contact;
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showError(getContext() ,"ثبت اطلاعات با مشکل مواجه شد.");
            return null;
        }
    }

    /**
     * Only the positive button acts, and it hands contactId to the listener to do the deletion;
     * the negative button just cancels the dialog.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(this.getString(R.string.delete_contact_message))
                .setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.deleteContact(contactId);
                    }

                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Writing Edit into mode here makes later onResult calls insert on the server instead of
     * adding locally.
     */
    private void enterEditMode() {
        AppUtils.enableEditText(nameBox ,keyListener);
        addAccountButton.setVisibility(View.VISIBLE);
        addLoanButton.setVisibility(View.VISIBLE);
        addShebaButton.setVisibility(View.VISIBLE);
        // Card entries are only offered for a specific build
        if (AppState.packageName.contains("khalilAbadBeheshti"))
            addCardButton.setVisibility(View.VISIBLE);
        addContactButton.setVisibility(View.VISIBLE);
        accountAdapter.setMode(ContactMode.Edit.ordinal());
        loanAdapter.setMode(ContactMode.Edit.ordinal());
        shebaAdapter.setMode(ContactMode.Edit.ordinal());
        cardAdapter.setMode(ContactMode.Edit.ordinal());
        favoriteButton.setClickable(true);
        addContactButton.setEnabled(true);
        mode = ContactMode.Edit.ordinal();
    }

    /**
     * If the "mode" key is missing it defaults to View, but with no arguments at all mode keeps
     * its field default 0, which is the Edit ordinal because Edit is declared first.
     */
    private void readArguments() {
        if (getArguments() != null) {
            contactJson = getArguments().getString("detail_contact", null);
            mode = getArguments().getInt("mode", ContactMode.View.ordinal());
        }
        ((BasicDialogFragment) getParentFragment()).setDismissListener(this);
    }

    /**
     * context, validator and keyListener are captured before setupContent runs last, because
     * setupContent and the mode methods it calls use them along with all the bound views.
     */
    private void bindViews(View view) {
        nameBox = view.findViewById(R.id.txtNameBox);
        favoriteButton = view.findViewById(R.id.btnfavorite);
        deleteButton = view.findViewById(R.id.btnDelete);
        editButton = view.findViewById(R.id.btnEdit);
        addAccountButton = view.findViewById(R.id.btnAddAccount);
        addLoanButton = view.findViewById(R.id.btnAddLoan);
        addShebaButton = view.findViewById(R.id.btnAddSheba);
        addCardButton = view.findViewById(R.id.btnAddCard);
        addContactButton = view.findViewById(R.id.btnAddContact);
        accountList = view.findViewById(R.id.accountRecycleListView);
        loanList = view.findViewById(R.id.loanRecycleListView);
        shebaList = view.findViewById(R.id.shebaRecycleListView);
        cardList = view.findViewById(R.id.cardRecycleListView);
        addAccountButton.setOnClickListener(this);
        addLoanButton.setOnClickListener(this);
        addShebaButton.setOnClickListener(this);
        addCardButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addContactButton.setOnClickListener(this);
        context = getContext();
        validator = new AnimationHelper(getContext());
        keyListener = nameBox.getKeyListener();
        // On Done, hides the keyboard, moves focus to the save button and returns false; any other
        // editor action returns true, so it is consumed.
        nameBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(v, context);
                    addContactButton.requestFocus();
                    return false;
                }
                return true;
            }
        });
        favoriteButton.setOnClickListener(v -> toggleFavorite(v));
        setupContent();
    }

    /**
     * Flips the star image and the favorite flag together, so the image always shows the state
     * before the next tap.
     */
    private void toggleFavorite(View v) {
        if (favorite)
            favoriteButton.setImageResource(android.R.drawable.btn_star_big_off);
        else
            favoriteButton.setImageResource(android.R.drawable.btn_star_big_on);
        favorite = !favorite;
    }

    /**
     * Example: a ContactInfo array typed [Account, Card, Account] gives accountInfos 2, cardInfos
     * 1 and infoCount 3, while an entry with any other Type value lands in no list. The name box
     * shows "Name LastName" joined by one space. After the adapters are built, New calls
     * enterNewMode and View calls setViewMode; in Edit mode neither runs, so the views keep their
     * current state.
     */
    private void setupContent() {
        try {
            accountInfos = new ArrayList<>();
            loanInfos = new ArrayList<>();
            shebaInfos = new ArrayList<>();
            cardInfos = new ArrayList<>();
            if (contactJson != null) {
                JSONObject contactObject = new JSONObject(contactJson);
                JSONArray array = contactObject.getJSONArray("ContactInfo");
                contactId = contactObject.getLong("ID");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject infoObject = array.getJSONObject(i);
                    if (infoObject.getInt("Type") == ContactType.Account.ordinal())
                        accountInfos.add(infoObject.toString());
                    if (infoObject.getInt("Type") == ContactType.Loan.ordinal())
                        loanInfos.add(infoObject.toString());
                    if (infoObject.getInt("Type") == ContactType.Sheba.ordinal())
                        shebaInfos.add(infoObject.toString());
                    if (infoObject.getInt("Type") == ContactType.Card.ordinal())
                        cardInfos.add(infoObject.toString());
                }
                firstName = contactObject.getString("Name");
                lastName = contactObject.getString("LastName");
                nameBox.setText(String.format("%1$s %2$s", firstName, lastName));
                // A loaded contact always starts with the star off, whatever was stored for it.
                favorite = false;
                favoriteButton.setImageResource(android.R.drawable.btn_star_big_off);
            }
            accountAdapter = new ContactInfoAdapter(accountInfos, context);
            accountAdapter.setDeleteListener(this);
            accountList.setAdapter(accountAdapter);
            accountList.setLayoutManager(new LinearLayoutManager(context));
            loanAdapter = new ContactInfoAdapter(loanInfos, context);
            loanAdapter.setDeleteListener(this);
            loanList.setAdapter(loanAdapter);
            loanList.setLayoutManager(new LinearLayoutManager(context));
            shebaAdapter = new ContactInfoAdapter(shebaInfos, context);
            shebaAdapter.setDeleteListener(this);
            shebaList.setAdapter(shebaAdapter);
            shebaList.setLayoutManager(new LinearLayoutManager(context));
            cardAdapter = new ContactInfoAdapter(cardInfos, context);
            cardAdapter.setDeleteListener(this);
            cardList.setAdapter(cardAdapter);
            cardList.setLayoutManager(new LinearLayoutManager(context));
            infoCount = accountInfos.size() + loanInfos.size() + shebaInfos.size() + cardInfos.size();
            if (mode == ContactMode.New.ordinal())
                enterNewMode();
            else if(mode == ContactMode.View.ordinal())
                setViewMode();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as enterEditMode, but the adapters get New mode, and edit and delete are hidden because
     * no saved contact exists yet.
     */
    private void enterNewMode() {
        AppUtils.enableEditText(nameBox,keyListener);
        addAccountButton.setVisibility(View.VISIBLE);
        addLoanButton.setVisibility(View.VISIBLE);
        addShebaButton.setVisibility(View.VISIBLE);
        // Card entries are only offered for a specific build
        if (AppState.packageName.contains("khalilAbadBeheshti"))
            addCardButton.setVisibility(View.VISIBLE);
        addContactButton.setVisibility(View.VISIBLE);
        accountAdapter.setMode(ContactMode.New.ordinal());
        loanAdapter.setMode(ContactMode.New.ordinal());
        shebaAdapter.setMode(ContactMode.New.ordinal());
        cardAdapter.setMode(ContactMode.New.ordinal());
        favoriteButton.setClickable(true);
        addContactButton.setEnabled(true);
        editButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        mode = ContactMode.New.ordinal();
    }

    /**
     * The title goes to the dialog's arguments, while the label and type go to the InputFragment's
     * arguments; the chosen type comes back unchanged in onResult, which dismisses the dialog kept
     * in inputDialog.
     */
    private void showAddInfoDialog(String title, String name, int type) {
        inputDialog = new BasicDialogFragment();
        InputFragment inputFragment = new InputFragment();
        inputFragment.setResultListener(this);
        Bundle args = new Bundle();
        Bundle inputArgs = new Bundle();
        inputArgs.putString("input_type_name", name);
        inputArgs.putInt("input_type", type);
        args.putString("dialog_title", title);
        inputFragment.setArguments(inputArgs);
        inputDialog.setArguments(args);
        inputDialog.setContentFragment(inputFragment);
        inputDialog.show(getActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * A null result only closes the dialog. In Edit mode, the value is inserted on the server with
     * the current names, and onContactInfoChanged later reloads the lists. Otherwise, it is
     * appended to the matching list as {"Value": result, "ID": 0}, and a type that matches no list
     * is dropped.
     */
    @Override
    public void onResult(int type, Object result) {
        inputDialog.dismiss();
        if (result != null) {
            if (mode == ContactMode.Edit.ordinal()) {
                ContactInsert insert = new ContactInsert()
                        .setClientID((int) AppState.getClientId())
                        .setName(firstName)
                        .setLastName(lastName)
                        .setType(type)
                        .setValue(result.toString());
                new AsyncTasks.ContactInsertTask(this, insert).execute();
            } else {
                try {
                    JSONObject object = new JSONObject();
                    object.put("Value", result.toString()).put("ID", 0);
                    if (type == ContactType.Account.ordinal()) {
                        accountInfos.add(object.toString());
                        accountAdapter.notifyDataSetChanged();
                    } else if (type == ContactType.Loan.ordinal()) {
                        loanInfos.add(object.toString());
                        loanAdapter.notifyDataSetChanged();
                    } else if (type == ContactType.Sheba.ordinal()) {
                        shebaInfos.add(object.toString());
                        shebaAdapter.notifyDataSetChanged();
                    } else if (type == ContactType.Card.ordinal()) {
                        cardInfos.add(object.toString());
                        cardAdapter.notifyDataSetChanged();
                    }
                    infoCount = accountInfos.size() + loanInfos.size() + shebaInfos.size() + cardInfos.size();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared by inserts and deletes: on success, the whole entry list for contactId is fetched
     * again rather than patched locally; on failure, the response is shown as a toast.
     */
    @Override
    public void onContactInfoChanged(ApiResponse result) {
        if (result.isSuccess()) {
            new AsyncTasks.ContactInfoListTask(this, contactId).execute();
        } else {
            ToastHelper.showResult(getContext() ,result);
        }
    }

    /**
     * In Edit mode, closing the host dialog passes null to updateContact instead of an
     * UpdateContact.
     */
    @Override
    public void onDismissed() {
        if (mode == ContactMode.Edit.ordinal())
            listener.updateContact(null);
    }

    /**
     * With more than one entry, the deletion starts at once; with one (or none), a confirmation is
     * shown first. For example, at infoCount 1 the user confirms, the server deletes, the reload
     * returns an empty list, and onContactInfos then deletes the whole contact.
     */
    @Override
    public void onDelete(long infoId) {
        if (infoCount > 1) {
            new AsyncTasks.ContactInfoDeleteTask(this ,infoId).execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(getString(R.string.delete_last_contact_info_message))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            new AsyncTasks.ContactInfoDeleteTask(ContactDetailFragment.this ,infoId).execute();
                        }

                    })
                    .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
    }

    /**
     * All four add buttons need a non-empty name box and silently do nothing otherwise; only the
     * save button marks the box invalid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEdit:
                enterEditMode();
                break;
            case R.id.btnDelete:
                showDeleteConfirm();
                break;
            case R.id.btnAddAccount:
                if (nameBox.getText().toString().length() > 0)
                    showAddInfoDialog("شماره حساب", "حساب", ContactType.Account.ordinal());
                break;
            case R.id.btnAddLoan:
                if (nameBox.getText().toString().length() > 0)
                    showAddInfoDialog("شماره وام", "وام", ContactType.Loan.ordinal());
                break;
            case R.id.btnAddSheba:
                if (nameBox.getText().toString().length() > 0) {
                    showAddInfoDialog("شبا", " شبا", ContactType.Sheba.ordinal());
                }
                break;
            case R.id.btnAddContact:
                // The save button is disabled first so a second tap cannot submit twice; here it
                // is re-enabled only when buildContact returns null, and otherwise stays disabled
                // until setAddContactEnabled(true) is called.
                if (nameBox.getText().toString().length() > 0) {
                    setAddContactEnabled(false);
                    // The whole name text becomes firstName and lastName is emptied, so a loaded
                    // "First Last" pair is saved as one first name.
                    firstName = nameBox.getText().toString();
                    lastName = "";
                    if (mode == ContactMode.New.ordinal()) {
                        Contact contact = buildContact();
                        if (contact != null)
                            listener.addContact(contact);
                        else
                            setAddContactEnabled(true);
                    } else {
                        UpdateContact updateContact = new UpdateContact()
                                .setClientId((int) AppState.getClientId())
                                .setId(contactId)
                                .setName(firstName)
                                .setLastName(lastName);
                        listener.updateContact(updateContact);
                    }
                } else
                    validator.markInvalid(nameBox);
                break;
            case R.id.btnAddCard:
                if (nameBox.getText().toString().length() > 0) {
                    showAddInfoDialog("کارت", " کارت", ContactType.Card.ordinal());
                }
                break;
        }
    }

    /**
     * readArguments must run before bindViews, because setupContent, reached from bindViews, reads
     * contactJson and mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_detail_contact, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Rebuilds all four lists in place from the server's entries and adds "Type" to each JSON
     * string. An empty list means the contact has no entries left, so the contact itself is passed
     * to deleteContact. A failed response is only shown as a toast and leaves the lists as they
     * were.
     */
    @Override
    public void onContactInfos(ApiResponse result, ArrayList<ContactInfo> infos) {
        if (result.isSuccess()) {
            if (infos.size() > 0) {
                try {
                    accountInfos.clear();
                    loanInfos.clear();
                    shebaInfos.clear();
                    cardInfos.clear();
                    for (ContactInfo tempInfo : infos) {
                        JSONObject object = new JSONObject();
                        object.put("Value", tempInfo.getValue()).put("ID", tempInfo.getId());
                        if (tempInfo.getType() == ContactType.Account.ordinal()) {
                            object.put("Type", ContactType.Account.ordinal());
                            accountInfos.add(object.toString());
                        } else if (tempInfo.getType() == ContactType.Loan.ordinal()) {
                            object.put("Type", ContactType.Loan.ordinal());
                            loanInfos.add(object.toString());
                        } else if (tempInfo.getType() == ContactType.Sheba.ordinal()) {
                            object.put("Type", ContactType.Sheba.ordinal());
                            shebaInfos.add(object.toString());
                        } else if (tempInfo.getType() == ContactType.Card.ordinal()) {
                            object.put("Type", ContactType.Card.ordinal());
                            cardInfos.add(object.toString());
                        }
                    }
                    accountAdapter.notifyDataSetChanged();
                    loanAdapter.notifyDataSetChanged();
                    shebaAdapter.notifyDataSetChanged();
                    cardAdapter.notifyDataSetChanged();
                    infoCount = accountInfos.size() + loanInfos.size() + shebaInfos.size() + cardInfos.size();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                listener.deleteContact(contactId);
            }
        } else {
            ToastHelper.showResult(getContext() ,result);
        }
    }

    public void setListener(ContactActions listener) {
        this.listener = listener;
    }

    /**
     * The button is bound in onCreateView, so this may only be called once the view exists.
     */
    public void setAddContactEnabled(boolean enabled) {
        addContactButton.setEnabled(enabled);
    }

    /**
     * The ordinals are what travel as ints through the arguments, the adapters and the mode field:
     * Edit is 0, View is 1 and New is 2.
     */
    public enum ContactMode {
        Edit,
        View,
        New
    }

    /**
     * Implemented by the host, which performs the actual create, update and delete; this fragment
     * only builds the request objects.
     */
    public interface ContactActions {
        public void addContact(Contact contact);
        public void updateContact(UpdateContact updateContact);
        public void deleteContact(long id);
    }
}
