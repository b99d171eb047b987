package com.example.nn20.network.model;

/**
 * 重置密码响应模型类
 */
public class ResetPasswordResponse extends BaseResponse {
    
    /**
     * 构造函数
     */
    public ResetPasswordResponse() {
        // Default constructor used by Gson. code, msg and success come from BaseResponse.
        super();
    }
    

    /**
     * 全参数构造函数
     * 
     * @param code 响应码
     * @param msg 响应消息
     * @param success 是否成功
     */
    public ResetPasswordResponse(int code, String msg, boolean success) {
        // Lets callers build a response locally with the same fields that BaseResponse holds.
        super(code, msg, success);
    }
}
