/*
 * Feeds a loan spinner. The closed spinner shows only the formatted loan number through getView.
 * The open list uses getDropDownView, which adds the loan amount and a status indicator for the
 * loan whose selection status is "selected". Both methods reuse the recycled row when one is
 * passed in and inflate their own layout otherwise.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdelix.models.Loan;
import com.valdelix.utilities.AppUtils;
import com.valdelix.views.AccStatusIndicator;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.List;

public class LoanSpinnerAdapter extends ArrayAdapter<Loan> {
    Context context;
    private List<Loan> loans;

    public LoanSpinnerAdapter(Context context, List<Loan> loans) {
        // The resource id is 0 because both getView and getDropDownView inflate their own layouts
        // and never use ArrayAdapter's default row.
        super(context, 0 , loans);
        this.context = context;
        this.loans = loans;
    }

    @Override
    public int getCount() {
        // Reads the size from the list held here; a null list would throw here.
        return loans.size();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Inflates only when there is no recycled row, so a reused row must have every field set
        // again below, including the indicator visibility in both branches.
        if (view == null)
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_item_account, parent, false);

        Loan loan = loans.get(position);

        TextView accountNoView = view.findViewById(R.id.lbl_account_no);
        TextView debitView = view.findViewById(R.id.lbl_account_debit);
        AccStatusIndicator statusIndicator = view.findViewById(R.id.acc_status_indicator);
        View divider = view.findViewById(R.id.divider);


        accountNoView.setText(loan.getFormattedLoanNo());

        debitView.setText(AppUtils.formatRial(loan.getLoanAmount(), true));

        // show the indicator only on the selected item
        if (loan.getSelectionStatus() != null && loan.getSelectionStatus().equals("selected")){
            statusIndicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the text aligned the same way on every row.
            statusIndicator.setVisibility(View.INVISIBLE);
        }

        // hide divider in pre-lollipop api's
        if (android.os.Build.VERSION.SDK_INT <= 19)
            divider.setVisibility(View.GONE);
        return view;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the simpler list_item_simple row, which holds only the loan
        // number.
        View view = convertView;
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_item_simple, parent, false);
        }

        Loan loan = loans.get(position);
        TextView title = view.findViewById(R.id.text1);
        title.setText(loan.getFormattedLoanNo());
        return view;
    }
}
