/*
 * Holds one account read from JSON by fromJson. It is Serializable so it can travel in a Bundle,
 * which is how the account header pages read it under "account". Besides plain getters, it derives
 * a formatted number and a status color. selectionStatus is not read from JSON and is only set by
 * callers.
 */
package com.valdelix.models;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.utilities.AppUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/** A fund account of the client (GetUserAccounts / GetAccountInfo). */
public class BankAccount implements Serializable {
    private String accNo;
    private String title;
    private String accTypeTitle;
    private String accStatusTitle;
    private String paymentId;
    private long debit;
    private long amountForTake;
    private long minDebit;
    private Date createDate;
    private boolean active;
    private String selectionStatus;

    /**
     * Missing keys give defaults instead of errors: "" for text, 0 for amounts, and true for
     * IsActive.
     */
    public static BankAccount fromJson(JSONObject jItem) {
        BankAccount account = new BankAccount();
        account.accNo = jItem.optString("AccNo");
        account.title = jItem.optString("Title");
        account.accTypeTitle = jItem.optString("AccTypeTitle");
        account.accStatusTitle = jItem.optString("AccStatusTitle");
        account.paymentId = jItem.optString("PaymentID");
        account.debit = jItem.optLong("Debit");
        account.amountForTake = jItem.optLong("AmountForTake");
        account.minDebit = jItem.optLong("MinDebit");
        // CreateDate is read with a pattern of date, hour and minute; seconds are not part of it.
        account.createDate = AppUtils.parseDate(jItem.optString("CreateDate"), "yyyy-MM-dd'T'HH:mm");
        account.active = jItem.optBoolean("IsActive", true);
        return account;
    }

    public String getAccNo() {
        return accNo;
    }

    /**
     * Returns the same value as getAccNo.
     */
    public String getAccountNo() {
        return getAccNo();
    }

    /**
     * Formats the number with the loan number formatter.
     */
    public String getFormattedAccNo() {
        return Loan.formatLoanNo(accNo);
    }

    public String getTitle() {
        return title;
    }

    public String getAccTypeTitle() {
        return accTypeTitle;
    }

    public String getAccStatusTitle() {
        return accStatusTitle;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public long getDebit() {
        return debit;
    }

    public long getAmountForTake() {
        return amountForTake;
    }

    public long getMinDebit() {
        return minDebit;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns a color resource id, not a color value.
     */
    public int getStatusColor() {
        return active ? R.color.turquoise : R.color.gray;
    }

    public void setSelectionStatus(String selectionStatus) {
        this.selectionStatus = selectionStatus;
    }

    public String getSelectionStatus() {
        return selectionStatus;
    }
}
