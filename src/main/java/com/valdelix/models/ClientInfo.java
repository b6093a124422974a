/*
 * Collects a client's IP address, rate and version through setters that each return the same
 * object, so the calls can be chained.
 */
package com.valdelix.models;

import java.util.Date;

public class ClientInfo {
    private int ID;
    private double Rate;
    private String Version;
    private String IP;
    private Date CreateDate;


    public ClientInfo setIp(String ip){
        IP = ip;
        return this;
    }
    public ClientInfo setRate(double rate){
        Rate = rate;
        return this;
    }
    public ClientInfo setVersion(String version){
        Version = version;
        return this;
    }
}
