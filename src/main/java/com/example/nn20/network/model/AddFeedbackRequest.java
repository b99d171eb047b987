/*
 * Carries feedback text plus a list of URLs, serialized under the keys url and text.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 添加反馈请求
public class AddFeedbackRequest {
    @SerializedName("url")
    private List<String> url;

    @SerializedName("text")
    private String text;

    /**
     * Keeps the caller's list object itself, so changes made to that list later show up in the
     * request.
     */
    public AddFeedbackRequest(List<String> url, String text) {
        this.url = url;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }
}
