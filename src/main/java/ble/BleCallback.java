/*
 * Lets BleGattCallback tell the upload screen to refresh its Bluetooth state when the link
 * changes.
 */
package ble;

/**
 * The upload screen's Bluetooth listener kept in BleManager.bleCallback: BleGattCallback calls
 * hidePrompt when the link comes up and when it drops, and the screen refreshes its Bluetooth
 * state (icon, upload button) on its UI thread.
 */
public interface BleCallback {
    void hidePrompt();
}
