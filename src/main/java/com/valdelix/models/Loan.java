/*
 * Holds one loan as read from the server: its number, amounts, installment counts, delay figures,
 * type, owner and three optional dates. fromJson reads every field from a JSON object.
 * formatLoanNo and getFormattedLoanNo render the number with dashes, and getLoanTypeText turns the
 * numeric type into a label. Because the class is Serializable, every field type it holds must
 * stay serializable.
 */
package com.valdelix.models;

import java.io.Serializable;
import java.util.Date;

import com.valdelix.utilities.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Loan implements Serializable {
	private int delayCount;
	private long delayAmount;
	private String loanNo;
	private long loanAmount;
	private long insAmount;
	private long remain;
	private int insCount;
	private int insPayCount;
	private Date nextInsDate;
	private Date adjustDate;
	private String owner;
	private String paymentId;
	private Date payDate;
	private int loanType;
	private boolean groupLoan;
	private int subLevelCount;
	/**
	 * fromJson does not fill this field; only setSelectionStatus writes it.
	 */
	private String selectionStatus;

	public Loan() {
	}

	/**
	 * Adds dashes at fixed positions. A 13-character value is split into groups of 1, 2, 9 and 1,
	 * so "1234567890123" gives "1-23-456789012-3". Any other value of 12 or more characters keeps
	 * only its first 12, split 1, 2 and 9, so "123456789012" gives "1-23-456789012". A null value,
	 * or one shorter than 12 characters, is returned unchanged.
	 */
	public static String formatLoanNo(String value) {
        String res = value;
        if (value != null && value.length() >= 12) {
            if (value.length() == 13) {
                //X-XX-XXXXXXXXX-X
                res = String.format("%s-%s-%s-%s", value.substring(0, 1), value.substring(1, 3), value.substring(3, 12), value.substring(12, 13));
            } else {
                //X-XX-XXXXXXXXX
                res = String.format("%s-%s-%s", value.substring(0, 1), value.substring(1, 3), value.substring(3, 12));
            }
        }
        return res;
    }

    /**
     * Every key in the chain is required, and the first missing or mistyped one prints the error
     * and returns null. The three date keys are also required, but a date whose text is "null" is
     * left unset.
     */
    public static Loan fromJson(JSONObject jItem) {
        try {
            Loan loan = new Loan();
            loan.setLoanNo(jItem.getString("LoanNo"))
                    .setRemain(jItem.getLong("Remain"))
                    .setLoanAmount(jItem.getLong("LoanAmount"))
                    .setInsCount(jItem.getInt("InsCount"))
                    .setInsAmount(jItem.getLong("InsAmount"))
                    .setDelayAmount(jItem.getLong("DelayAmount"))
                    .setDelayCount(jItem.getInt("DelayCount"))
                    .setInsPayCount(jItem.getInt("InsPayCount"))
                    .setLoanType(jItem.getInt("LoanType"))
                    .setPaymentId(jItem.getString("PaymentID"))
                    .setOwner(jItem.getString("Owner"))
                    .setGroupLoan(jItem.getBoolean("IsGroupLoan"))
                    .setSubLevelCount(jItem.getInt("SubLevelCount"));

            // getString returns the text "null" for a JSON null, so a loan number with that text
            // is replaced here by a real null.
            String stringValue = "null";
            if (loan.getLoanNo().equals(stringValue))
                loan.setLoanNo(null);

            stringValue = jItem.getString("AdjustDate");
            if (!stringValue.equals("null"))
                loan.setAdjustDate(AppUtils.parseDate(stringValue, "yyyy-MM-dd'T'HH:mm"));

            stringValue = jItem.getString("NextInsDate");
            if (!stringValue.equals("null"))
                loan.setNextInsDate(AppUtils.parseDate(stringValue, "yyyy-MM-dd'T'HH:mm"));

            stringValue = jItem.getString("PayDate");
            if (!stringValue.equals("null"))
                loan.setPayDate(AppUtils.parseDate(stringValue, "yyyy-MM-dd'T'HH:mm"));

            return loan;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

	public Date getAdjustDate() {
		return this.adjustDate;
	}
	/**
	 * A loanType of 0 gives the first label. Any other value, including an unknown type, gives the
	 * second.
	 */
	public String getLoanTypeText() {
		if (loanType == 0)
			return "عادی";
		else
			return "وجوه";
	}
	public long getDelayAmount() {
		return delayAmount;
	}
	public int getDelayCount() {
		return delayCount;
	}

	/**
	 * formatLoanNo returns null only for a null input, so the fallback applies only then, and a
	 * null loan number stays null.
	 */
	public String getFormattedLoanNo() {
		String formatted = formatLoanNo(loanNo);
		return formatted == null ? loanNo : formatted;
	}
	public long getInsAmount() {
		return insAmount;
	}
	public int getInsCount() {
		return insCount;
	}
	public int getInsPayCount() {
		return insPayCount;
	}
	public long getLoanAmount() {
		return loanAmount;
	}
	public String getLoanNo() {
		return loanNo;
	}
	public Date getNextInsDate() {
		return nextInsDate;
	}
	public String getOwner() {
		return owner;
	}
	public Date getPayDate() {
		return payDate;
	}
	public String getPaymentId() {
		return paymentId;
	}
	public long getRemain() {
		return remain;
	}
	public int getSubLevelCount() {
		return subLevelCount;
	}
	/**
	 * True once fromJson has found an AdjustDate whose text is not "null", or once a caller has
	 * set one.
	 */
	public boolean hasAdjustDate() {
		return this.adjustDate != null;
	}
	public boolean isGroupLoan() {
		return groupLoan;
	}
	public Loan setAdjustDate(Date adjustDate) {
		this.adjustDate = adjustDate;
		return this;
	}
	public Loan setDelayAmount(long delayAmount) {
		this.delayAmount = delayAmount;
		return this;
	}
	public Loan setDelayCount(int delayCount) {
		this.delayCount = delayCount;
		return this;
	}
	public Loan setGroupLoan(boolean groupLoan) {
		this.groupLoan = groupLoan;
		return this;
	}
	public Loan setInsAmount(long insAmount) {
		this.insAmount = insAmount;
		return this;
	}
	public Loan setInsCount(int insCount) {
		this.insCount = insCount;
		return this;
	}
	public Loan setInsPayCount(int insPayCount) {
		this.insPayCount = insPayCount;
		return this;
	}
	public Loan setLoanAmount(long loanAmount) {
		this.loanAmount = loanAmount;
		return this;
	}
	public Loan setLoanNo(String loanNo) {
		this.loanNo = loanNo;
		return this;
	}
	public Loan setLoanType(int loanType) {
		this.loanType = loanType;
		return this;
	}
	public Loan setNextInsDate(Date nextInsDate) {
		this.nextInsDate = nextInsDate;
		return this;
	}
	public Loan setOwner(String owner) {
		this.owner = owner;
		return this;
	}
	public Loan setPayDate(Date payDate) {
		this.payDate = payDate;
		return this;
	}
	public Loan setPaymentId(String paymentId) {
		this.paymentId = paymentId;
		return this;
	}
	public Loan setRemain(long remain) {
		this.remain = remain;
		return this;
	}
	public Loan setSubLevelCount(int subLevelCount) {
		this.subLevelCount = subLevelCount;
		return this;
	}


    public String getSelectionStatus() {
        return selectionStatus;
    }
    public void setSelectionStatus(String selectionStatus) {
        this.selectionStatus = selectionStatus;
    }
}
