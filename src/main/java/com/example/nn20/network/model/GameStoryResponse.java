/*
 * Gson maps the reply into an envelope whose data holds two separate lists, games and storys, each
 * element describing one lockable item. Both item types pair a normal and a lock-prefixed
 * thumbnail with an isLock flag and an unlockLevel text, and expose every field through getters.
 * Nothing here links a game to a story: the two lists are read on their own and nothing makes them
 * the same length. Missing keys leave nulls. toString prints the full tree.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to tableside/game-story?deviceId: the game of a table-side device and its stories.
 */
public class GameStoryResponse {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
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
        return "GameStoryResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * There are no paging numbers, and either list is null when its key is missing.
     */
    public static class DataDTO {
        @SerializedName("games")
        private List<GamesDTO> games;
        /**
         * The key is storys, matching the JSON exactly; any other spelling would leave the list
         * null.
         */
        @SerializedName("storys")
        private List<StorysDTO> storys;

        public List<GamesDTO> getGames() {
            return games;
        }

        public List<StorysDTO> getStorys() {
            return storys;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "games=" + games +
                    ", storys=" + storys +
                    '}';
        }

        /**
         * One game; every field is a String except isLock.
         */
        public static class GamesDTO {
            @SerializedName("gameName")
            private String gameName;
            @SerializedName("gameSummary")
            private String gameSummary;
            @SerializedName("gameWakeWord")
            private String gameWakeWord;
            @SerializedName("badgeDesignUrl")
            private String badgeDesignUrl;
            @SerializedName("badgeThumbnailUrl")
            private String badgeThumbnailUrl;
            /**
             * A second thumbnail beside badgeThumbnailUrl; the class stores both and leaves the
             * choice between them to whoever reads isLock.
             */
            @SerializedName("lockBadgeThumbnailUrl")
            private String lockBadgeThumbnailUrl;
            /**
             * Boxed Boolean, so null when absent; Boolean.TRUE.equals(getIsLock()) treats null as
             * unlocked, while if (getIsLock()) throws on null. Gson maps by the annotated key, so
             * the is prefix in the field name has no effect on the JSON.
             */
            @SerializedName("isLock")
            private Boolean isLock;
            /** A number as text, for example "5". */
            @SerializedName("unlockLevel")
            private String unlockLevel;

            public String getGameName() {
                return gameName;
            }

            public String getGameSummary() {
                return gameSummary;
            }

            public String getGameWakeWord() {
                return gameWakeWord;
            }

            public String getBadgeDesignUrl() {
                return badgeDesignUrl;
            }

            public String getBadgeThumbnailUrl() {
                return badgeThumbnailUrl;
            }

            public String getLockBadgeThumbnailUrl() {
                return lockBadgeThumbnailUrl;
            }

            public Boolean getIsLock() {
                return isLock;
            }

            /**
             * Returns the raw text; turning "5" into 5 needs Integer.parseInt, which throws
             * NumberFormatException both on non-numeric text and on null.
             */
            public String getUnlockLevel() {
                return unlockLevel;
            }

            @Override
            public String toString() {
                return "GamesDTO{" +
                        "gameName='" + gameName + '\'' +
                        ", gameSummary='" + gameSummary + '\'' +
                        ", gameWakeWord='" + gameWakeWord + '\'' +
                        ", badgeDesignUrl='" + badgeDesignUrl + '\'' +
                        ", badgeThumbnailUrl='" + badgeThumbnailUrl + '\'' +
                        ", lockBadgeThumbnailUrl='" + lockBadgeThumbnailUrl + '\'' +
                        ", isLock=" + isLock +
                        ", unlockLevel='" + unlockLevel + '\'' +
                        '}';
            }
        }

        /**
         * One story; unlike GamesDTO it has an id, and it has the same isLock and unlockLevel
         * pair.
         */
        public static class StorysDTO {
            @SerializedName("id")
            private String id;
            @SerializedName("storyTitle")
            private String storyTitle;
            /**
             * The full text; toString prints it whole, so a long story makes a long log line.
             */
            @SerializedName("storyContent")
            private String storyContent;
            @SerializedName("storyThumbnailUrl")
            private String storyThumbnailUrl;
            @SerializedName("lockStoryThumbnailUrl")
            private String lockStoryThumbnailUrl;
            /**
             * The same three-state Boolean as in GamesDTO: true, false, or null when the key is
             * absent.
             */
            @SerializedName("isLock")
            private Boolean isLock;
            /** A number as text, for example "5". */
            @SerializedName("unlockLevel")
            private String unlockLevel;

            public String getId() {
                return id;
            }

            public String getStoryTitle() {
                return storyTitle;
            }

            public String getStoryContent() {
                return storyContent;
            }

            public String getStoryThumbnailUrl() {
                return storyThumbnailUrl;
            }

            public String getLockStoryThumbnailUrl() {
                return lockStoryThumbnailUrl;
            }

            public Boolean getIsLock() {
                return isLock;
            }

            /**
             * Raw text as in GamesDTO, so null and non-numeric values must be handled before it is
             * compared with a level.
             */
            public String getUnlockLevel() {
                return unlockLevel;
            }

            @Override
            public String toString() {
                return "StorysDTO{" +
                        "id='" + id + '\'' +
                        ", storyTitle='" + storyTitle + '\'' +
                        ", storyContent='" + storyContent + '\'' +
                        ", storyThumbnailUrl='" + storyThumbnailUrl + '\'' +
                        ", lockStoryThumbnailUrl='" + lockStoryThumbnailUrl + '\'' +
                        ", isLock=" + isLock +
                        ", unlockLevel='" + unlockLevel + '\'' +
                        '}';
            }
        }
    }
}
