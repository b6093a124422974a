package com.valdelix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfo2 {
    private String customerNo;
    private String firstName;
    private String family;
    private int clientId;

    public static CustomerInfo2 fromJson(JSONObject jCustomer) {
        CustomerInfo2 customerInfo = null;

        try {
            customerInfo = new CustomerInfo2();
            customerInfo.setClientId(jCustomer.getInt("ClientID"))
                    .setFirstName(jCustomer.getString("HumanName"))
                    .setFamily(jCustomer.getString("Family"))
                    .setFatherName(jCustomer.getString("FatherName"))
                    .setNationalNo(jCustomer.getString("NationalNo"))
                    .setCustomerNo(jCustomer.getString("CustomerNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return customerInfo;
    }

    public int getClientId() {
        return clientId;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public String getFullName() {
        return firstName + " " + family;
    }

    public CustomerInfo2 setClientId(int clientId) {
        this.clientId = clientId;
        return this;
    }

    public CustomerInfo2 setFamily(String family) {
        this.family = family;
        return this;
    }

    public CustomerInfo2 setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
        return this;
    }

    public CustomerInfo2 setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public CustomerInfo2 setFatherName(String fatherName) {
        return this;
    }

    public CustomerInfo2 setNationalNo(String nationalNo) {
        return this;
    }
}
