/*
 * Holds a parsed role card reply. Gson fills the top-level code, msg and type fields and a nested
 * data object. That object splits into one game info block, a list of relationship entries and one
 * role info block. Gson matches each @SerializedName key to its field by reflection, so the
 * getters and setters serve only the rest of the app and play no part in parsing. Every field here
 * is a boxed or reference type, so a key missing from the JSON leaves its field null. Nothing is
 * validated or given a default.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level envelope. code is an Integer, so comparing it with an int unboxes it and throws
 * NullPointerException when the key was absent.
 */
public class RoleCardDataResponse {
    @SerializedName("code")
    private Integer code;
    /**
     * data is null when the reply has no data key or sends a JSON null, so a chain such as
     * getData().getRoleInfo() needs a null check first.
     */
    @SerializedName("data")
    private DataDTO data;
    @SerializedName("msg")
    private String msg;
    /**
     * type is kept as the raw JSON text, and no set of allowed values is checked here.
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
     * Static nested, so Gson can create it without an outer RoleCardDataResponse instance; the
     * same holds for the three classes declared inside it.
     */
    public static class DataDTO {
        @SerializedName("gameInfo")
        private GameInfoDTO gameInfo;
        /**
         * Filled from a JSON array. An empty array gives an empty list, while a missing key gives
         * null, so loops over it must handle both cases.
         */
        @SerializedName("relationshipsInfo")
        private List<RelationshipsInfoDTO> relationshipsInfo;
        @SerializedName("roleInfo")
        private RoleInfoDTO roleInfo;

        public GameInfoDTO getGameInfo() {
            return gameInfo;
        }

        /**
         * Returns the stored list itself, so any change a caller makes to it is seen by every
         * later reader of this object.
         */
        public List<RelationshipsInfoDTO> getRelationshipsInfo() {
            return relationshipsInfo;
        }

        public RoleInfoDTO getRoleInfo() {
            return roleInfo;
        }

        public void setGameInfo(GameInfoDTO gameInfo) {
            this.gameInfo = gameInfo;
        }

        /**
         * Keeps the caller's list reference as given, so later edits to that list show up here.
         */
        public void setRelationshipsInfo(List<RelationshipsInfoDTO> relationshipsInfo) {
            this.relationshipsInfo = relationshipsInfo;
        }

        public void setRoleInfo(RoleInfoDTO roleInfo) {
            this.roleInfo = roleInfo;
        }

        /**
         * All five values are strings copied verbatim from the JSON, and URL and id text are not
         * parsed or checked.
         */
        public static class GameInfoDTO {
            @SerializedName("gameIconUrl")
            private String gameIconUrl;
            @SerializedName("gameName")
            private String gameName;
            @SerializedName("gameSummary")
            private String gameSummary;
            @SerializedName("gameWakeWord")
            private String gameWakeWord;
            /**
             * The key tablesideId also appears in RelationshipsInfoDTO. Each class maps its own
             * copy, and nothing here links the two values.
             */
            @SerializedName("tablesideId")
            private String tablesideId;

            public String getGameIconUrl() {
                return gameIconUrl;
            }

            public String getGameName() {
                return gameName;
            }

            public String getGameSummary() {
                return gameSummary;
            }

            public String getGameWakeWord() {
                return gameWakeWord;
            }

            public String getTablesideId() {
                return tablesideId;
            }

            public void setGameIconUrl(String gameIconUrl) {
                this.gameIconUrl = gameIconUrl;
            }

            public void setGameName(String gameName) {
                this.gameName = gameName;
            }

            public void setGameSummary(String gameSummary) {
                this.gameSummary = gameSummary;
            }

            public void setGameWakeWord(String gameWakeWord) {
                this.gameWakeWord = gameWakeWord;
            }

            public void setTablesideId(String tablesideId) {
                this.tablesideId = tablesideId;
            }
        }

        /**
         * One element of relationshipsInfo. Gson builds a new instance per array element and adds
         * them to the list in array order.
         */
        public static class RelationshipsInfoDTO {
            @SerializedName("illustrate")
            private String illustrate;
            /**
             * name and relatedName are distinct JSON keys stored independently, and neither is
             * filled from the other.
             */
            @SerializedName("name")
            private String name;
            /**
             * relatedAvatarUrl and relatedId are plain strings as sent; an empty string and a
             * missing key stay distinct, as "" and null.
             */
            @SerializedName("relatedAvatarUrl")
            private String relatedAvatarUrl;
            @SerializedName("relatedId")
            private String relatedId;
            @SerializedName("relatedName")
            private String relatedName;
            @SerializedName("tablesideId")
            private String tablesideId;

            public String getIllustrate() {
                return illustrate;
            }

            public String getName() {
                return name;
            }

            public String getRelatedAvatarUrl() {
                return relatedAvatarUrl;
            }

            public String getRelatedId() {
                return relatedId;
            }

            public String getRelatedName() {
                return relatedName;
            }

            public String getTablesideId() {
                return tablesideId;
            }

            public void setIllustrate(String illustrate) {
                this.illustrate = illustrate;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRelatedAvatarUrl(String relatedAvatarUrl) {
                this.relatedAvatarUrl = relatedAvatarUrl;
            }

            public void setRelatedId(String relatedId) {
                this.relatedId = relatedId;
            }

            public void setRelatedName(String relatedName) {
                this.relatedName = relatedName;
            }

            public void setTablesideId(String tablesideId) {
                this.tablesideId = tablesideId;
            }
        }

        /**
         * Holds the role block: eleven String fields and one Integer. Any subset may be null when
         * the JSON leaves keys out.
         */
        public static class RoleInfoDTO {
            @SerializedName("characterBackground")
            private String characterBackground;
            @SerializedName("features")
            private String features;
            /**
             * hiddenUrl is stored as sent, and no link to isHidden is enforced by this class.
             */
            @SerializedName("hiddenUrl")
            private String hiddenUrl;
            @SerializedName("id")
            private String id;
            /**
             * The full and brief forms arrive as two independent strings; neither is derived from
             * or checked against the other here.
             */
            @SerializedName("interactionProtocol")
            private String interactionProtocol;
            @SerializedName("interactionProtocolBrief")
            private String interactionProtocolBrief;
            /**
             * isHidden is the only numeric field in the role block. Because it is an Integer, a
             * missing key gives null rather than 0. A fractional JSON number such as 1.5 makes
             * Gson fail the whole parse with a JsonSyntaxException.
             */
            @SerializedName("isHidden")
            private Integer isHidden;
            @SerializedName("matchRole")
            private String matchRole;
            @SerializedName("name")
            private String name;
            @SerializedName("profession")
            private String profession;
            /**
             * Both image URLs are raw strings, and no check is made that they are well-formed or
             * reachable.
             */
            @SerializedName("roleCardAvatarUrl")
            private String roleCardAvatarUrl;
            @SerializedName("roleCardBackgroundUrl")
            private String roleCardBackgroundUrl;

            public String getCharacterBackground() {
                return characterBackground;
            }

            public String getFeatures() {
                return features;
            }

            public String getHiddenUrl() {
                return hiddenUrl;
            }

            public String getId() {
                return id;
            }

            public String getInteractionProtocol() {
                return interactionProtocol;
            }

            public String getInteractionProtocolBrief() {
                return interactionProtocolBrief;
            }

            /**
             * May return null, so unboxing it, as in getIsHidden() == 1, throws
             * NullPointerException when the key was absent.
             */
            public Integer getIsHidden() {
                return isHidden;
            }

            public String getMatchRole() {
                return matchRole;
            }

            public String getName() {
                return name;
            }

            public String getProfession() {
                return profession;
            }

            public String getRoleCardAvatarUrl() {
                return roleCardAvatarUrl;
            }

            public String getRoleCardBackgroundUrl() {
                return roleCardBackgroundUrl;
            }

            public void setCharacterBackground(String characterBackground) {
                this.characterBackground = characterBackground;
            }

            public void setFeatures(String features) {
                this.features = features;
            }

            public void setHiddenUrl(String hiddenUrl) {
                this.hiddenUrl = hiddenUrl;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setInteractionProtocol(String interactionProtocol) {
                this.interactionProtocol = interactionProtocol;
            }

            public void setInteractionProtocolBrief(String interactionProtocolBrief) {
                this.interactionProtocolBrief = interactionProtocolBrief;
            }

            public void setIsHidden(Integer isHidden) {
                this.isHidden = isHidden;
            }

            public void setMatchRole(String matchRole) {
                this.matchRole = matchRole;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProfession(String profession) {
                this.profession = profession;
            }

            public void setRoleCardAvatarUrl(String roleCardAvatarUrl) {
                this.roleCardAvatarUrl = roleCardAvatarUrl;
            }

            public void setRoleCardBackgroundUrl(String roleCardBackgroundUrl) {
                this.roleCardBackgroundUrl = roleCardBackgroundUrl;
            }
        }
    }
}
