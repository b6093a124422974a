/*
 * Builds an owner record from a JSON item, taking each name part from either of two key names.
 */
package com.valdelix.models;

import org.json.JSONObject;

/** Owner of an account, card or sheba (GetShebaInfo, GetAccountOwners); firstName is null when not found. */
public class CustomerInfo {
    private String firstName;
    private String lastName;
    private String bankTitle;
    private boolean valid;

    public static CustomerInfo fromJSON(JSONObject jItem) {
        CustomerInfo info = new CustomerInfo();
        // FirstName wins over HumanName when the key is present; if neither key exists the field
        // stays null.
        info.firstName = text(jItem, "FirstName", "HumanName");
        info.lastName = text(jItem, "LastName", "Family");
        info.bankTitle = jItem.optString("BankTitle");
        // An explicit IsValid is used as is; otherwise a non-empty first name counts as valid.
        info.valid = jItem.optBoolean("IsValid", info.firstName != null && !info.firstName.isEmpty());
        return info;
    }

    private static String text(JSONObject jItem, String key, String otherKey) {
        String value = jItem.has(key) ? jItem.optString(key) : jItem.optString(otherKey, null);
        // A JSON null can come out of optString as the text "null", so that text is mapped back to
        // null.
        return "null".equals(value) ? null : value;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBankTitle() {
        return bankTitle;
    }

    public boolean isValid() {
        return valid;
    }
}
