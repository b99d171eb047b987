/*
 * Describes one task row: icon, name, reward text and count, a button type and text, progress text
 * and a task id. The reward color is not a constructor argument. It starts as one color resource,
 * and useAlternateRewardColor switches it to another; no getter for it is shown here.
 */
package com.example.nn20.model;

import com.guangshen.beambox.R;

public class InteractionTaskItem {
    private String buttonText;
    private String buttonType;
    private String dailyTaskId;
    private int iconResId;
    private String progressText;
    private int rewardColor;
    private int rewardCount;
    private String rewardText;
    private String taskName;

    public InteractionTaskItem(int iconResId, String taskName, String rewardText, int rewardCount, String buttonType, String buttonText, String progressText, String dailyTaskId) {
        this.iconResId = iconResId;
        this.taskName = taskName;
        this.rewardText = rewardText;
        this.rewardCount = rewardCount;
        // Every item starts with the same reward color resource whatever the arguments are.
        this.rewardColor = R.color.color_FFB327;
        this.buttonType = buttonType;
        this.buttonText = buttonText;
        this.progressText = progressText;
        this.dailyTaskId = dailyTaskId;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final String getButtonType() {
        return this.buttonType;
    }

    public final String getDailyTaskId() {
        return this.dailyTaskId;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final String getProgressText() {
        return this.progressText;
    }

    public final int getRewardCount() {
        return this.rewardCount;
    }

    public final String getRewardText() {
        return this.rewardText;
    }

    public final String getTaskName() {
        return this.taskName;
    }

    public final void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Only buttonType changes, to the literal "completed"; the button text stays as it was unless
     * setButtonText is also called.
     */
    public final void markCompleted() {
        this.buttonType = "completed";
    }

    public final void useAlternateRewardColor() {
        this.rewardColor = R.color.color_5E59F7;
    }
}
