/*
 * Wraps a list of creation ids so that Gson sends them as one JSON array under the key
 * aiCreationId.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class aiMyCreationBatchRequest {
    @SerializedName("aiCreationId")
    private ArrayList<String> aiCreationId;

    /**
     * Stores the given list itself, so the caller's later changes to it appear in the next
     * serialization.
     */
    public aiMyCreationBatchRequest(ArrayList<String> aiCreationId) {
        this.aiCreationId = aiCreationId;
    }

    public ArrayList<String> getAiCreationId() {
        return aiCreationId;
    }

    public void setAiCreationId(ArrayList<String> aiCreationId) {
        this.aiCreationId = aiCreationId;
    }
    
    @Override
    public String toString() {
        return "aiMyCreationBatchRequest{aiCreationId=" + aiCreationId + "}";
    }
}
