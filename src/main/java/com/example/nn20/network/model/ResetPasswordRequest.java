/*
 * Builds the JSON body for a password reset, sending the account, the new password twice, a
 * verification code and a message id under snake_case keys set by @SerializedName. Values go out
 * exactly as assigned. The class does not compare newPassword with confirmPassword or check any
 * field for empty input.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 重置密码请求模型类
 */
public class ResetPasswordRequest {
    
    /**
     * 账号
     */
    @SerializedName("account")
    private String account;
    
    /**
     * 新密码
     */
    @SerializedName("new_password")
    private String newPassword;
    
    /**
     * 确认密码
     */
    @SerializedName("confirm_password")
    private String confirmPassword;
    
    /**
     * 验证码
     */
    @SerializedName("verification_code")
    private String verificationCode;
    
    /**
     * 消息ID
     */
    @SerializedName("message_id")
    private String messageId;

    /**
     * 构造函数
     */
    public ResetPasswordRequest() {
    }

    /**
     * 全参数构造函数
     * 
     * @param account 账号
     * @param newPassword 新密码
     * @param confirmPassword 确认密码
     * @param verificationCode 验证码
     * @param messageId 消息ID
     */
    public ResetPasswordRequest(String account, String newPassword, String confirmPassword, String verificationCode, String messageId) {
        // All five fields are set here, while the no-argument constructor leaves each one null
        // until its setter runs.
        this.account = account;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.verificationCode = verificationCode;
        this.messageId = messageId;
    }

    // Getter and Setter methods
    
    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        this.account = account;
    }
    
    public String getNewPassword() {
        return newPassword;
    }
    
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
    
    public String getConfirmPassword() {
        return confirmPassword;
    }
    
    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
    
    public String getVerificationCode() {
        return verificationCode;
    }
    
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
    
    public String getMessageId() {
        return messageId;
    }
    
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    
    @Override
    public String toString() {
        // Both passwords are never read and print as ***, while account, verificationCode and
        // messageId print in full, with the text null for unset values.
        return "ResetPasswordRequest{" +
                "account='" + account + '\'' +
                ", newPassword='***'" +
                ", confirmPassword='***'" +
                ", verificationCode='" + verificationCode + '\'' +
                ", messageId='" + messageId + '\'' +
                '}';
    }
}
