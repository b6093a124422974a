/*
 * Reads an installment payment from the arguments into the fields of TransferConfirmFragment.
 * These are the amount, the contact to save (loan owner and loan number, type Loan), the receipt
 * title, the receipt rows and the transfer request.
 */
package com.valdelix.fragment;

import android.os.Bundle;

import com.valdelix.models.ContactInfo.ContactType;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;
import com.khalilAbadBeheshti.mobilebank.R;

/**
 * Confirm step of an installment paid from an account: shows the payment and runs it (InterBranchTransfer
 * to the loan number), with the result shown as TransferConfirmFragment does.
 */
public class LoanInsPayConfirmFragment extends TransferConfirmFragment {
    public static final String TAG = LoanInsPayConfirmFragment.class.getSimpleName();

    @Override
    protected void readArguments(Bundle args) {
        // "transfer_amount" is the amount paid now; "loan_ins_amount" is only shown beside it for
        // reference.
        amount = args.getLong("transfer_amount");
        saveContact = args.getBoolean("save_contact");
        contactName = args.getString("loan_owner");
        // The owner's name is kept whole in contactName, so the last name stays empty.
        contactLastName = "";
        contactValue = args.getString("loan_no");
        contactType = ContactType.Loan.ordinal();
        dialogTitle = "رسید پرداخت قسط";

        fields.add(new KeyValuePair<>("اطلاعات پرداخت قسط", ""));
        fields.add(new KeyValuePair<>("حساب برداشت", args.getString("source_account_no")));
        fields.add(new KeyValuePair<>("شماره وام", contactValue));
        // Without an owner name, the owner row is left out of the receipt.
        if (contactName != null)
            fields.add(new KeyValuePair<>("صاحب وام", contactName));
        fields.add(new KeyValuePair<>(getString(R.string.loan_ins_amount), AppUtils.formatRial(args.getLong("loan_ins_amount"), true)));
        fields.add(new KeyValuePair<>("مبلغ پرداخت", AppUtils.formatRial(amount, true)));
        addComment("توضیحات", args.getString("comment"));

        // The money goes from the source account to the loan number.
        request = newRequest(args.getString("source_account_no"), contactValue, args.getString("comment"), args.getString("comment"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loan_ins_pay_confirm;
    }
}
