/*
 * Carries the payment-start request fields; Builder() returns an empty instance and each setter
 * returns it again for chaining.
 */
package com.valdelix.models;

/** StartShetabTransfer request (card gateway payment). */
public class ShetabData {
    /**
     * Amount is a long, so large sums do not overflow an int; unset numeric fields stay 0 and
     * strings null.
     */
    private long Amount;
    private int GateWayID;
    private String Token;
    private String ServiceData;
    /**
     * Mobile is false unless setMobile(true) is called.
     */
    private boolean Mobile;
    private String CallBackUrl;

    public static ShetabData Builder() {
        return new ShetabData();
    }

    public ShetabData setAmount(long amount) {
        Amount = amount;
        return this;
    }

    public ShetabData setGateWayID(int gateWayId) {
        GateWayID = gateWayId;
        return this;
    }

    public ShetabData setToken(String token) {
        Token = token;
        return this;
    }

    public ShetabData setServiceData(String serviceData) {
        ServiceData = serviceData;
        return this;
    }

    public ShetabData setMobile(boolean mobile) {
        Mobile = mobile;
        return this;
    }

    public ShetabData setCallBackUrl(String callBackUrl) {
        CallBackUrl = callBackUrl;
        return this;
    }
}
