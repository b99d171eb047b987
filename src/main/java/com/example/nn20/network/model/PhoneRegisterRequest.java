/*
 * Carries the phone number and captcha sent for phone registration, serialized by Gson under the
 * keys phone and captcha.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 手机号注册请求
 */
public class PhoneRegisterRequest {
    
    @SerializedName("phone")
    private String phone;
    
    @SerializedName("captcha")
    private String captcha;
    
    public PhoneRegisterRequest() {
    }
    
    public PhoneRegisterRequest(String phone, String captcha) {
        this.phone = phone;
        this.captcha = captcha;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public String getCaptcha() {
        return captcha;
    }
    
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
    
    @Override
    public String toString() {
        // captcha is printed as *** whether set or null, so toString never shows its value, while
        // phone is printed as is.
        return "PhoneRegisterRequest{" +
                "phone='" + phone + '\'' +
                ", captcha='***'" +
                '}';
    }
}
