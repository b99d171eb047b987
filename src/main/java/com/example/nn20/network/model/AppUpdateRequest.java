/*
 * Holds the current version and a type for an update check; it has no @SerializedName, so a
 * serializer that uses field names writes the keys currentVersion and type.
 */
package com.example.nn20.network.model;

// 更新检查请求
public class AppUpdateRequest {
    private String currentVersion; // 当前版本号
    private String type;           // 类型

    public AppUpdateRequest(String currentVersion, String type) {
        this.currentVersion = currentVersion;
        this.type = type;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getType() {
        return type;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "AppUpdateRequest{" +
                "currentVersion='" + currentVersion + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
