package w7;

/** The state object of one BLE link that BleManager holds in its session field; no caller reads members of it. */
public final class BleSession {
}
