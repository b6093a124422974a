/*
 * Holds an installment summary read from JSON: a total amount stored as a long and whether the
 * loan is a group loan.
 */
package com.valdelix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentSummary {
	private long totalAmount;
	private boolean groupLoan;

	public static InstallmentSummary fromJson(JSONObject jItem){
		// Assigned before the chain, so null is never returned. A JSONException at any key still
		// returns the object, with every field after the failing key left at 0 or false.
		InstallmentSummary summary = null;
		try {
			summary = new InstallmentSummary();
			summary.setLatestInstallmentCount(jItem.getInt("LatestInstallmentCount"))
					.setTotalAmount(jItem.getLong("TotalAmount"))
					.setGroupLoan(jItem.getBoolean("IsGroupLoan"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return summary;
	}

	public long getTotalAmount() {
		return totalAmount;
	}
	public boolean isGroupLoan() {
		return groupLoan;
	}
	public InstallmentSummary setGroupLoan(boolean groupLoan) {
		this.groupLoan = groupLoan;
		return this;
	}
	public InstallmentSummary setTotalAmount(long totalAmount) {
		this.totalAmount = totalAmount;
		return this;
	}
	public InstallmentSummary setLatestInstallmentCount(int latestInstallmentCount) {
		return this;
	}
}
