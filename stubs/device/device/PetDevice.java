/*
 * Stand-in for the pet device's Bluetooth LE provisioning side, hardware that can't be had here
 * (shared/inventory/device.md; the frames as app.selsaria.SelsariaClientImpl, SelsariaSessionTask
 * and StaWifiTask write and read them, in the layout of Espressif's BluFi). Through Robolectric's
 * Bluetooth shadows (BlePeer) it advertises its name (which holds the app's keySignalName) and
 * offers service FFFF with write characteristic FF01 and notify characteristic FF02.
 *
 * A frame is type (subtype << 2 | 0 control / 1 data), frame control (bit 0 encrypted, bit 1
 * checksum, bit 2 device to phone, bit 3 ACK wanted, bit 4 more fragments), sequence, length,
 * data (a fragment starts with the little-endian length still to come) and, with bit 1, the
 * CRC-16 of sequence, length and plain data. The device checks the sequence numbers, the
 * checksums and the negotiation data, ACKs the frames that ask for it, and answers:
 * - negotiation data (type 1): the length, then p, g and the phone's public value; the device
 *   makes its own Diffie-Hellman key on p and g, sends its public value back (type 1) and agrees
 *   the secret: with the 3072-bit group the key is SHA-256 of the secret and each direction runs
 *   AES/CTR from the IVs SHA-256("selsaria_enc" / "selsaria_dec", secret); with the 1024-bit group
 *   the key is MD5 of the secret and each frame is AES/CFB with the sequence as IV;
 * - security mode (4): which of its frames it checks and encrypts from then on (BluFi nibbles);
 * - op mode (8), station SSID (9), password (13): kept;
 * - connect (12): reports {"sta":2,"ssid":...} (connecting) as custom data (type 19 << 2 | 1),
 *   then tries the network: with the right password for a network in range (addNetwork) it
 *   reports {"sta":0,...}; else it goes back to the network it was on, if any, {"sta":17,...},
 *   or stays off, {"sta":1,...};
 * - get status (20): the Wi-Fi state report (type 15 << 2 | 1): op mode, station state, 0;
 * - get version (28): its version (type 16 << 2 | 1);
 * - close (32): it drops the link.
 * Errors go out as type 18 << 2 | 1 with BluFi's codes (0 sequence, 1 checksum, 9 data format).
 * Test scope.
 */
package device;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PetDevice extends BlePeer {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    private static final int ACK = 0;
    private static final int NEG_DATA = 1;
    private static final int SET_SECURITY = 1 << 2;
    private static final int SET_OPMODE = 2 << 2;
    private static final int STA_SSID = 2 << 2 | 1;
    private static final int CONNECT = 3 << 2;
    private static final int STA_PASSWORD = 3 << 2 | 1;
    private static final int GET_STATUS = 5 << 2;
    private static final int GET_VERSION = 7 << 2;
    private static final int CLOSE = 8 << 2;
    private static final int WIFI_STATE = 15 << 2 | 1;
    private static final int VERSION = 16 << 2 | 1;
    private static final int ERROR = 18 << 2 | 1;
    private static final int CUSTOM_DATA = 19 << 2 | 1;
    private static final int ERR_SEQUENCE = 0;
    private static final int ERR_CHECKSUM = 1;
    private static final int ERR_FORMAT = 9;

    public static final int STA_CONNECTED = 0;
    public static final int STA_DISCONNECTED = 1;
    public static final int STA_CONNECTING = 2;
    public static final int STA_BACK_ON_SAVED = 17;

    private final Object lock = new Object();
    private final Map<String, String> networks = new LinkedHashMap<>();
    private String currentNetwork;
    private int staState = STA_DISCONNECTED;
    private int opMode;
    private String ssid;
    private String password;
    private int errors;
    private int versionMajor = 1;
    private int versionMinor = 4;

    // link state, touched on the device's thread only
    private int expectedSequence;
    private int sendSequence;
    private final ByteArrayOutputStream fragments = new ByteArrayOutputStream();
    private int negotiationLength = -1;
    private int securityMode;
    private volatile byte[] aesKey;
    private Cipher inCipher;
    private Cipher outCipher;

    public PetDevice(String name, String address) {
        super(name, address, SERVICE_UUID, WRITE_UUID, NOTIFY_UUID);
    }

    /** A Wi-Fi network in the device's range, joined with this password. */
    public void addNetwork(String networkSsid, String networkPassword) {
        synchronized (lock) {
            networks.put(networkSsid, networkPassword);
        }
    }

    /** Puts the device on a network in range, as if provisioned before. */
    public void joinNetwork(String networkSsid) {
        synchronized (lock) {
            if (!networks.containsKey(networkSsid)) {
                throw new IllegalArgumentException(networkSsid + " is not in range");
            }
            currentNetwork = networkSsid;
            staState = STA_CONNECTED;
        }
    }

    public void setVersion(int major, int minor) {
        synchronized (lock) {
            versionMajor = major;
            versionMinor = minor;
        }
    }

    /** The network the device is on, or null. */
    public String currentNetwork() {
        synchronized (lock) {
            return currentNetwork;
        }
    }

    public int staState() {
        synchronized (lock) {
            return staState;
        }
    }

    /** The station SSID and password last received. */
    public String receivedSsid() {
        synchronized (lock) {
            return ssid;
        }
    }

    public String receivedPassword() {
        synchronized (lock) {
            return password;
        }
    }

    public int opMode() {
        synchronized (lock) {
            return opMode;
        }
    }

    /** Whether a key was agreed on this link. */
    public boolean secured() {
        return aesKey != null;
    }

    /** Frames refused (sequence, checksum, format). */
    public int errors() {
        synchronized (lock) {
            return errors;
        }
    }

    @Override
    protected void onConnected() {
        expectedSequence = 0;
        sendSequence = 0;
        fragments.reset();
        negotiationLength = -1;
        securityMode = 0;
        aesKey = null;
        inCipher = null;
        outCipher = null;
    }

    @Override
    protected void onWrite(byte[] frame) {
        // The length field is one byte: the frame is the header, that many bytes and the checksum if flagged.
        if (frame.length < 4 || frame.length != 4 + (frame[3] & 0xFF) + ((frame[1] & 2) != 0 ? 2 : 0)) {
            refuse(ERR_FORMAT);
            return;
        }
        int type = frame[0] & 0xFF;
        int control = frame[1] & 0xFF;
        int sequence = frame[2] & 0xFF;
        int length = frame[3] & 0xFF;
        byte[] content = Arrays.copyOfRange(frame, 4, 4 + length);
        if ((control & 1) != 0) {
            if (aesKey == null) {
                refuse(ERR_FORMAT);
                return;
            }
            content = crypt(inCipher, Cipher.DECRYPT_MODE, sequence, content);
        }
        boolean inOrder = sequence == expectedSequence;
        // The expected number moves to this frame's number plus one even when the frame is
        // refused, so one lost frame costs a single sequence error; ESP-IDF's BluFi advances its
        // expected number only on a match, so after a gap it keeps refusing later frames.
        expectedSequence = (sequence + 1) & 0xFF;
        if (!inOrder) {
            refuse(ERR_SEQUENCE);
            return;
        }
        if ((control & 2) != 0) {
            if (crc16(sequence, content) != ((frame[4 + length] & 0xFF) | (frame[5 + length] & 0xFF) << 8)) {
                refuse(ERR_CHECKSUM);
                return;
            }
        }
        if ((control & 8) != 0) {
            send(ACK, new byte[]{(byte) sequence});
        }
        if ((control & 16) != 0) {
            if (content.length < 2) {
                refuse(ERR_FORMAT);
                return;
            }
            // The two leading bytes of each fragment, which BluFi defines as the length still to
            // come, are dropped without being checked against what actually arrives.
            fragments.write(content, 2, content.length - 2);
            return;
        }
        fragments.write(content, 0, content.length);
        byte[] data = fragments.toByteArray();
        fragments.reset();
        handle(type, data);
    }

    private void handle(int type, byte[] data) {
        switch (type) {
            case NEG_DATA:
                negotiate(data);
                break;
            case SET_SECURITY:
                if (data.length > 0) {
                    securityMode = data[0] & 0xFF;
                }
                break;
            case SET_OPMODE:
                synchronized (lock) {
                    opMode = data.length > 0 ? data[0] & 0xFF : opMode;
                }
                break;
            case STA_SSID:
                synchronized (lock) {
                    ssid = new String(data, StandardCharsets.UTF_8);
                }
                break;
            case STA_PASSWORD:
                synchronized (lock) {
                    password = new String(data, StandardCharsets.UTF_8);
                }
                break;
            case CONNECT:
                connectStation();
                break;
            case GET_STATUS:
                synchronized (lock) {
                    data = new byte[]{(byte) opMode, (byte) staState, 0};
                }
                send(WIFI_STATE, data);
                break;
            case GET_VERSION:
                synchronized (lock) {
                    data = new byte[]{(byte) versionMajor, (byte) versionMinor};
                }
                send(VERSION, data);
                break;
            case CLOSE:
                disconnect();
                break;
            default:
                refuse(ERR_FORMAT);
                break;
        }
    }

    /** 00 + total length, then 01 + p, g and the phone's public value, each with a 2-byte length. */
    private void negotiate(byte[] data) {
        if (data.length == 3 && data[0] == 0) {
            negotiationLength = (data[1] & 0xFF) << 8 | (data[2] & 0xFF);
            return;
        }
        if (data.length < 1 || data[0] != 1 || data.length - 1 != negotiationLength) {
            refuse(ERR_FORMAT);
            return;
        }
        try {
            int offset = 1;
            byte[][] values = new byte[3][];
            for (int i = 0; i < 3; i++) {
                int length = (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
                values[i] = Arrays.copyOfRange(data, offset + 2, offset + 2 + length);
                offset += 2 + length;
            }
            if (offset != data.length) {
                refuse(ERR_FORMAT);
                return;
            }
            BigInteger p = new BigInteger(1, values[0]);
            BigInteger g = new BigInteger(1, values[1]);
            BigInteger phoneValue = new BigInteger(1, values[2]);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
            generator.initialize(new DHParameterSpec(p, g));
            KeyPair pair = generator.generateKeyPair();
            KeyAgreement agreement = KeyAgreement.getInstance("DH");
            agreement.init(pair.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("DH").generatePublic(new DHPublicKeySpec(phoneValue, p, g)), true);
            byte[] secret = agreement.generateSecret();
            byte[] own = unsigned(((DHPublicKey) pair.getPublic()).getY(), (p.bitLength() + 7) / 8);
            send(NEG_DATA, own);
            if (p.bitLength() > 1024) {
                aesKey = MessageDigest.getInstance("SHA-256").digest(secret);
                inCipher = ctr(aesKey, ivFor("selsaria_enc", secret));
                outCipher = ctr(aesKey, ivFor("selsaria_dec", secret));
            } else {
                aesKey = MessageDigest.getInstance("MD5").digest(secret);
                inCipher = null;
                outCipher = null;
            }
        } catch (Exception e) {
            refuse(ERR_FORMAT);
        }
    }

    private void connectStation() {
        String target;
        synchronized (lock) {
            target = ssid;
            staState = STA_CONNECTING;
        }
        report(STA_CONNECTING, target);
        // The join is settled after a fixed 300 ms, only by comparing the received password (a
        // null one counts as empty) with the one given to addNetwork, where a real station's join
        // takes as long as the access point's authentication and can fail for other reasons.
        radio.schedule(() -> {
            int state;
            String network;
            synchronized (lock) {
                String expected = target == null ? null : networks.get(target);
                if (expected != null && expected.equals(password == null ? "" : password)) {
                    currentNetwork = target;
                    staState = STA_CONNECTED;
                    state = STA_CONNECTED;
                } else if (currentNetwork != null) {
                    staState = STA_CONNECTED;
                    state = STA_BACK_ON_SAVED;
                } else {
                    staState = STA_DISCONNECTED;
                    state = STA_DISCONNECTED;
                }
                network = state == STA_DISCONNECTED ? target : currentNetwork;
            }
            report(state, network);
        }, 300, TimeUnit.MILLISECONDS);
    }

    private void report(int state, String network) {
        String json = "{\"sta\":" + state + ",\"ssid\":\""
                + (network == null ? "" : network.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"}";
        send(CUSTOM_DATA, json.getBytes(StandardCharsets.UTF_8));
    }

    private void refuse(int code) {
        synchronized (lock) {
            errors++;
        }
        send(ERROR, new byte[]{(byte) code});
    }

    /** One message to the phone, in as many frames as the MTU takes, checked and encrypted as the security mode says. */
    private void send(int type, byte[] data) {
        int mode = (type & 3) == 1 ? securityMode & 0x0F : securityMode >> 4 & 0x0F;
        boolean checksum = (mode & 1) != 0;
        boolean encrypt = (mode & 2) != 0 && aesKey != null;
        int limit = Math.min(255, Math.max(14, mtu - 9));
        int offset = 0;
        do {
            int remaining = data.length - offset;
            boolean fragment = remaining > limit;
            byte[] content;
            if (fragment) {
                content = new byte[limit];
                content[0] = (byte) remaining;
                content[1] = (byte) (remaining >> 8);
                System.arraycopy(data, offset, content, 2, limit - 2);
                offset += limit - 2;
            } else {
                content = Arrays.copyOfRange(data, offset, data.length);
                offset = data.length;
            }
            int sequence = sendSequence;
            sendSequence = (sendSequence + 1) & 0xFF;
            int control = (encrypt ? 1 : 0) | (checksum ? 2 : 0) | 4 | (fragment ? 16 : 0);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(type);
            frame.write(control);
            frame.write(sequence);
            frame.write(content.length);
            frame.writeBytes(encrypt ? crypt(outCipher, Cipher.ENCRYPT_MODE, sequence, content) : content);
            if (checksum) {
                int crc = crc16(sequence, content);
                frame.write(crc & 0xFF);
                frame.write(crc >> 8 & 0xFF);
            }
            notifyApp(frame.toByteArray());
        } while (offset < data.length);
    }

    /** The running CTR stream of one direction, or AES/CFB with the frame's sequence as IV. */
    private byte[] crypt(Cipher stream, int mode, int sequence, byte[] data) {
        try {
            if (stream != null) {
                byte[] out = stream.update(data);
                return out == null ? new byte[0] : out;
            }
            byte[] iv = new byte[16];
            iv[0] = (byte) sequence;
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES failed", e);
        }
    }

    private static Cipher ctr(byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] ivFor(String label, byte[] secret) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(label.getBytes(StandardCharsets.UTF_8));
        digest.update(secret);
        return Arrays.copyOf(digest.digest(), 16);
    }

    private static byte[] unsigned(BigInteger value, int length) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[length];
        int copy = Math.min(raw.length, length);
        System.arraycopy(raw, raw.length - copy, out, length - copy, copy);
        return out;
    }

    /** CRC-16/CCITT (0x1021), started and finished inverted, over sequence, length and data. */
    private static int crc16(int sequence, byte[] content) {
        int crc = 0xFFFF;
        byte[] head = {(byte) sequence, (byte) content.length};
        for (byte[] part : new byte[][]{head, content}) {
            for (byte b : part) {
                crc ^= (b & 0xFF) << 8;
                for (int i = 0; i < 8; i++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                    crc &= 0xFFFF;
                }
            }
        }
        return ~crc & 0xFFFF;
    }
}
