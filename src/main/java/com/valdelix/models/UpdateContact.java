/*
 * Holds one contact-rename request, set through chained setters; ID is a long like ContactInfo's
 * id, and unset names stay null.
 */
package com.valdelix.models;

/** ContactUpdate request: renames a contact. */
public class UpdateContact {
    private int ClientID;
    private long ID;
    private String Name;
    private String LastName;

    public UpdateContact setClientId(int clientId) {
        ClientID = clientId;
        return this;
    }

    public UpdateContact setId(long id) {
        ID = id;
        return this;
    }

    public UpdateContact setName(String name) {
        Name = name;
        return this;
    }

    public UpdateContact setLastName(String lastName) {
        LastName = lastName;
        return this;
    }
}
