/*
 * Parses one statement row from JSON into plain fields and derives a type code and label when the
 * server leaves them out. fromJSON reads every field with opt calls, so absent numbers become 0,
 * absent strings become empty, and dates go through AppUtils.parseDate with DATE_FORMAT.
 * getTransactionType and getTypeTitle build on each other: the label falls back to the derived
 * code, which falls back to the debit amount.
 */
package com.valdelix.models;

import com.valdelix.utilities.AppUtils;

import org.json.JSONObject;

import java.util.Date;

/** A statement row (account bill, loan bill, last transaction); DelayedLoan extends it. */
public class TransactionRecord {
    /**
     * Minute precision; both ApplyDate and TransDate use this pattern.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm";
    private int actionId;
    private String actionTitle;
    private String comment;
    private long credit;
    private long debit;
    private int mediaId;
    private String mediaTitle;
    private long remain;
    private long sanadNo;
    private String serialNo;
    private Date applyDate;
    private Date transDate;
    /**
     * -1 marks a code the server did not send; any value from 0 up is the server's own code.
     */
    private int transactionType = -1;
    private String typeTitle;
    /**
     * Not read from JSON; only setPaid changes it, so parsed rows start unpaid.
     */
    private boolean paid;

    public TransactionRecord() {
    }

    public static TransactionRecord fromJSON(JSONObject jItem) {
        TransactionRecord record = new TransactionRecord();
        record.setActionId(jItem.optInt("ActionID"));
        record.setActionTitle(jItem.optString("ActionTitle"));
        record.setComment(jItem.optString("Comment"));
        record.setCredit(jItem.optLong("Credit"));
        record.setDebit(jItem.optLong("Debit"));
        record.setMediaId(jItem.optInt("MediaID"));
        record.setMediaTitle(jItem.optString("MediaTitle"));
        record.setRemain(jItem.optLong("Remain"));
        record.setSanadNo(jItem.optLong("SanadNo"));
        // A missing SerialNo becomes "0" rather than the empty string the other text fields get.
        record.setSerialNo(jItem.optString("SerialNo", "0"));
        record.setApplyDate(AppUtils.parseDate(jItem.optString("ApplyDate"), DATE_FORMAT));
        record.setTransDate(AppUtils.parseDate(jItem.optString("TransDate"), DATE_FORMAT));
        record.transactionType = jItem.optInt("TransactionType", -1);
        // isNull is also true for an absent key, so typeTitle stays null unless the server sent a
        // real title, and getTypeTitle then builds one.
        if (!jItem.isNull("TypeTitle"))
            record.typeTitle = jItem.optString("TypeTitle");
        return record;
    }

    /** 0 = take, 1 = settle, 2 = transfer; derived from debit/credit when the server sends none. */
    public int getTransactionType() {
        // Example: no TransactionType and debit 500 gives 0; debit 0 and credit 300 gives 1; a row
        // with both at 0 also gives 1.
        return transactionType >= 0 ? transactionType : (debit > 0 ? 0 : 1);
    }

    public String getTypeTitle() {
        if (typeTitle != null)
            return typeTitle;
        // Codes 0 and 2 get their own labels; 1 and any other code fall to the default label.
        switch (getTransactionType()) {
            case 0:
                return "برداشت";
            case 2:
                return "انتقال";
            default:
                return "واریز";
        }
    }

    /**
     * getInsAmount and getDelayAmount are second names for credit and debit; they hold no separate
     * value.
     */
    public long getInsAmount() {
        return credit;
    }

    public long getDelayAmount() {
        return debit;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    public long getDebit() {
        return debit;
    }

    public void setDebit(long debit) {
        this.debit = debit;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public long getRemain() {
        return remain;
    }

    public void setRemain(long remain) {
        this.remain = remain;
    }

    public long getSanadNo() {
        return sanadNo;
    }

    public void setSanadNo(long sanadNo) {
        this.sanadNo = sanadNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public Date getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(Date applyDate) {
        this.applyDate = applyDate;
    }

    public Date getTransDate() {
        return transDate;
    }

    public void setTransDate(Date transDate) {
        this.transDate = transDate;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
