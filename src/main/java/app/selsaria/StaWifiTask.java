/*
 * Sends Wi-Fi settings from StaWifiParams as a fixed sequence of posts: device mode 1 (code 8),
 * SSID (code 9), password (code 13) and a final code 12 with no data, pausing before the password
 * and final posts. The first failure stops the sequence. A mode failure reports -3001, any later
 * failure -3002, and success 0; an interrupt counts as failure.
 */
package app.selsaria;

import android.util.Log;

import app.params.StaWifiParams;

public final class StaWifiTask extends SendFailTask {
    public final StaWifiParams request;
    public final SelsariaClientImpl client;

    public StaWifiTask(SelsariaClientImpl client, StaWifiParams wifiConfiguration) {
        this.client = client;
        this.request = wifiConfiguration;
    }

    @Override
    public final void perform() {
        StaWifiParams request = this.request;
        SelsariaClientImpl client = this.client;
        byte[] deviceMode = {(byte) 1};
        boolean modePosted;
        try {
            // Only this post sets the third flag, and it uses the client's current encrypted and
            // checksum flags.
            modePosted = client.post(client.encrypted, client.checksum, true, 8, deviceMode);
        } catch (InterruptedException e) {
            Log.w("SelsariaClientImpl", "postDeviceMode interrupted");
            Thread.currentThread().interrupt();
            modePosted = false;
        }
        if (!modePosted) {
            client.notifyConfigureResult(-3001);
            return;
        }
        boolean wifiPosted;
        try {
            if (client.post(client.encrypted, client.checksum, false, 9, request.ssid)) {
                SelsariaClientImpl.pause();
                // getBytes uses the platform default charset for the password.
                if (client.post(client.encrypted, client.checksum, false, 13, request.password.getBytes())) {
                    SelsariaClientImpl.pause();
                    // The closing code 12 is always sent with all flags off, whatever the
                    // encryption state.
                    wifiPosted = client.post(false, false, false, 12, null);
                } else {
                    wifiPosted = false;
                }
            } else {
                wifiPosted = false;
            }
        } catch (InterruptedException e) {
            Log.w("SelsariaClientImpl", "postStaWifiInfo: interrupted");
            Thread.currentThread().interrupt();
            wifiPosted = false;
        }
        if (!wifiPosted) {
            client.notifyConfigureResult(-3002);
            return;
        }
        client.notifyConfigureResult(0);
    }
}
