/*
 * Holds one contact number parsed from a JSON item; FromJSON fills it through the chained setters,
 * and only the ID, type and value can be read back.
 */
package com.valdelix.models;

import org.json.JSONObject;

/** One number (account, loan, sheba or card) of a contact; its field names are the request's JSON keys. */
public class ContactInfo {
    public enum ContactType {Account, Loan, Sheba, Card}

    private long ID;
    private int ContactID;
    private int Type;
    private String Value;

    /**
     * Missing keys do not fail: optInt and optLong give 0 and optString gives an empty string, so
     * an empty object yields type 0, value "" and ids 0.
     */
    public static ContactInfo FromJSON(JSONObject jItem) {
        return new ContactInfo()
                .setType(jItem.optInt("Type"))
                .setValue(jItem.optString("Value"))
                .setId(jItem.optLong("ID"))
                .setContactId(jItem.optInt("ContactID"));
    }

    public long getId() {
        return ID;
    }

    public int getType() {
        return Type;
    }

    public String getValue() {
        return Value;
    }

    public ContactInfo setId(long id) {
        ID = id;
        return this;
    }

    public ContactInfo setContactId(int contactId) {
        ContactID = contactId;
        return this;
    }

    public ContactInfo setType(int type) {
        Type = type;
        return this;
    }

    public ContactInfo setValue(String value) {
        Value = value;
        return this;
    }
}
