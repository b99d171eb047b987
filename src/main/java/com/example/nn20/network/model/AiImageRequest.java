/*
 * Gson serializes it into the request body as a single prompt key; the only state is set once in
 * the constructor.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of app/api/ai/image/generate-sync: the text the image is made from.
 */
public class AiImageRequest {
    /**
     * No getter: only Gson and toString read it.
     */
    @SerializedName("prompt")
    private String prompt;

    public AiImageRequest(String prompt) {
        this.prompt = prompt;
    }

    @Override
    public String toString() {
        return "AiImageRequest{" +
                "prompt='" + prompt + '\'' +
                '}';
    }
}
