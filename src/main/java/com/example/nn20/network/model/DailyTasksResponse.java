/*
 * Maps the JSON reply of a daily-task query into a tree of plain objects. The top level holds
 * code, msg, type and one data object, and data in turn holds a single entrust entry, a list of
 * daily task records and one device info block. The nested classes are static and have only the
 * implicit no-argument constructor, so Gson can build each level by reflection and fill the fields
 * by their @SerializedName keys. No method does more than store or return a field, so after
 * parsing every value is what the reply carried, and any key left out stays null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyTasksResponse {
    /**
     * data is one object, not a list; if the reply has no data key or a JSON null, getData returns
     * null, and getData().getDailyTaskRecords() then throws NullPointerException, so callers check
     * it first.
     */
    @SerializedName("data")
    private DataDTO data;
    @SerializedName("msg")
    private String msg;
    /**
     * code is a boxed Integer, so a missing code reads as null rather than 0, and int c =
     * getCode() throws NullPointerException in that case.
     */
    @SerializedName("code")
    private Integer code;
    /**
     * type is a top-level String and is separate from the Integer deviceType fields inside data;
     * nothing in this class ties the two together.
     */
    @SerializedName("type")
    private String type;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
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

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Groups the three parts of the payload; each field is filled on its own, so one may be
     * present while another is null.
     */
    public static class DataDTO {
        @SerializedName("entrustInfo")
        private EntrustInfoDTO entrustInfo;
        /**
         * Gson fills this list in the order of the JSON array; an empty array gives an empty list,
         * and a missing key leaves it null.
         */
        @SerializedName("dailyTaskRecords")
        private List<DailyTaskRecordsDTO> dailyTaskRecords;
        @SerializedName("deviceInfo")
        private DeviceInfoDTO deviceInfo;

        public List<DailyTaskRecordsDTO> getDailyTaskRecords() {
            return dailyTaskRecords;
        }

        public DeviceInfoDTO getDeviceInfo() {
            return deviceInfo;
        }

        public EntrustInfoDTO getEntrustInfo() {
            return entrustInfo;
        }

        public void setDailyTaskRecords(List<DailyTaskRecordsDTO> dailyTaskRecords) {
            this.dailyTaskRecords = dailyTaskRecords;
        }

        public void setDeviceInfo(DeviceInfoDTO deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setEntrustInfo(EntrustInfoDTO entrustInfo) {
            this.entrustInfo = entrustInfo;
        }

        /**
         * Device block nested in data; deviceType here is an Integer, while DailyTasksRequest
         * sends deviceType as a String, so comparing the two needs a conversion such as
         * Integer.parseInt.
         */
        public static class DeviceInfoDTO {
            @SerializedName("dayNumber")
            private Integer dayNumber;
            @SerializedName("deviceId")
            private String deviceId;
            @SerializedName("deviceType")
            private Integer deviceType;

            public Integer getDayNumber() {
                return dayNumber;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public Integer getDeviceType() {
                return deviceType;
            }

            public void setDayNumber(Integer dayNumber) {
                this.dayNumber = dayNumber;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public void setDeviceType(Integer deviceType) {
                this.deviceType = deviceType;
            }
        }

        /**
         * Single entrust entry with count, status and reward fields; every numeric field is a
         * boxed Integer that stays null when its key is missing.
         */
        public static class EntrustInfoDTO {
            @SerializedName("action")
            private String action;
            @SerializedName("dayNumber")
            private Integer dayNumber;
            @SerializedName("deviceType")
            private Integer deviceType;
            /**
             * Declared as Object, so Gson keeps whatever JSON shape arrives: a string becomes a
             * String, a number becomes a Double by default (12 arrives as 12.0), an object becomes
             * a map, and null stays null. Callers must check the runtime type before casting.
             */
            @SerializedName("rewardRefId")
            private Object rewardRefId;
            @SerializedName("entrustDesc")
            private String entrustDesc;
            @SerializedName("goldenBeanQuantity")
            private Integer goldenBeanQuantity;
            /**
             * completeRecords and completeTarget are plain values from the server, and nothing
             * here relates them; if a caller divides them as ints, the result truncates, e.g. 2 /
             * 5 gives 0, while 2 / 5.0 gives 0.4.
             */
            @SerializedName("completeRecords")
            private Integer completeRecords;
            @SerializedName("completeTarget")
            private Integer completeTarget;
            @SerializedName("rewardQuantity")
            private Integer rewardQuantity;
            @SerializedName("entrustTitle")
            private String entrustTitle;
            @SerializedName("completeStatus")
            private Integer completeStatus;
            @SerializedName("id")
            private String id;
            @SerializedName("rewardType")
            private String rewardType;

            public String getAction() {
                return action;
            }

            public Integer getCompleteRecords() {
                return completeRecords;
            }

            public Integer getCompleteStatus() {
                return completeStatus;
            }

            public Integer getCompleteTarget() {
                return completeTarget;
            }

            public Integer getDayNumber() {
                return dayNumber;
            }

            public Integer getDeviceType() {
                return deviceType;
            }

            public String getEntrustDesc() {
                return entrustDesc;
            }

            public String getEntrustTitle() {
                return entrustTitle;
            }

            public Integer getGoldenBeanQuantity() {
                return goldenBeanQuantity;
            }

            public String getId() {
                return id;
            }

            public Integer getRewardQuantity() {
                return rewardQuantity;
            }

            public Object getRewardRefId() {
                return rewardRefId;
            }

            public String getRewardType() {
                return rewardType;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public void setCompleteRecords(Integer completeRecords) {
                this.completeRecords = completeRecords;
            }

            public void setCompleteStatus(Integer completeStatus) {
                this.completeStatus = completeStatus;
            }

            public void setCompleteTarget(Integer completeTarget) {
                this.completeTarget = completeTarget;
            }

            public void setDayNumber(Integer dayNumber) {
                this.dayNumber = dayNumber;
            }

            public void setDeviceType(Integer deviceType) {
                this.deviceType = deviceType;
            }

            public void setEntrustDesc(String entrustDesc) {
                this.entrustDesc = entrustDesc;
            }

            public void setEntrustTitle(String entrustTitle) {
                this.entrustTitle = entrustTitle;
            }

            public void setGoldenBeanQuantity(Integer goldenBeanQuantity) {
                this.goldenBeanQuantity = goldenBeanQuantity;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setRewardQuantity(Integer rewardQuantity) {
                this.rewardQuantity = rewardQuantity;
            }

            public void setRewardRefId(Object rewardRefId) {
                this.rewardRefId = rewardRefId;
            }

            public void setRewardType(String rewardType) {
                this.rewardType = rewardType;
            }
        }

        /**
         * One element of dailyTaskRecords; it repeats action, goldenBeanQuantity and the complete*
         * fields of EntrustInfoDTO but is a separate type, so a change to those JSON keys must be
         * made in both classes.
         */
        public static class DailyTaskRecordsDTO {
            @SerializedName("goldenBeanQuantity")
            private Integer goldenBeanQuantity;
            /**
             * createTime and updateTime are Strings here, unlike the Long times in
             * BadgeListResponse; Gson's string adapter also accepts a JSON number, so 42 arrives
             * as the text "42".
             */
            @SerializedName("updateTime")
            private String updateTime;
            @SerializedName("action")
            private String action;
            /**
             * dailyTaskId and id are kept side by side; the code does not link them to each other
             * or to EntrustInfoDTO's id.
             */
            @SerializedName("dailyTaskId")
            private String dailyTaskId;
            @SerializedName("id")
            private String id;
            @SerializedName("dailyTaskDesc")
            private String dailyTaskDesc;
            @SerializedName("createTime")
            private String createTime;
            @SerializedName("completeRecords")
            private Integer completeRecords;
            @SerializedName("completeTarget")
            private Integer completeTarget;
            @SerializedName("completeStatus")
            private Integer completeStatus;

            public String getAction() {
                return action;
            }

            public Integer getCompleteRecords() {
                return completeRecords;
            }

            public Integer getCompleteStatus() {
                return completeStatus;
            }

            public Integer getCompleteTarget() {
                return completeTarget;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDailyTaskDesc() {
                return dailyTaskDesc;
            }

            public String getDailyTaskId() {
                return dailyTaskId;
            }

            public Integer getGoldenBeanQuantity() {
                return goldenBeanQuantity;
            }

            public String getId() {
                return id;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public void setCompleteRecords(Integer completeRecords) {
                this.completeRecords = completeRecords;
            }

            public void setCompleteStatus(Integer completeStatus) {
                this.completeStatus = completeStatus;
            }

            public void setCompleteTarget(Integer completeTarget) {
                this.completeTarget = completeTarget;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDailyTaskDesc(String dailyTaskDesc) {
                this.dailyTaskDesc = dailyTaskDesc;
            }

            public void setDailyTaskId(String dailyTaskId) {
                this.dailyTaskId = dailyTaskId;
            }

            public void setGoldenBeanQuantity(Integer goldenBeanQuantity) {
                this.goldenBeanQuantity = goldenBeanQuantity;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
