/*
 * Adapts a list of BankAccount objects for a spinner. The closed spinner shows only the formatted
 * account number in a simple row. Each drop-down row shows the number, the debit and a status
 * indicator that appears only for the account marked "selected". Rows come from recycled views
 * when available. The item count is 0 for a null list.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdelix.models.BankAccount;
import com.valdelix.utilities.AppUtils;
import com.valdelix.views.AccStatusIndicator;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

public class AccountSpinnerAdapter extends ArrayAdapter<BankAccount> {
    private List<BankAccount> accounts;
    Context context;

    public AccountSpinnerAdapter(Context context, List<BankAccount> accounts) {
        // Resource id 0 is passed because both views inflate their own layouts instead of using
        // the ArrayAdapter default.
        super(context, 0, accounts);
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled view is given, and every field is then
        // overwritten.
        View listItem = convertView;

        if (listItem == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItem = inflater.inflate(
                    R.layout.list_item_account, parent, false);
        }

        BankAccount account = accounts.get(position);
        TextView lblAccountNo = listItem.findViewById(R.id.lbl_account_no);
        TextView lblDebit = listItem.findViewById(R.id.lbl_account_debit);
        AccStatusIndicator accStatusIndicator = listItem.findViewById(R.id.acc_status_indicator);
        View divider = listItem.findViewById(R.id.divider);

        lblAccountNo.setText(account.getFormattedAccNo());
        // The debit here is formatted with the flag set to true, while the card adapter passes
        // false for the same value.
        lblDebit.setText(AppUtils.formatRial(account.getDebit(), true));

        // The null check comes before equals. INVISIBLE rather than GONE keeps the indicator's
        // space, so numbers line up across rows.
        if (account.getSelectionStatus() != null && account.getSelectionStatus().equals("selected")) {
            accStatusIndicator.setVisibility(View.VISIBLE);
        } else {
            accStatusIndicator.setVisibility(View.INVISIBLE);
        }

        // Hides the divider on API 19 (KitKat) and lower. The condition is a fixed SDK value, so
        // recycled rows never need it reset.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            divider.setVisibility(View.GONE);
        }
        return listItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;

        if (listItem == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItem = inflater.inflate(
                    R.layout.list_item_simple, parent, false);
        }

        BankAccount account = accounts.get(position);
        TextView label = listItem.findViewById(R.id.text1);
        label.setText(account.getFormattedAccNo());

        return listItem;
    }
}
