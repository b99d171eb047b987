/*
 * Describes one day in a sign-in sequence: the day number, the reward amount and a status string,
 * with an optional status icon URL.
 */
package com.example.nn20.model;

public class SignDayItem {
    private int day;
    private int reward;
    private String status; // 签到状态
    private String statusIconUrl; // 状态图标URL

    /**
     * The three-argument form leaves statusIconUrl null, so getStatusIconUrl returns null for such
     * items.
     */
    public SignDayItem(int day, int reward, String status) {
        this.day = day;
        this.reward = reward;
        this.status = status;
    }

    public SignDayItem(int day, int reward, String status, String statusIconUrl) {
        this.day = day;
        this.reward = reward;
        this.status = status;
        this.statusIconUrl = statusIconUrl;
    }

    // Getters
    public final int getDay() {
        return day;
    }

    public final int getReward() {
        return reward;
    }
    
    public final String getStatus() {
        return status;
    }

    public final String getStatusIconUrl() {
        return statusIconUrl;
    }
}
