/*
 * A key and a value, both strings, read from JSON.
 */
package com.valdelix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueItem {
	private String key;
	private String value;

	/**
	 * Key, Value and Comment must all be present. The first missing one makes the method print the
	 * error and return null.
	 */
	public static KeyValueItem fromJson(JSONObject jItem){
		try {
			return new KeyValueItem().
					setKey(jItem.getString("Key"))
					.setValue(jItem.getString("Value"))
					.setComment(jItem.getString("Comment"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
	public KeyValueItem setKey(String key) {
		this.key = key;
		return this;
	}
	public KeyValueItem setValue(String value) {
		this.value = value;
		return this;
	}
	public KeyValueItem setComment(String comment) {
		return this;
	}
}
