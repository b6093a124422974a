/*
 * Carries the fields of one contact-add request, built by chaining its setters, each of which
 * returns the same instance; nothing can be read back.
 */
package com.valdelix.models;

/** SetContact request: adds one info to the contact found by ClientID, Name and LastName. */
public class ContactInsert {
    private int ClientID;
    private String Name;
    private String LastName;
    /**
     * Type and Value describe the info being added; they stay 0 and null until set.
     */
    private int Type;
    private String Value;

    public ContactInsert setClientID(int clientId) {
        ClientID = clientId;
        return this;
    }

    public ContactInsert setName(String name) {
        Name = name;
        return this;
    }

    public ContactInsert setLastName(String lastName) {
        LastName = lastName;
        return this;
    }

    public ContactInsert setType(int type) {
        Type = type;
        return this;
    }

    public ContactInsert setValue(String value) {
        Value = value;
        return this;
    }
}
