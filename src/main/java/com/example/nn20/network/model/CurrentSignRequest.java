/*
 * Gson writes the pet id given at construction as the only key of the JSON body, and the object
 * offers no way to change it afterwards.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of app/api/sign-config/current and /sign: the pet the sign-in is for.
 */
public class CurrentSignRequest {
    @SerializedName("petId")
    private String petId;

    public CurrentSignRequest(String petId) {
        this.petId = petId;
    }

    @Override
    public String toString() {
        return "CurrentSignRequest{" +
                "petId='" + petId + '\'' +
                '}';
    }
}
