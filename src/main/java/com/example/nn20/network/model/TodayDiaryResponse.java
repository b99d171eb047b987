/*
 * Holds a parsed reply with four Integer counters and a list of diary entries. Each entry carries
 * an action, its description, a creation time, a numeric id and a pet id. Gson fills the fields by
 * their @SerializedName keys, and absent keys leave them null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TodayDiaryResponse {
    /**
     * code is an Integer, so a missing key gives null, and unboxing it throws
     * NullPointerException.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("data")
    private DataDTO data;
    @SerializedName("msg")
    private String msg;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The counters feedToday, shakeToday, sunbathingToday and touchedToday are all Integer, so
     * each may be null and must be checked before unboxing.
     */
    public static class DataDTO {
        @SerializedName("feedToday")
        private Integer feedToday;
        @SerializedName("shakeToday")
        private Integer shakeToday;
        @SerializedName("sunbathingToday")
        private Integer sunbathingToday;
        /**
         * Gson matches the key todayDiarys, not the Java field name, so the field can be renamed
         * as long as the annotation text stays the same.
         */
        @SerializedName("todayDiarys")
        private List<TodayDiarysDTO> todayDiarys;
        @SerializedName("touchedToday")
        private Integer touchedToday;

        public Integer getFeedToday() {
            return feedToday;
        }

        public Integer getShakeToday() {
            return shakeToday;
        }

        public Integer getSunbathingToday() {
            return sunbathingToday;
        }

        /**
         * Returns the stored list itself, so callers share one list with this object.
         */
        public List<TodayDiarysDTO> getTodayDiarys() {
            return todayDiarys;
        }

        public Integer getTouchedToday() {
            return touchedToday;
        }

        public void setFeedToday(Integer feedToday) {
            this.feedToday = feedToday;
        }

        public void setShakeToday(Integer shakeToday) {
            this.shakeToday = shakeToday;
        }

        public void setSunbathingToday(Integer sunbathingToday) {
            this.sunbathingToday = sunbathingToday;
        }

        public void setTodayDiarys(List<TodayDiarysDTO> todayDiarys) {
            this.todayDiarys = todayDiarys;
        }

        public void setTouchedToday(Integer touchedToday) {
            this.touchedToday = touchedToday;
        }

        /**
         * One diary entry per element of todayDiarys, created by Gson in array order.
         */
        public static class TodayDiarysDTO {
            @SerializedName("action")
            private String action;
            @SerializedName("actionDesc")
            private String actionDesc;
            /**
             * createTime is the raw JSON string, and no date parsing takes place here.
             */
            @SerializedName("createTime")
            private String createTime;
            /**
             * id is a Long, so values above 2,147,483,647 still fit. A JSON number with a
             * fractional part fails the parse.
             */
            @SerializedName("id")
            private Long id;
            @SerializedName("petId")
            private String petId;

            public String getAction() {
                return action;
            }

            public String getActionDesc() {
                return actionDesc;
            }

            public String getCreateTime() {
                return createTime;
            }

            public Long getId() {
                return id;
            }

            public String getPetId() {
                return petId;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public void setActionDesc(String actionDesc) {
                this.actionDesc = actionDesc;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public void setPetId(String petId) {
                this.petId = petId;
            }
        }
    }
}
