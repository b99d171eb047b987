/*
 * Gson turns this into a one-key JSON body holding action, whose value is fixed at construction
 * because there is no setter.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the collect and like toggles (post, comment, cover, sticker): action "1" sets, "0" clears.
 */
public class CollectStikerRequest {
    @SerializedName("action")
    private String action;

    /**
     * The string is sent unchanged; nothing here limits it to the values the server accepts.
     */
    public CollectStikerRequest(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "CollectStikerRequest{" +
                "action='" + action + '\'' +
                '}';
    }
}
