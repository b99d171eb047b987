/*
 * Request body that Gson turns into JSON with the keys account, type and country_code; the
 * annotation renames the Java field countryCode.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

public class SendCodeRequest {
    
    @SerializedName("account")
    private String account;
    
    /**
     * type is a primitive int, so a request built with the no-argument constructor still sends
     * "type":0. Its null strings are left out under Gson's default settings.
     */
    @SerializedName("type")
    private int type;
    
    @SerializedName("country_code")
    private String countryCode;
    
    // 默认构造函数
    public SendCodeRequest() {}
    
    public SendCodeRequest(String account, int type, String countryCode) {
        this.account = account;
        this.type = type;
        this.countryCode = countryCode;
    }
    
    // Getters and Setters
    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        this.account = account;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public String getCountryCode() {
        return countryCode;
    }
    
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    
    @Override
    public String toString() {
        return "SendCodeRequest{" +
                "account='" + account + '\'' +
                ", type=" + type +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
