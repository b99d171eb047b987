/*
 * Reply to a send code call. The parent class carries code, msg and success, and this class adds a
 * data object. Gson parses that object into SendCodeData with message_id, expire_time and
 * interval.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

public class SendCodeResponse extends BaseResponse {
    
    /**
     * Gson refuses a class hierarchy that declares two fields with the same JSON name, so
     * BaseResponse must not also map a data key.
     */
    @SerializedName("data")
    private SendCodeData data;
    
    // 默认构造函数
    public SendCodeResponse() {
        super();
    }
    
    /**
     * Hands code, msg and success to the parent constructor first, as Java requires, then stores
     * data.
     */
    public SendCodeResponse(int code, String msg, boolean success, SendCodeData data) {
        super(code, msg, success);
        this.data = data;
    }
    
    // Getters and Setters
    public SendCodeData getData() {
        return data;
    }
    
    public void setData(SendCodeData data) {
        this.data = data;
    }
    
    // 内部类：发送验证码的数据
    public static class SendCodeData {
        
        @SerializedName("message_id")
        private String messageId;
        
        /**
         * expire_time and interval are primitives, so when the server omits them they read as 0,
         * not null, and a caller cannot tell a missing value from zero.
         */
        @SerializedName("expire_time")
        private long expireTime;
        
        @SerializedName("interval")
        private int interval;
        
        // Getters and Setters
        public String getMessageId() {
            return messageId;
        }
        
        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }
        
        public long getExpireTime() {
            return expireTime;
        }
        
        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
        
        public int getInterval() {
            return interval;
        }
        
        public void setInterval(int interval) {
            this.interval = interval;
        }
        
        @Override
        public String toString() {
            return "SendCodeData{" +
                    "messageId='" + messageId + '\'' +
                    ", expireTime=" + expireTime +
                    ", interval=" + interval +
                    '}';
        }
    }
}
