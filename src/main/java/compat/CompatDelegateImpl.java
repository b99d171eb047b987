/*
 * Pushes the stored night mode into AppCompatDelegate only when the two differ.
 */
package compat;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies CompatDelegate.defaultNightMode through AppCompatDelegate (which recreates or updates
 * the open activities).
 */
public class CompatDelegateImpl extends CompatDelegate {

    public boolean applyDayNight(boolean allowRecreation, boolean isLocalesApplied) {
        // Returns false with no effect when the modes already match, so repeated calls do not
        // reapply the mode.
        if (AppCompatDelegate.getDefaultNightMode() == defaultNightMode) {
            return false;
        }
        AppCompatDelegate.setDefaultNightMode(defaultNightMode);
        return true;
    }
}
