/*
 * Maps one permission row from JSON to a feature title and an active flag, the two values
 * PermissionManager stores in its maps. The setters return the object, so fromJson fills it in one
 * chain.
 */
package com.valdelix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturePermission {
	private String featureTitle;
	private boolean active;

	/**
	 * ID, UserID, FeatureID, FeatureTitle and Active must all be present. Any missing or mistyped
	 * key makes the method return null.
	 */
	public static FeaturePermission fromJson(JSONObject jItem){

		try {
			FeaturePermission permission = new FeaturePermission();
			permission.setId(jItem.getInt("ID"))
					.setUserId(jItem.getInt("UserID"))
					.setFeatureId(jItem.getInt("FeatureID"))
					.setFeatureTitle(jItem.getString("FeatureTitle"))
					.setActive(jItem.getBoolean("Active"));
			return permission;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getFeatureTitle() {
		return featureTitle;
	}
	public boolean isActive() {
		return active;
	}
	public FeaturePermission setActive(boolean active) {
		this.active = active;
		return this;
	}
	public FeaturePermission setFeatureTitle(String featureTitle) {
		this.featureTitle = featureTitle;
		return this;
	}
	public FeaturePermission setFeatureId(int featureId) {
		return this;
	}
	public FeaturePermission setId(int id) {
		return this;
	}
	public FeaturePermission setUserId(int userId) {
		return this;
	}
}
