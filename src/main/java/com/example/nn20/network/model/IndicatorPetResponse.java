/*
 * Gson parses this reply into a code, a message and a JSON array of per-pet entries. Each entry
 * carries four indicators as strings, a numeric level and the latest log with its time. Callers
 * pick an element from the list and convert the strings themselves. Nothing here validates ranges
 * or formats.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to pet/query-indicator-pet/{petId}: the pet's indicators (0..100 as text) and its latest log.
 */
public class IndicatorPetResponse {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    /**
     * A JSON array under "data". It may be empty, or null when the key is missing, so check both
     * before taking an element such as get(0).
     */
    @SerializedName("data")
    private List<DataDTO> data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataDTO> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "IndicatorPetResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataDTO {
        /**
         * The indicators arrive as strings and must be parsed before use as numbers. For example,
         * Integer.parseInt("75") gives 75, while a null or non-numeric value makes the parse
         * throw.
         */
        @SerializedName("satiety")
        private String satiety;
        @SerializedName("mood")
        private String mood;
        @SerializedName("sunlight")
        private String sunlight;
        @SerializedName("growth")
        private String growth;
        /** 1, 2 or 3. */
        @SerializedName("level")
        private Integer level;
        @SerializedName("latestLog")
        private String latestLog;
        /** "yyyy-MM-dd HH:mm:ss". */
        @SerializedName("latestLogTime")
        private String latestLogTime;

        public String getSatiety() {
            return satiety;
        }

        public String getMood() {
            return mood;
        }

        public String getSunlight() {
            return sunlight;
        }

        public String getGrowth() {
            return growth;
        }

        /**
         * Boxed, so it is null when the reply omits the level. Unboxing it into an int would then
         * throw.
         */
        public Integer getLevel() {
            return level;
        }

        public String getLatestLog() {
            return latestLog;
        }

        /**
         * Returned as plain text, not a date. Parse it with the same pattern before comparing or
         * formatting times.
         */
        public String getLatestLogTime() {
            return latestLogTime;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "satiety='" + satiety + '\'' +
                    ", mood='" + mood + '\'' +
                    ", sunlight='" + sunlight + '\'' +
                    ", growth='" + growth + '\'' +
                    ", level=" + level +
                    ", latestLog='" + latestLog + '\'' +
                    ", latestLogTime='" + latestLogTime + '\'' +
                    '}';
        }
    }
}
