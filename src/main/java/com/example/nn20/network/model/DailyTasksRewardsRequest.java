/*
 * Carries configId, petId and bizType for a daily-task request, each mapped to the JSON key of the
 * same name.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

public class DailyTasksRewardsRequest {

    @SerializedName("configId")
    private String configId;  // 配置ID

    @SerializedName("petId")
    private String petId;     // 宠物ID

    @SerializedName("bizType")
    private String bizType;

    /**
     * Takes the values in the order configId, petId, bizType; since all three are Strings, swapped
     * arguments still compile, so callers must keep this order.
     */
    public DailyTasksRewardsRequest(String configId, String petId, String bizType) {
        this.configId = configId;
        this.petId = petId;
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getConfigId() {
        return configId;
    }

    public String getPetId() {
        return petId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }
}
