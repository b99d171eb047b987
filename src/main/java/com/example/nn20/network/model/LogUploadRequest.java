/*
 * The constructor keeps the caller's list reference rather than a copy, so any change to that list
 * before serialisation appears in the body. Gson writes it as a JSON array of strings.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Body of log: the lines of the app's Bluetooth log to keep on the server.
 */
public class LogUploadRequest {
    @SerializedName("logs")
    private List<String> logs;

    public LogUploadRequest(List<String> logs) {
        this.logs = logs;
    }

    @Override
    public String toString() {
        return "LogUploadRequest{" +
                "logs=" + logs +
                '}';
    }
}
