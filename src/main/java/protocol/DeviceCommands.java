/*
 * Builds the fixed two-byte commands sent to the device; the class holds no state and cannot be
 * instantiated.
 */
package protocol;

/**
 * The two-byte words the app writes on the device's command socket (see SocketConnectionManager)
 * around a Wi-Fi transfer.
 */
public final class DeviceCommands {
    private DeviceCommands() {
    }

    /**
     * Asks the device to take a transfer: it answers 006A with its free space ("SD:<n>KB") when it
     * accepts, or 006B when it cannot.
     */
    public static byte[] buildCommand() {
        return new byte[]{0x00, 0x6A};
    }

    /**
     * The answer to a storage ("SD") report that is neither an acceptance nor a refusal: the
     * transfer request again, so that the device answers it.
     */
    public static byte[] replyCommand() {
        // Each call returns a fresh array from buildCommand, so a caller that changes its array
        // affects no other send.
        return buildCommand();
    }
}
