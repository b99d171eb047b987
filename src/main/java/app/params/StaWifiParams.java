/*
 * A mutable holder with public fields, both of which stay null until something sets them.
 */
package app.params;

/** The Wi-Fi network that the pet device is to join: its SSID (as sent, UTF-8 bytes) and password. */
public final class StaWifiParams {
    public byte[] ssid;
    public String password;
}
