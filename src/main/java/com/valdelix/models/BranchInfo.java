/*
 * Describes a branch: contact details, map position, app version details and three daily time
 * windows for main hours, Thursday hours and support hours. fromJson builds it from one JSON
 * object and trims every string. Each window is stored as two ints counting minutes.
 * formatTimeRange turns a pair into display text, and isWithinRange checks the current moment
 * against a pair. The public text and open-now methods only choose which pair to pass to these two
 * helpers.
 */
package com.valdelix.models;

import java.util.Date;

import com.valdelix.utilities.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchInfo {
	private String title;
	private String subtitle;
	private String address;
	private String tel;
	private String smsPanel;
	private String fax;
	private String website;
	private String email;


	/**
	 * Each window's start and end are minutes, later multiplied by 60,000 to become milliseconds.
	 * Both helpers read the same pairs, so changing the unit here means changing both helpers.
	 */
	private int mainWorkStart;
	private int mainWorkEnd;
	private int supportTimeStart;
	private int supportTimeEnd;
	private int thursdayWorkStart;
	private int thursdayWorkEnd;
	private double longitude;
	private double latitude;
	private String currentVersion;
	private String updateUrl;

	/**
	 * Every key in the chain is required, including ID and ForceUpdate. The first missing or
	 * mistyped key throws, and the method then returns null, because the partly filled branch is
	 * only returned from inside the try.
	 */
	public static BranchInfo fromJson(JSONObject jBranch){
		BranchInfo branch = new BranchInfo();
		try {
			branch.setId(jBranch.getInt("ID"))
					.setTitle(jBranch.getString("Title").trim())
					.setSubtitle(jBranch.getString("Subtitle").trim())
					.setAddress(jBranch.getString("Address").trim())
					.setTel(jBranch.getString("Tel").trim())
					.setSmsPanel(jBranch.getString("SmsPanel").trim())
					.setFax(jBranch.getString("Fax").trim())
					.setWebsite(jBranch.getString("Website").trim())
					.setEmail(jBranch.getString("Email").trim())
					.setLongitude(jBranch.getDouble("Longitude"))
					.setLatitude(jBranch.getDouble("Latitude"))
					.setMainWorkStart(jBranch.getInt("MainWorkStart"))
					.setMainWorkEnd(jBranch.getInt("MainWorkEnd"))
					.setSupportTimeStart(jBranch.getInt("SupportTimeStart"))
					.setSupportTimeEnd(jBranch.getInt("SupportTimeEnd"))
					.setThursdayWorkStart(jBranch.getInt("ThursdayWorkStart"))
					.setThursdayWorkEnd(jBranch.getInt("ThursdayWorkEnd"))
					.setCurrentVersion(jBranch.getString("CurrentVersion").trim())
					.setUpdateUrl(jBranch.getString("UpdateUrl").trim())
					.setForceUpdate(jBranch.getBoolean("ForceUpdate"));
			return branch;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	private String formatTimeRange(int start, int end) {
		Date dateStart = new Date();
		Date dateEnd = new Date();
		// -210 minutes equals -3.30 hr
		dateStart.setTime((start - 210) * 60 * 1000);
		dateEnd.setTime((end - 210) * 60 * 1000);
		// Both bounds go through AppUtils.formatTime with false, and the result is the start time,
		// then the separator word, then the end time.
		return String.format("%s %s %s", AppUtils.formatTime(dateStart, false), "الی", AppUtils.formatTime(dateEnd, false));
	}

	private boolean isWithinRange(int start, int end) {
		Date dateStart = new Date();
		Date dateEnd = new Date();
		// Uses the same shift as formatTimeRange, so the displayed text and the open check agree
		// on what a stored minute value means.
		dateStart.setTime((start - 210) * 60 * 1000);
		dateEnd.setTime((end - 210) * 60 * 1000);

		Date today = new Date();
		// Each shifted bound is combined with today's Date through AppUtils.mergeDate, and the
		// current time is compared against those results, not against the epoch-based values.
		dateStart = AppUtils.mergeDate(dateStart, today);
		dateEnd = AppUtils.mergeDate(dateEnd, today);

		// Both ends are inclusive, so a moment equal to the start or to the end counts as inside
		// the window.
		return today.compareTo(dateStart) >= 0 && today.compareTo(dateEnd) <= 0;
	}

	public String getAddress() {
		return address;
	}
	public String getCurrentVersion() {
			return currentVersion;
	}
	public String getEmail() {
		return email;
	}
	public String getFax() {
		return fax;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public int getMainWorkEnd() {
		return mainWorkEnd;
	}
	public int getMainWorkStart() {
		return mainWorkStart;
	}
	public String getSmsPanel() {
		return smsPanel;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public int getSupportTimeEnd() {
		return supportTimeEnd;
	}
	public int getSupportTimeStart() {
		return supportTimeStart;
	}
	public String getSupportTimeText() {
		return formatTimeRange(getSupportTimeStart(), getSupportTimeEnd());
	}
	public String getTel() {
		return tel;
	}
	public int getThursdayWorkEnd() {
		return thursdayWorkEnd;
	}
	public int getThursdayWorkStart() {
		return thursdayWorkStart;
	}
	public String getTitle() {
		return title;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public String getWebsite() {
		return website;
	}
	/**
	 * The caller decides whether today is Thursday. True selects the Thursday pair; false selects
	 * the main pair.
	 */
	public String getWorkTimeText(boolean isThursday) {
		if (isThursday)
			return formatTimeRange(getThursdayWorkStart(), getThursdayWorkEnd());
		else
			return formatTimeRange(getMainWorkStart(), getMainWorkEnd());
	}
	/**
	 * Makes the same choice as getWorkTimeText but passes the chosen pair to isWithinRange.
	 */
	public boolean isWorkingNow(boolean isThursday) {
		if (isThursday)
			return isWithinRange(getThursdayWorkStart(), getThursdayWorkEnd());
		else
			return isWithinRange(getMainWorkStart(), getMainWorkEnd());
	}
	/**
	 * Support hours have a single pair and no Thursday variant.
	 */
	public boolean isSupportOpen(){
		return isWithinRange(getSupportTimeStart(), getSupportTimeEnd());
	}
	public BranchInfo setAddress(String address) {
		this.address = address;
		return this;
	}
	public BranchInfo setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
		return this;
	}
	public BranchInfo setEmail(String email) {
		this.email = email;
		return this;
	}
	public BranchInfo setFax(String fax) {
		this.fax = fax;
		return this;
	}
	public BranchInfo setForceUpdate(boolean forceUpdate) {
		return this;
	}
	public BranchInfo setId(int id) {
		return this;
	}
	public BranchInfo setLatitude(double latitude) {
		this.latitude = latitude;
		return this;
	}
	public BranchInfo setLongitude(double longitude) {
		this.longitude = longitude;
		return this;
	}
	public BranchInfo setMainWorkEnd(int mainWorkEnd) {
		this.mainWorkEnd = mainWorkEnd;
		return this;
	}
	public BranchInfo setMainWorkStart(int mainWorkStart) {
		this.mainWorkStart = mainWorkStart;
		return this;
	}
	public BranchInfo setSmsPanel(String smsPanel) {
		this.smsPanel = smsPanel;
		return this;
	}
	public BranchInfo setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}
	public BranchInfo setSupportTimeEnd(int supportTimeEnd) {
		this.supportTimeEnd = supportTimeEnd;
		return this;
	}
	public BranchInfo setSupportTimeStart(int supportTimeStart) {
		this.supportTimeStart = supportTimeStart;
		return this;
	}
	public BranchInfo setTel(String tel) {
		this.tel = tel;
		return this;
	}
	public BranchInfo setThursdayWorkEnd(int thursdayWorkEnd) {
		this.thursdayWorkEnd = thursdayWorkEnd;
		return this;
	}
	public BranchInfo setThursdayWorkStart(int thursdayWorkStart) {
		this.thursdayWorkStart = thursdayWorkStart;
		return this;
	}
	public BranchInfo setTitle(String title) {
		this.title = title;
		return this;
	}
	public BranchInfo setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
		return this;
	}
	public BranchInfo setWebsite(String website) {
		this.website = website;
		return this;
	}
}
