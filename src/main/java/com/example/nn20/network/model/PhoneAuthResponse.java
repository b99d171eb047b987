/*
 * Holds the Gson-parsed result of a phone login, with status, expiry fields, token and extra data,
 * plus helpers that turn code and msg into a success flag and a display message.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 手机号验证登录响应
 */
public class PhoneAuthResponse {
    
    /**
     * code is a primitive int, so a body without a code key leaves it 0, which isSuccess counts as
     * success.
     */
    @SerializedName("code")
    private int code;
    
    @SerializedName("msg")
    private String msg;
    
    @SerializedName("expire")
    private long expire;
    
    @SerializedName("lateTime")
    private String lateTime;
    
    @SerializedName("token")
    private String token; // 登录令牌
    
    @SerializedName("data")
    private TokenData data; // 额外数据
    
    public int getCode() {
        return code;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public void setMsg(String msg) {
        this.msg = msg;
    }
    
    public long getExpire() {
        return expire;
    }
    
    public void setExpire(long expire) {
        this.expire = expire;
    }
    
    public String getLateTime() {
        return lateTime;
    }
    
    public void setLateTime(String lateTime) {
        this.lateTime = lateTime;
    }
    
    public String getToken() {
        return token;
    }
    
    public void setToken(String token) {
        this.token = token;
    }
    
    public TokenData getData() {
        return data;
    }
    
    public void setData(TokenData data) {
        this.data = data;
    }
    
    /**
     * Exactly two values count as success, 200 and 0; for example 401 or 500 returns false.
     */
    public boolean isSuccess() {
        return code == 200 || code == 0;
    }
    
    /**
     * 获取错误信息
     */
    public String getErrorMessage() {
        // A null or empty msg, such as "", falls through to the fixed fallback text below.
        if (msg != null && !msg.isEmpty()) {
            return msg;
        }
        return "操作失败";
    }
    
    @Override
    public String toString() {
        // Concatenation prints null fields as "null" and calls toString on data.
        return "PhoneAuthResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", expire=" + expire +
                ", lateTime='" + lateTime + '\'' +
                ", token='" + token + '\'' +
                ", data=" + data +
                '}';
    }
}
