/*
 * A transaction record that also carries a count of delay days. fromJson parses the shared fields
 * through TransactionRecord.fromJSON and copies them in with the copy constructor. It then adds
 * DelayDays and sets the apply date from PayDate.
 */
package com.valdelix.models;

import com.valdelix.utilities.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DelayedLoan extends TransactionRecord {
	private int delayDays;

	public static DelayedLoan fromJson(JSONObject jItem){
        try {

			DelayedLoan delayedLoan = new DelayedLoan(TransactionRecord.fromJSON(jItem));
			delayedLoan.setDelayDays(jItem.getInt("DelayDays"));

			String stringValue = jItem.getString("PayDate");
			if (!stringValue.equals("null"))
				delayedLoan.setApplyDate(AppUtils.parseDate(stringValue, "yyyy-MM-dd'T'HH:mm"));

			return delayedLoan;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public DelayedLoan(){}

	/**
	 * Copies twelve fields one by one. A field added to TransactionRecord is not carried over
	 * until it is also copied here.
	 */
	public DelayedLoan(TransactionRecord transactionRecord) {
		this.setActionId(transactionRecord.getActionId());
		this.setActionTitle(transactionRecord.getActionTitle());
		this.setComment(transactionRecord.getComment());
		this.setCredit(transactionRecord.getCredit());
		this.setDebit(transactionRecord.getDebit());
		this.setMediaId(transactionRecord.getMediaId());
		this.setMediaTitle(transactionRecord.getMediaTitle());
		this.setRemain(transactionRecord.getRemain());
		this.setSanadNo(transactionRecord.getSanadNo());
		this.setSerialNo(transactionRecord.getSerialNo());
		this.setApplyDate(transactionRecord.getApplyDate());
		this.setTransDate(transactionRecord.getTransDate());
	}
	public int getDelayDays() {
		return delayDays;
	}

	public void setDelayDays(int delayDays) {
		this.delayDays = delayDays;
	}
}
