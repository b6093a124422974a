/*
 * A list row of view type 1 that can hold a transaction record and a delayed loan. Both start null
 * and are set separately.
 */
package com.valdelix.models;

public class LoanListItem extends ListItem {
    private TransactionRecord loan;
    private DelayedLoan delayedLoan;

    public LoanListItem() {
    }

    public TransactionRecord getLoan() {
        return loan;
    }

    public DelayedLoan getDelayedLoan() {
        return delayedLoan;
    }

    public void setLoan(TransactionRecord loan) {
        this.loan = loan;
    }

    public void setDelayedLoan(DelayedLoan delayedLoan) {
        this.delayedLoan = delayedLoan;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
