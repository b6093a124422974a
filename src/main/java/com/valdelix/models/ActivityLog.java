/*
 * Turns one JSON object from the server into an activity log entry and parses its creation date
 * with a minute-precision pattern through AppUtils. A date whose text is "null" is skipped, which
 * leaves the entry without a date.
 */
package com.valdelix.models;

import java.util.Date;

import com.valdelix.utilities.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLog {
	private Date createDate;

	public static ActivityLog fromJson(JSONObject jItem){
		// Stays null unless the ID, UserID, EntityID and EntityTitle lookups all succeed, so a
		// caller receives null only when one of those four keys fails.
		ActivityLog log = null;
		try {
			ActivityLog item = new ActivityLog();
			item.setId(jItem.getInt("ID"))
					.setUserId(jItem.getInt("UserID"))
					.setEntityId(jItem.getInt("EntityID"))
					.setEntityTitle(jItem.getString("EntityTitle"));
			// a failure past this point still returns the partly filled item
			log = item;

			String stringValue = jItem.getString("CreateDate");
			if (!stringValue.equals("null"))
				log.setCreateDate(AppUtils.parseDate(stringValue, "yyyy-MM-dd'T'HH:mm"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return log;
	}
	public Date getCreateDate() {
		return createDate;
	}

	public ActivityLog setCreateDate(Date createDate) {
		this.createDate = createDate;
		return this;
	}
	public ActivityLog setEntityId(int entityId) {
		return this;
	}
	public ActivityLog setEntityTitle(String entityTitle) {
		return this;
	}
	public ActivityLog setId(int id) {
		return this;
	}
	public ActivityLog setUserId(int userId) {
		return this;
	}
}
