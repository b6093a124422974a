/*
 * A title and comment pair read from JSON. fromJson requires both keys and returns null if either
 * one is missing or cannot be read as a string.
 */
package com.valdelix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Note {
	private String title;
	private String comment;

	public static Note fromJson(JSONObject jItem){
		try {
			Note note = new Note();
			note.setTitle(jItem.getString("Title"))
					.setComment(jItem.getString("Comment"));
			return note;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getComment() {
		return comment;
	}
	public String getTitle() {
		return title;
	}
	public Note setComment(String comment) {
		this.comment = comment;
		return this;
	}
	public Note setTitle(String title) {
		this.title = title;
		return this;
	}
}
