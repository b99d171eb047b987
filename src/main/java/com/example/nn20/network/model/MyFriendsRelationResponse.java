/*
 * Maps a Gson-parsed response holding a page of user entries. Each entry has an avatar, nickname,
 * user id, fan count and a relation value. Gson fills fields from the keys in their SerializedName
 * annotations and leaves a field null when its key is absent. Unlike the mall and device
 * responses, this envelope has no type field.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyFriendsRelationResponse {

    @SerializedName("code")

    private Integer code;
    /**
     * Null when the JSON holds no data object; check it before reading the records.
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
     * Paging here uses pageNum and pageSize rather than the current and size used by the mall
     * responses. All of them are boxed and are null when absent.
     */
    public static class DataDTO {
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        @SerializedName("total")
        private Integer total;
        @SerializedName("records")
        private List<RecordsDTO> records;

        public Integer getPageNum() {
            return pageNum;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public Integer getTotal() {
            return total;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        /**
         * One user entry. Every field is a String, so numeric JSON values are stored as their
         * text.
         */
        public static class RecordsDTO {
            @SerializedName("avatar")
            private String avatar;
            /**
             * A String here but an Integer in MyInfoDetailResponse.UserInfoDTO. Moving a count
             * between the two needs an explicit parse, which throws NumberFormatException on
             * non-numeric text.
             */
            @SerializedName("fanCount")
            private String fanCount;
            @SerializedName("nickname")
            private String nickname;
            /**
             * Kept as the raw text sent; this type does no mapping of its values.
             */
            @SerializedName("relation")
            private String relation;
            @SerializedName("userId")
            private String userId;

            public String getAvatar() {
                return avatar;
            }

            public String getFanCount() {
                return fanCount;
            }

            public String getNickname() {
                return nickname;
            }

            public String getRelation() {
                return relation;
            }

            public String getUserId() {
                return userId;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setFanCount(String fanCount) {
                this.fanCount = fanCount;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
