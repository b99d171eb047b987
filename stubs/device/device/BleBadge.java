/*
 * Stand-in for the display badge's Bluetooth LE side, hardware that can't be had here
 * (shared/inventory/device.md; the frames as BleManager writes them and BleGattCallback reads
 * them). Through Robolectric's Bluetooth shadows (BlePeer) it advertises its name (which holds the
 * app's keySignalName), offers service 01F0 with write characteristic 01F1 and notify
 * characteristic 01F2, and when the app enables notifications it reports its state as the JSON
 * BleProtocolUtils.BleDataJsonBean reads (time_mode, type, allspace, freespace, devname, brand,
 * size).
 *
 * Each write is one frame F1 | type | total (u16) | packet number (u16, counting down to 0) |
 * length (u16) | payload | checksum (0 - sum) & 0xFF. The badge checks the head, the length, the
 * checksum, the packet number against the transfer in progress, the {"type":<digit>,"data": head
 * of the first packet and the } tail of the last; it answers every packet of a transfer with an
 * A0 frame A0 | type | packet number (2 bytes) | length | {"GetPacketSuccess":n} or
 * {"GetPacketFail":n} | checksum, and keeps the reassembled file once all packets are in. A 0D
 * frame (one JSON command, total 0) is kept and not answered, as sendText expects. Test scope.
 */
package device;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class BleBadge extends BlePeer {
    public static final UUID SERVICE_UUID = UUID.fromString("000001F0-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITE_UUID = UUID.fromString("000001F1-0000-1000-8000-00805F9B34FB");
    public static final UUID NOTIFY_UUID = UUID.fromString("000001F2-0000-1000-8000-00805F9B34FB");
    private static final int HEAD_IN = 0xF1;
    private static final int HEAD_OUT = 0xA0;
    private static final int TYPE_INFO = 0x01;
    private static final int TYPE_COMMAND = 0x0D;
    private static final int MAX_PAYLOAD = 446;

    /** A file the badge received completely: its frame type and bytes. */
    public record Received(int type, byte[] data) {
    }

    private static final class Transfer {
        final int type;
        final byte[][] parts;
        int count;

        Transfer(int type, int total) {
            this.type = type;
            this.parts = new byte[total][];
        }
    }

    private final Object lock = new Object();
    private final List<Received> files = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private Transfer transfer;
    private int packets;
    private int failedPackets;
    private long capacityKB = 16 * 1024;
    private int timeMode;
    private int deviceType = 1;
    private int brand;
    private String size = "360*360";

    public BleBadge(String name, String address) {
        super(name, address, SERVICE_UUID, WRITE_UUID, NOTIFY_UUID);
    }

    /** The badge's clock mode; 1 makes the app send without waiting for ACKs (LoopBluetoothSwitch). */
    public void setTimeMode(int timeMode) {
        synchronized (lock) {
            this.timeMode = timeMode;
        }
    }

    public void setCapacityKB(long capacityKB) {
        synchronized (lock) {
            this.capacityKB = capacityKB;
        }
    }

    /** The badge model it reports: its type and brand numbers and its screen size. */
    public void setModel(int deviceType, int brand, String size) {
        synchronized (lock) {
            this.deviceType = deviceType;
            this.brand = brand;
            this.size = size;
        }
    }

    public List<Received> files() {
        synchronized (lock) {
            return new ArrayList<>(files);
        }
    }

    public Received lastFile() {
        synchronized (lock) {
            return files.isEmpty() ? null : files.get(files.size() - 1);
        }
    }

    /** The JSON commands (type 0D) received, in order. */
    public List<String> commands() {
        synchronized (lock) {
            return new ArrayList<>(commands);
        }
    }

    /** Packets answered GetPacketSuccess / GetPacketFail. */
    public int packetsReceived() {
        synchronized (lock) {
            return packets;
        }
    }

    public int packetsFailed() {
        synchronized (lock) {
            return failedPackets;
        }
    }

    public long freeKB() {
        synchronized (lock) {
            long used = 0;
            for (Received file : files) {
                used += file.data().length;
            }
            return Math.max(0, capacityKB - (used + 1023) / 1024);
        }
    }

    @Override
    protected void onConnected() {
        synchronized (lock) {
            transfer = null;
        }
    }

    @Override
    protected void onSubscribed() {
        String info;
        long free = freeKB();
        synchronized (lock) {
            info = "{\"time_mode\":" + timeMode + ",\"type\":" + deviceType + ",\"allspace\":" + capacityKB
                    + ",\"freespace\":" + free + ",\"devname\":" + quote(name) + ",\"brand\":" + brand
                    + ",\"size\":" + quote(size) + "}";
        }
        notifyApp(frame(TYPE_INFO, 0, info));
    }

    @Override
    protected void onWrite(byte[] frame) {
        int type = frame.length > 1 ? frame[1] & 0xFF : 0;
        int number = frame.length > 5 ? u16(frame, 4) : 0;
        if (!wellFormed(frame)) {
            answer(type, number, false);
            return;
        }
        int total = u16(frame, 2);
        byte[] payload = Arrays.copyOfRange(frame, 8, 8 + u16(frame, 6));
        if (type == TYPE_COMMAND && total == 0) {
            synchronized (lock) {
                commands.add(new String(payload, StandardCharsets.UTF_8));
            }
            return;
        }
        answer(type, number, take(type, total, number, payload));
    }

    /** Head F1, length field matching the frame, payload within 446 bytes, checksum. */
    private static boolean wellFormed(byte[] frame) {
        if (frame.length < 9 || (frame[0] & 0xFF) != HEAD_IN) {
            return false;
        }
        int length = u16(frame, 6);
        if (length > MAX_PAYLOAD || frame.length != length + 9) {
            return false;
        }
        int sum = 0;
        for (byte b : frame) {
            sum += b & 0xFF;
        }
        return (sum & 0xFF) == 0;
    }

    /** Files the packet into the transfer; the first packet (number total - 1) opens it. */
    private boolean take(int type, int total, int number, byte[] payload) {
        if (total == 0 || number >= total) {
            return false;
        }
        synchronized (lock) {
            if (number == total - 1) {
                byte[] head = ("{\"type\":" + (char) ('0' + type) + ",\"data\":").getBytes(StandardCharsets.US_ASCII);
                if (payload.length < head.length || !Arrays.equals(Arrays.copyOf(payload, head.length), head)) {
                    return false;
                }
                transfer = new Transfer(type, total);
                payload = Arrays.copyOfRange(payload, head.length, payload.length);
            } else if (transfer == null || transfer.type != type || transfer.parts.length != total) {
                return false;
            }
            // The app closes the JSON with } in the last packet of a transfer of several.
            if (number == 0 && total > 1) {
                if (payload.length == 0 || payload[payload.length - 1] != '}') {
                    return false;
                }
                payload = Arrays.copyOf(payload, payload.length - 1);
            }
            if (transfer.parts[number] == null) {
                transfer.count++;
            }
            transfer.parts[number] = payload;
            if (transfer.count == total) {
                int length = 0;
                for (byte[] part : transfer.parts) {
                    length += part.length;
                }
                byte[] data = new byte[length];
                int offset = 0;
                for (int n = total - 1; n >= 0; n--) {
                    System.arraycopy(transfer.parts[n], 0, data, offset, transfer.parts[n].length);
                    offset += transfer.parts[n].length;
                }
                files.add(new Received(type, data));
                transfer = null;
            }
            return true;
        }
    }

    private void answer(int type, int number, boolean ok) {
        synchronized (lock) {
            if (ok) {
                packets++;
            } else {
                failedPackets++;
            }
        }
        String json = "{\"" + (ok ? "GetPacketSuccess" : "GetPacketFail") + "\":" + number + "}";
        notifyApp(frame(type, number, json));
    }

    /** A0 | type | two bytes (here the packet number) | length | JSON | checksum. */
    private static byte[] frame(int type, int number, String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[data.length + 6];
        frame[0] = (byte) HEAD_OUT;
        frame[1] = (byte) type;
        frame[2] = (byte) (number >> 8);
        frame[3] = (byte) number;
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) (-sum & 0xFF);
        return frame;
    }

    private static int u16(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) << 8 | (bytes[offset + 1] & 0xFF);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
