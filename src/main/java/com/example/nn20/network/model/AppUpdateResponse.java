/*
 * Three levels of Gson-filled objects: the envelope with code and msg, DataDTO with both versions,
 * and ApkInfoDTO with the download. Any level is null when its key is missing from the reply, so a
 * reader goes from getData() to getApkInfo() to getApkUrl() and checks each step for null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to app/api/apk: the installed and the latest version, and where the latest APK is.
 */
public class AppUpdateResponse {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply carries no data key.
     */
    @SerializedName("data")
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppUpdateResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataDTO {
        /**
         * Both versions are kept as the strings sent; nothing here parses or compares them.
         */
        @SerializedName("currentVersion")
        private String currentVersion;
        @SerializedName("latestVersion")
        private String latestVersion;
        /**
         * Null when the reply has no apkInfo, even when data itself is present.
         */
        @SerializedName("apkInfo")
        private ApkInfoDTO apkInfo;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public ApkInfoDTO getApkInfo() {
            return apkInfo;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "currentVersion='" + currentVersion + '\'' +
                    ", latestVersion='" + latestVersion + '\'' +
                    ", apkInfo=" + apkInfo +
                    '}';
        }

        /**
         * The latest APK; apkUrl is downloaded through FileDownloadUtils.
         */
        public static class ApkInfoDTO {
            @SerializedName("apkUrl")
            private String apkUrl;
            /**
             * version and description have no getters, so they appear only in toString output.
             */
            @SerializedName("version")
            private String version;
            @SerializedName("description")
            private String description;

            /**
             * The only part of the APK info exposed to callers.
             */
            public String getApkUrl() {
                return apkUrl;
            }

            @Override
            public String toString() {
                return "ApkInfoDTO{" +
                        "apkUrl='" + apkUrl + '\'' +
                        ", version='" + version + '\'' +
                        ", description='" + description + '\'' +
                        '}';
            }
        }
    }
}
