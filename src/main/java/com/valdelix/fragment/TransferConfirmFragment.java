/*
 * Builds, from its arguments, both the rows shown for review and the TransferRequest that is sent,
 * then runs the transfer when the button is tapped. Type 0 goes through InterBranchTransferTask.
 * Other types first send OnlineTransferRequestTask and, once that succeeds, OnlineTransferTask
 * with the returned trace number; both answer to the same onResult. For online types the fragment
 * also loads the daily maximum and today's total, and shows what is left. The final answer may
 * save the destination as a contact, closes the parent dialog and shows a receipt or an error in a
 * ResultDialogFragment.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valdelix.models.ApiResponse;
import com.valdelix.models.Contact;
import com.valdelix.models.ContactInfo;
import com.valdelix.models.ContactInfo.ContactType;
import com.valdelix.models.ContactInsert;
import com.valdelix.models.TransactionResponse;
import com.valdelix.models.TransferRequest;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.TitleValueAdapter;
import app.core.AsyncTasks;
import app.core.WaitingDialogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Confirm step of the transfers: shows the transfer and runs it, inside the fund (InterBranchTransfer) or
 * to an IBAN (TRANSFER_TYPE 2) or a card (3) in two steps (OnlineTransferRequest, then OnlineTransfer).
 */
public class TransferConfirmFragment extends Fragment implements View.OnClickListener,
        AsyncTasks.InterBranchTransferListener, AsyncTasks.OnlineTransferRequestListener, AsyncTasks.OnlineTransferListener {
    public static final String TAG = TransferConfirmFragment.class.getSimpleName();

    /**
     * Title and value rows for the review list; row 0 is a header with an empty value, and the
     * receipt copies every row after it.
     */
    protected final ArrayList<KeyValuePair<String, String>> fields = new ArrayList<>();
    protected TransferRequest request;
    protected String dialogTitle = "رسید انتقال وجه";
    protected long amount;
    protected boolean saveContact;
    protected String contactName, contactLastName, contactValue;
    protected int contactType;
    /**
     * 0 for a transfer inside the fund, 2 for an IBAN, 3 for a card; it selects the task, the
     * destination label and the contact type.
     */
    private int transferType;
    /**
     * Set after the first successful online response, so the second response, which arrives on the
     * same callback, ends the flow instead of starting another transfer.
     */
    private boolean registered;
    private TextView dailyLimitView;
    /**
     * -1 means the value has not been received yet; the remaining limit is shown only after both
     * are at least 0.
     */
    private long maxAmount = -1, totalTransfer = -1;

    protected void readArguments(Bundle args) {
        transferType = args.getInt("TRANSFER_TYPE", 0);
        amount = args.getLong("transfer_amount");
        saveContact = args.getBoolean("save_contact");
        contactName = args.getString("destination_account_owner_name");
        // Defaults to "", so the owner row and contact matching never get a null last name.
        contactLastName = args.getString("destination_account_owner_family", "");
        contactValue = args.getString("destination_account_no");
        // Stored as the ordinal of the ContactType; for example, type 3 stores the ordinal of Card
        // and type 0 that of Account.
        contactType = (transferType == 2 ? ContactType.Sheba : transferType == 3 ? ContactType.Card : ContactType.Account).ordinal();
        String bankTitle = args.getString("bank_title");

        fields.add(new KeyValuePair<>("اطلاعات انتقال", ""));
        fields.add(new KeyValuePair<>("حساب مبدأ", args.getString("source_account_no")));
        fields.add(new KeyValuePair<>(transferType == 2 ? "شبای مقصد" : transferType == 3 ? "کارت مقصد" : "حساب مقصد", contactValue));
        // Trimmed, so a missing last name leaves no trailing space.
        fields.add(new KeyValuePair<>("صاحب حساب مقصد", (contactName + " " + contactLastName).trim()));
        // The bank row is added only when a bank title is passed.
        if (bankTitle != null)
            fields.add(new KeyValuePair<>("بانک مقصد", bankTitle));
        fields.add(new KeyValuePair<>(getString(R.string.transfer_amount), AppUtils.formatRial(amount, true)));
        addComment("توضیحات مبدأ", args.getString("source_comment"));
        addComment("توضیحات مقصد", args.getString("destination_comment"));

        // For card transfers the request carries only the number extracted from contactValue; the
        // rows and the saved contact keep contactValue as entered.
        request = newRequest(args.getString("source_account_no"),
                transferType == 3 ? AppUtils.extractCardNumber(contactValue) : contactValue,
                args.getString("source_comment"), args.getString("destination_comment"))
                .setTransferType(transferType).setDestinationOwnerName(contactName)
                .setDestinationOwnerFamily(contactLastName).setBankTitle(bankTitle);
    }

    /**
     * Called by onCreateView for the layout to inflate.
     */
    protected int getLayoutId() {
        return R.layout.fragment_transfer_confirm;
    }

    protected void addComment(String title, String comment) {
        if (comment != null && !comment.isEmpty())
            fields.add(new KeyValuePair<>(title, comment));
    }

    /**
     * Called by readArguments for the base request; amount must already be read, since it is
     * copied in here.
     */
    protected TransferRequest newRequest(String sourceNo, String destinationNo, String sourceComment, String destinationComment) {
        return new TransferRequest().setClientId((int) AppState.getClientId()).setSourceAccNo(sourceNo)
                .setDestinationAccNo(destinationNo).setAmount(amount).setSourceComment(sourceComment)
                .setDestinationComment(destinationComment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fields is final and readArguments only appends to it, so without clearing, a recreated
        // view would list every row twice.
        fields.clear();
        readArguments(getArguments());
        View view = inflater.inflate(getLayoutId(), container, false);
        ((ListView) view.findViewById(R.id.list_fields)).setAdapter(new TitleValueAdapter(getContext(), fields));
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        dailyLimitView = view.findViewById(R.id.lbl_daily_limit);
        // Both limit queries run side by side, each with its own DailyLimit; each reports through
        // onTotal, and the flag tells the two apart.
        if (transferType != 0) {
            int clientId = (int) AppState.getClientId();
            new AsyncTasks.OnlineTransferLimitTask(new DailyLimit(true), clientId).execute();
            new AsyncTasks.TotalTransferTask(new DailyLimit(false), clientId).execute();
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Disabled at once so a second tap cannot start a second transfer.
        view.setEnabled(false);
        if (transferType == 0)
            new AsyncTasks.InterBranchTransferTask(this, request).execute();
        else
            new AsyncTasks.OnlineTransferRequestTask(this, request).execute();
    }

    @Override
    public void showLoading() {
        WaitingDialogHelper.showWaitingDialog(getActivity(), "در حال انجام عملیات...", 0);
    }

    @Override
    public void onResult(ApiResponse result) {
        // For the inter-branch result, the result id is shown as the trace number; a null result
        // gives a null trace.
        showResult(result, result == null ? null : String.valueOf(result.getResultId()));
    }

    @Override
    public void onResult(TransactionResponse result) {
        // Only the first successful response starts OnlineTransferTask; a failure of either step,
        // or the second response, goes to showResult.
        if (result != null && result.isSuccess() && !registered) {
            registered = true;
            // The trace number from the request step is sent with the transfer step.
            request.setTraceNo(result.getTraceNo());
            new AsyncTasks.OnlineTransferTask(this, request).execute();
        } else
            showResult(result, result == null ? null : result.getTraceNo());
    }

    private void showResult(ApiResponse response, String traceNo) {
        // The answer can arrive after the fragment has left its activity; without this check,
        // getActivity and getString below would fail.
        if (!isAdded())
            return;
        WaitingDialogHelper.dismissWaitingDialog(getActivity());
        boolean success = response != null && response.isSuccess();
        // The contact is saved only on success, only when the user asked for it, and only when a
        // name was given.
        if (success && saveContact && contactName != null)
            saveContact();

        ResultDialogFragment fragment = new ResultDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("success", success);
        args.putString("dialog_title", dialogTitle);
        // Prefers the user message over the plain message; a null response gets a fixed generic
        // error.
        args.putString("error_message", response == null ? "خطای نامشخص در انجام عملیات"
                : response.getUserMessage() != null ? response.getUserMessage() : response.getMessage());
        if (success) {
            args.putString("message_title", AppUtils.formatRial(amount, true));
            ArrayList<KeyValuePair<String, String>> valueList = new ArrayList<>();
            valueList.add(new KeyValuePair<>("", getString(R.string.sandugh_title)));
            valueList.add(new KeyValuePair<>(AppUtils.toPersianDateString(new Date()), getString(R.string.date)));
            valueList.add(new KeyValuePair<>(AppUtils.formatTime(new Date(), true), getString(R.string.time)));
            // Skips the header row; receipt entries hold the value first and the title second, so
            // key and value are swapped here.
            for (KeyValuePair<String, String> field : fields.subList(1, fields.size()))
                valueList.add(new KeyValuePair<>(field.getValue(), field.getKey()));
            valueList.add(new KeyValuePair<>(traceNo, "شماره پیگیری"));
            args.putSerializable("extra_field_value_list", valueList);
        } else
            args.putString("message_title", "نتیجه عملیات");

        fragment.setArguments(args);
        ((DialogFragment) getParentFragment()).dismiss();
        fragment.show(getActivity().getSupportFragmentManager(), ResultDialogFragment.TAG);
    }

    // The daily limit of online transfers: shown once its maximum and today's total have both arrived.
    private class DailyLimit implements AsyncTasks.OnlineTransferLimitListener, AsyncTasks.TotalTransferListener {
        /**
         * True for the daily maximum task, false for today's total.
         */
        private final boolean max;

        DailyLimit(boolean max) {
            this.max = max;
        }

        @Override
        public void showLoading() { }

        @Override
        public void onTotal(Long total) {
            if (max)
                maxAmount = total;
            else
                totalTransfer = total;
            // For example, a maximum of 50,000,000 and a total of 12,000,000 show 38,000,000 left;
            // before both arrive, nothing is shown.
            if (maxAmount >= 0 && totalTransfer >= 0)
                dailyLimitView.setText("مانده سقف انتقال امروز: " + AppUtils.formatRial(maxAmount - totalTransfer, true));
        }
    }

    // Once the contact is saved, reloads AppState.contacts as ContactsActivity does after every change.
    private static class ContactReload implements AsyncTasks.ContactInfoChangeListener, AsyncTasks.ContactSaveListener,
            AsyncTasks.ContactListListener {
        /**
         * Insert results are handled exactly like save results; the class is static, so it holds
         * no fragment reference and still reloads after the fragment is gone.
         */
        @Override
        public void onContactInfoChanged(ApiResponse result) {
            onSaved(result);
        }

        @Override
        public void onSaved(ApiResponse result) {
            // Only a successful save or insert reloads the contact list.
            if (result != null && result.isSuccess())
                new AsyncTasks.ContactListTask(this, AppState.getClientId()).execute();
        }

        @Override
        public void onContacts(List<Contact> list) {
            // Replaces the shared list, so later lookups such as the next saveContact see the new
            // contact.
            AppState.contacts = list;
        }
    }

    // Adds the destination to the contact of the same name, or creates that contact.
    private void saveContact() {
        // Matching needs exactly equal name and last name; the first matching contact decides what
        // happens.
        int clientId = (int) AppState.getClientId();
        for (Contact contact : AppState.contacts) {
            if (contact.getName().equals(contactName) && contact.getLastName().equals(contactLastName)) {
                // If that contact already holds this value, nothing is sent.
                for (ContactInfo info : contact.getContactInfoList())
                    if (info.getValue().equals(contactValue))
                        return;
                // Adds the value to the existing contact rather than creating a second contact
                // with the same name.
                new AsyncTasks.ContactInsertTask(new ContactReload(), new ContactInsert().setClientID(clientId).setName(contactName)
                        .setLastName(contactLastName).setType(contactType).setValue(contactValue)).execute();
                return;
            }
        }
        // No contact has this name, so a new one is created with the destination as its only
        // entry.
        Contact contact = new Contact();
        contact.setClientId(clientId).setName(contactName).setLastName(contactLastName);
        ArrayList<ContactInfo> infos = new ArrayList<>();
        infos.add(new ContactInfo().setType(contactType).setValue(contactValue));
        contact.setContactInfoList(infos);
        new AsyncTasks.ContactSaveTask(new ContactReload(), contact).execute();
    }
}
