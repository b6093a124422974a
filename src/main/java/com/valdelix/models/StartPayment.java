/*
 * Holds the two gateway values read from the start-payment response; missing keys read as empty
 * strings.
 */
package com.valdelix.models;

import org.json.JSONObject;

import java.io.Serializable;

/** The gateway session that StartShetabTransfer returns. */
public class StartPayment implements Serializable {
    /**
     * Both fields are Strings, so the object can be carried as a Serializable extra between
     * screens.
     */
    private String bankUrl;
    private String dynamicRedirectionPage;

    public static StartPayment fromJSON(JSONObject jItem) {
        StartPayment payment = new StartPayment();
        payment.bankUrl = jItem.optString("BankUrl");
        payment.dynamicRedirectionPage = jItem.optString("DynamicRedirectionPage");
        return payment;
    }

    public String getBankUrl() {
        return bankUrl;
    }

    public String getDynamicRedirectionPage() {
        return dynamicRedirectionPage;
    }
}
