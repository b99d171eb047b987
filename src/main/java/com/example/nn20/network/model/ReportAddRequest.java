/*
 * Builds the JSON body for a report submission from five values: a post id, a user id, a numeric
 * report type, text and a list of url strings. Each value is sent under the key in its
 * @SerializedName.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportAddRequest {
    @SerializedName("reportPostId")
    private String reportPostId;

    @SerializedName("reportUserId")
    private String reportUserId;

    @SerializedName("reportType")
    private Integer reportType;

    @SerializedName("text")
    private String text;

    @SerializedName("url")
    private List<String> url;

    // 构造函数
    public ReportAddRequest(String reportPostId, String reportUserId, Integer reportType, String text, List<String> url) {
        // The only constructor takes all five values, so each instance starts with every field
        // assigned, though any argument may still be null.
        this.reportPostId = reportPostId;
        this.reportUserId = reportUserId;
        this.reportType = reportType;
        this.text = text;
        // The list is stored by reference, so later changes to the caller's list change what gets
        // sent.
        this.url = url;
    }

    // Getter and Setter methods
    public String getReportPostId() {
        return reportPostId;
    }

    public void setReportPostId(String reportPostId) {
        this.reportPostId = reportPostId;
    }

    public String getReportUserId() {
        return reportUserId;
    }

    public void setReportUserId(String reportUserId) {
        this.reportUserId = reportUserId;
    }

    public Integer getReportType() {
        return reportType;
    }

    public void setReportType(Integer reportType) {
        this.reportType = reportType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints every field, text included; url uses List's own toString, so null shows as null
        // and a list shows as bracketed, comma-separated entries.
        return "ReportAddRequest{" +
                "reportPostId='" + reportPostId + '\'' +
                ", reportUserId='" + reportUserId + '\'' +
                ", reportType=" + reportType +
                ", text='" + text + '\'' +
                ", url=" + url +
                '}';
    }
}
