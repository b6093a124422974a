/*
 * Holds the common result envelope the server sends: a success flag, a technical message, a
 * user-facing message, a status code and a result id. fromJson fills every field from one JSON
 * object, and TransactionResponse extends it with document and trace numbers.
 */
package com.valdelix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
	private boolean success;
	private String message;
	private String userMessage;
	private int status;
	private int resultId;

	/**
	 * All five keys are required. A missing key or a value of the wrong type throws JSONException,
	 * which is printed, and the whole result becomes null rather than a partly filled object.
	 */
	public static ApiResponse fromJson(JSONObject jItem){
        try {
            ApiResponse response = new ApiResponse();

            response.setSuccess(jItem.getBoolean("Success"));
            response.setMessage(jItem.getString("Message"));
            response.setUserMessage(jItem.getString("UserMessage"));
            response.setStatus(jItem.getInt("Status"));
            response.setResultId(jItem.getInt("ResultID"));

            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

	public String getMessage() {
		return message;
	}
	public int getResultId() {
		return resultId;
	}
	public int getStatus() {
		return status;
	}
	public String getUserMessage() {
		return userMessage;
	}
	public boolean isSuccess() {
		return success;
	}
	public ApiResponse setMessage(String message) {
		this.message = message;
		return this;
	}
	public ApiResponse setResultId(int resultId) {
		this.resultId = resultId;
		return this;
	}
	public ApiResponse setStatus(int status) {
		this.status = status;
		return this;
	}
	public ApiResponse setSuccess(boolean success) {
		this.success = success;
		return this;
	}
	public ApiResponse setUserMessage(String userMessage) {
		this.userMessage = userMessage;
		return this;
	}
}
