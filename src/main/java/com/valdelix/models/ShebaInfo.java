package com.valdelix.models;

import org.json.JSONObject;

/** A bank of the banks list (GetBanks): title, IBAN bank code and card prefix. */
public class ShebaInfo {
    private String bankTitle;
    private String shebaCode;
    private String cardPrefix;

    public static ShebaInfo fromJson(JSONObject jItem) {
        ShebaInfo info = new ShebaInfo();
        info.bankTitle = jItem.optString("BankTitle");
        info.shebaCode = jItem.optString("ShebaCode");
        info.cardPrefix = jItem.optString("CardPrefix");
        return info;
    }
}
