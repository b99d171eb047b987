/*
 * Pairs an SSID with an int type and adds a static check that decides whether a Wi-Fi scan result
 * counts as 2.4 GHz.
 */
package com.example.nn20.model;

import android.net.wifi.ScanResult;

/**
 * WiFi信息实体类
 */
public class PollyWifiBean {

    private String ssid;
    private int type;

    public PollyWifiBean(String ssid, int type) {
        this.ssid = ssid;
        this.type = type;
    }

    /**
     * Frequency is checked first: 2400 to 2500 MHz returns true and 4900 to 6000 MHz returns
     * false. Outside both ranges the trimmed, lowercased SSID is checked for 5G markers. For
     * example, frequency 0 with SSID "Home-5G" becomes "home-5g", which matches "-5g", so the
     * result is false. A null SSID or no marker returns true, and a null result returns false.
     */
    public static boolean is24GHz(ScanResult scanResult) {
        if (scanResult == null) {
            return false;
        } else {
            int frequency = scanResult.frequency;
            if (frequency >= 2400 && frequency <= 2500) {
                return true;
            } else if (frequency >= 4900 && frequency <= 6000) {
                return false;
            } else {
                String ssid = scanResult.SSID;
                if (ssid != null) {
                    ssid = ssid.trim().toLowerCase();
                    if (ssid.contains("_5g") || ssid.contains("-5g") || ssid.contains("5ghz") || ssid.contains("5g_") || ssid.endsWith("_5g") || ssid.endsWith("-5g")) {
                        return false;
                    }
                    if (ssid.contains("_2.4g") || ssid.contains("-2.4g") || ssid.contains("2.4ghz") || ssid.contains("24g_")) {
                        return true;
                    }
                }
                return true;
            }
        }
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final int getType() {
        return this.type;
    }
}
