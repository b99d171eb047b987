/*
 * Holds one value, set once by the constructor and never changed afterwards. Gson writes it under
 * the key given in @SerializedName, so renaming the field leaves the JSON unchanged.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/app/golden-bean/exchange: today's step count, as text.
 */
public class GoldenBeanExchangeRequest {
    @SerializedName("steps")
    private String steps;

    public GoldenBeanExchangeRequest(String steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        return "GoldenBeanExchangeRequest{" +
                "steps='" + steps + '\'' +
                '}';
    }
}
