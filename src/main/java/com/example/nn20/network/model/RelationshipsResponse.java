/*
 * Models the JSON reply that carries one role's id, name and badge together with a list of its
 * links to other roles. Gson fills each field by its @SerializedName key. No method does more than
 * get or set, so every value is exactly what the JSON held, and absent keys read null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelationshipsResponse {
    @SerializedName("code")
    private Integer code;
    /**
     * Single object; null when the reply has no data.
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

    public static class DataDTO {
        /**
         * Boxed Integer while the role ids beside it are Strings, so the JSON badgeId must hold a
         * whole number that fits an int for Gson to parse it.
         */
        @SerializedName("badgeId")
        private Integer badgeId;
        /**
         * Links from this role to others; an empty array gives an empty list and a missing key
         * leaves null.
         */
        @SerializedName("relationships")
        private List<RelationshipsDTO> relationships;
        @SerializedName("roleId")
        private String roleId;
        @SerializedName("roleName")
        private String roleName;

        public Integer getBadgeId() {
            return badgeId;
        }

        /**
         * Returns the list Gson built, not a copy.
         */
        public List<RelationshipsDTO> getRelationships() {
            return relationships;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setBadgeId(Integer badgeId) {
            this.badgeId = badgeId;
        }

        public void setRelationships(List<RelationshipsDTO> relationships) {
            this.relationships = relationships;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        /**
         * One link to another role: the target's id, name and avatar plus a description string,
         * all kept exactly as sent.
         */
        public static class RelationshipsDTO {
            @SerializedName("relationDesc")
            private String relationDesc;
            /**
             * Stored as given; nothing here checks or loads the address.
             */
            @SerializedName("targetAvatar")
            private String targetAvatar;
            @SerializedName("targetRoleId")
            private String targetRoleId;
            @SerializedName("targetRoleName")
            private String targetRoleName;

            public String getRelationDesc() {
                return relationDesc;
            }

            public String getTargetAvatar() {
                return targetAvatar;
            }

            public String getTargetRoleId() {
                return targetRoleId;
            }

            public String getTargetRoleName() {
                return targetRoleName;
            }

            public void setRelationDesc(String relationDesc) {
                this.relationDesc = relationDesc;
            }

            public void setTargetAvatar(String targetAvatar) {
                this.targetAvatar = targetAvatar;
            }

            public void setTargetRoleId(String targetRoleId) {
                this.targetRoleId = targetRoleId;
            }

            public void setTargetRoleName(String targetRoleName) {
                this.targetRoleName = targetRoleName;
            }
        }
    }
}
