/*
 * Builds the JSON body for a phone login, where the factory methods choose between a password
 * login and a captcha login by filling only one of the two secret fields.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 手机号登录请求
 */
public class PhoneLoginRequest {
    
    @SerializedName("phone")
    private String phone;
    
    @SerializedName("password")
    private String password; // 密码登录时使用

    @SerializedName("captcha")
    private String captcha; // 验证码登录时使用
    
    /**
     * Gson can use this no-arg constructor when parsing, and both factories also start from it.
     */
    public PhoneLoginRequest() {
    }

    /**
     * 创建验证码登录请求
     */
    public static PhoneLoginRequest forCaptchaLogin(String phone, String captcha) {
        // password stays null here, so only phone and captcha are set.
        PhoneLoginRequest req = new PhoneLoginRequest();
        req.phone = phone;
        req.captcha = captcha;
        return req;
    }
    
    /**
     * 创建密码登录请求
     */
    public static PhoneLoginRequest forPasswordLogin(String phone, String password) {
        PhoneLoginRequest req = new PhoneLoginRequest();
        req.phone = phone;
        req.password = password;
        return req;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getCaptcha() {
        return captcha;
    }
    
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
    
    @Override
    public String toString() {
        // password is always printed as *** even when null, while captcha shows *** only when set,
        // so a log line reveals which login kind was built.
        return "PhoneLoginRequest{" +
                "phone='" + phone + '\'' +
                ", password='***'" +
                ", captcha='" + (captcha != null ? "***" : "null") + '\'' +
                '}';
    }
}
