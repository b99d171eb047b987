/*
 * Bundles the fields of a post published through the AI flow and maps each one to its JSON key via
 * @SerializedName. Apart from the constructor and toString, the class only stores and returns
 * values. fileUrl and secondTags are lists while firstTags is a single string, so the JSON carries
 * arrays for the first two and a plain value for firstTags.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AiPublishPostRequest {
    @SerializedName("postType")
    private String postType;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("fileUrl")
    private List<String> fileUrl;

    @SerializedName("coverUrl")
    private String coverUrl;

    @SerializedName("firstTags")
    private String firstTags;

    @SerializedName("secondTags")
    private List<String> secondTags;

    /**
     * Takes all seven fields in this fixed order and stores both lists by reference, so any change
     * to those lists before serialization appears in the JSON.
     */
    public AiPublishPostRequest(String postType, String title, String description,
                                List<String> fileUrl, String coverUrl, String firstTags, List<String> secondTags) {
        this.postType = postType;
        this.title = title;
        this.description = description;
        this.fileUrl = fileUrl;
        this.coverUrl = coverUrl;
        this.firstTags = firstTags;
        this.secondTags = secondTags;
    }

    // Getters
    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getFileUrl() {
        return fileUrl;
    }

    public String getFirstTags() {
        return firstTags;
    }

    public String getPostType() {
        return postType;
    }

    public List<String> getSecondTags() {
        return secondTags;
    }

    public String getTitle() {
        return title;
    }

    // Setters
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileUrl(List<String> fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFirstTags(String firstTags) {
        this.firstTags = firstTags;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setSecondTags(List<String> secondTags) {
        this.secondTags = secondTags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists print through List.toString without quotes, e.g. fileUrl=[a.jpg, b.jpg], while
        // string fields are quoted and a null one prints as 'null'.
        return "AiPublishPostRequest{" +
                "postType='" + postType + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", fileUrl=" + fileUrl +
                ", coverUrl='" + coverUrl + '\'' +
                ", firstTags='" + firstTags + '\'' +
                ", secondTags=" + secondTags +
                '}';
    }
}
