/*
 * Wi-Fi scan entry with a type, an SSID and an rssi; toString prints SSID and RSSI only for type
 * 0.
 */
package net.zennora;

import android.text.TextUtils;

import androidx.core.util.Preconditions;

import java.util.Locale;

public final class WifiScanResult {
    public final int type;
    public String ssid;
    public int rssi;


    public WifiScanResult(int type) {
        this.type = type;
    }

    /**
     * Rejects a null or empty SSID with IllegalArgumentException, then sets type 2 and rssi 1; at
     * type 2, toString falls back to Object's form.
     */
    public WifiScanResult(String ssid) {
        type = 2;
        Preconditions.checkArgument(!TextUtils.isEmpty(ssid));
        this.ssid = ssid;
        rssi = 1;
    }

    public String toString() {
        switch (type) {
            default:
                return super.toString();
            case 0: {
                Locale locale = Locale.ENGLISH;
                return "ssid: " + ssid + ", rssi: " + rssi;
            }
        }
    }
}
