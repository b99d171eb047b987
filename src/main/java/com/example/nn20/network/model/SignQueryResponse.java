/*
 * Holds a parsed reply whose data object carries two Integer counters, a cycle start date, a today
 * flag, display text and a list of per-day records. Gson fills each field by its @SerializedName
 * key. Every field is a boxed or reference type, so absent keys stay null. Dates, statuses and
 * texts remain raw strings, and nothing in these classes parses or compares them.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * code is an Integer, so unbox it only after a null check.
 */
public class SignQueryResponse {
    @SerializedName("code")
    private Integer code;
    /**
     * null when the reply has no data key, so every getter chain below starts with a check on
     * getData().
     */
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
     * Static nested, so Gson can create it, and RecordsDTO inside it, without an outer instance.
     */
    public static class DataDTO {
        @SerializedName("buttonText")
        private String buttonText;
        /**
         * Both counters are Integer. A missing key gives null, which throws NullPointerException
         * in int arithmetic. A fractional JSON number such as 2.5 makes Gson throw
         * JsonSyntaxException for the whole reply.
         */
        @SerializedName("continuousSignedDays")
        private Integer continuousSignedDays;
        @SerializedName("currentDayNumber")
        private Integer currentDayNumber;
        /**
         * Gson does no date parsing here; the value is exactly the JSON string, in whatever format
         * the server sends.
         */
        @SerializedName("cycleStartDate")
        private String cycleStartDate;
        @SerializedName("petId")
        private String petId;
        /**
         * Built from a JSON array of RecordsDTO in the order the server lists them. It is null
         * when the key is absent and empty when the array is empty.
         */
        @SerializedName("records")
        private List<RecordsDTO> records;
        /**
         * Has three states: true, false, or null when the key is missing. if (getSignedToday())
         * throws NullPointerException in the null case, while
         * Boolean.TRUE.equals(getSignedToday()) treats null as false.
         */
        @SerializedName("signedToday")
        private Boolean signedToday;
        @SerializedName("tips")
        private String tips;

        public String getButtonText() {
            return buttonText;
        }

        public Integer getContinuousSignedDays() {
            return continuousSignedDays;
        }

        public Integer getCurrentDayNumber() {
            return currentDayNumber;
        }

        public String getCycleStartDate() {
            return cycleStartDate;
        }

        public String getPetId() {
            return petId;
        }

        /**
         * Returns the stored list itself rather than a copy, so sorting or removing entries
         * changes this response object.
         */
        public List<RecordsDTO> getRecords() {
            return records;
        }

        public Boolean getSignedToday() {
            return signedToday;
        }

        public String getTips() {
            return tips;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public void setContinuousSignedDays(Integer continuousSignedDays) {
            this.continuousSignedDays = continuousSignedDays;
        }

        public void setCurrentDayNumber(Integer currentDayNumber) {
            this.currentDayNumber = currentDayNumber;
        }

        public void setCycleStartDate(String cycleStartDate) {
            this.cycleStartDate = cycleStartDate;
        }

        public void setPetId(String petId) {
            this.petId = petId;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public void setSignedToday(Boolean signedToday) {
            this.signedToday = signedToday;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * One per element of records. Each carries its own dayNumber, two reward quantities, a
         * reward reference, a type, and a status with an icon URL.
         */
        public static class RecordsDTO {
            @SerializedName("dayNumber")
            private Integer dayNumber;
            /**
             * goldenBeanQuantity and rewardQuantity are separate keys with independent values;
             * neither is computed from the other here.
             */
            @SerializedName("goldenBeanQuantity")
            private Integer goldenBeanQuantity;
            @SerializedName("rewardQuantity")
            private Integer rewardQuantity;
            @SerializedName("rewardRefId")
            private String rewardRefId;
            @SerializedName("rewardType")
            private String rewardType;
            /**
             * status is free text from the JSON, and this class enforces no set of allowed values.
             */
            @SerializedName("status")
            private String status;
            @SerializedName("statusIconUrl")
            private String statusIconUrl;

            public Integer getDayNumber() {
                return dayNumber;
            }

            public Integer getGoldenBeanQuantity() {
                return goldenBeanQuantity;
            }

            public Integer getRewardQuantity() {
                return rewardQuantity;
            }

            public String getRewardRefId() {
                return rewardRefId;
            }

            public String getRewardType() {
                return rewardType;
            }

            public String getStatus() {
                return status;
            }

            public String getStatusIconUrl() {
                return statusIconUrl;
            }

            public void setDayNumber(Integer dayNumber) {
                this.dayNumber = dayNumber;
            }

            public void setGoldenBeanQuantity(Integer goldenBeanQuantity) {
                this.goldenBeanQuantity = goldenBeanQuantity;
            }

            public void setRewardQuantity(Integer rewardQuantity) {
                this.rewardQuantity = rewardQuantity;
            }

            public void setRewardRefId(String rewardRefId) {
                this.rewardRefId = rewardRefId;
            }

            public void setRewardType(String rewardType) {
                this.rewardType = rewardType;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStatusIconUrl(String statusIconUrl) {
                this.statusIconUrl = statusIconUrl;
            }
        }
    }
}
