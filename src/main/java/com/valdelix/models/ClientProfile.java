/*
 * Builds the signed-in client's profile from a JSON object and exposes its id, its customer number
 * and a display name. The setters return the object, so fromJson fills it in one chain.
 */
package com.valdelix.models;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in client (GetClientInfo); CustomerInfo is the owner found for an account, card or sheba. */
public class ClientProfile {
    private String customerNo;
    private String firstName;
    private String family;
    private int clientId;

    public static ClientProfile fromJson(JSONObject jCustomer) {
        ClientProfile profile = null;

        try {
            // The profile is created before the chain, so a failure part way through returns a
            // partly filled profile, never null. Fields are set in chain order: a missing
            // FatherName, for example, leaves customerNo null while the id and names are already
            // set.
            profile = new ClientProfile();
            // The first name is read from the HumanName key.
            profile.setClientId(jCustomer.getInt("ClientID"))
                    .setFirstName(jCustomer.getString("HumanName"))
                    .setFamily(jCustomer.getString("Family"))
                    .setFatherName(jCustomer.getString("FatherName"))
                    .setNationalNo(jCustomer.getString("NationalNo"))
                    .setCustomerNo(jCustomer.getString("CustomerNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return profile;
    }

    public int getClientId() {
        return clientId;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public String getFullName() {
        // Joins the first name and the family name with one space. An unset part appears as the
        // text null, because string concatenation renders a null that way.
        return firstName + " " + family;
    }

    public ClientProfile setClientId(int clientId) {
        this.clientId = clientId;
        return this;
    }

    public ClientProfile setFamily(String family) {
        this.family = family;
        return this;
    }

    public ClientProfile setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
        return this;
    }

    public ClientProfile setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public ClientProfile setFatherName(String fatherName) {
        return this;
    }

    public ClientProfile setNationalNo(String nationalNo) {
        return this;
    }
}
