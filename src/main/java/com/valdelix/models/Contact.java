/*
 * Holds a contact and its list of contact infos, built either from server JSON by FromJSON or
 * through the chained setters; the field names match the JSON keys.
 */
package com.valdelix.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A saved contact with its account/loan/sheba/card infos; its field names are the request's JSON keys. */
public class Contact {
    private long ID;
    private int ClientID;
    private String Name = "";
    private String LastName = "";
    private ArrayList<ContactInfo> ContactInfoList = new ArrayList<>();

    /**
     * The opt* reads make missing keys harmless: numbers become 0, names become empty, and an
     * absent ContactInfoList leaves the list empty.
     */
    public static Contact FromJSON(JSONObject jItem) {
        Contact contact = new Contact()
                .setClientId(jItem.optInt("ClientID"))
                .setName(jItem.optString("Name"))
                .setLastName(jItem.optString("LastName"));
        // ID has no setter, so FromJSON sets the field directly.
        contact.ID = jItem.optLong("ID");
        JSONArray infos = jItem.optJSONArray("ContactInfoList");
        // The null check in the loop condition covers a missing array.
        for (int i = 0; infos != null && i < infos.length(); i++)
            contact.ContactInfoList.add(ContactInfo.FromJSON(infos.optJSONObject(i)));
        return contact;
    }

    public long getId() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getLastName() {
        return LastName;
    }

    /**
     * Returns the stored list itself, so changes made through it change the contact.
     */
    public List<ContactInfo> getContactInfoList() {
        return ContactInfoList;
    }

    public Contact setClientId(int clientId) {
        ClientID = clientId;
        return this;
    }

    public Contact setName(String name) {
        Name = name;
        return this;
    }

    public Contact setLastName(String lastName) {
        LastName = lastName;
        return this;
    }

    public void setContactInfoList(ArrayList<ContactInfo> contactInfoList) {
        ContactInfoList = contactInfoList;
    }
}
