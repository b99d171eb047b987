/*
 * Drives the phone side of a BLE provisioning link. GattCallback brings the link up (connect, MTU,
 * discovery, enabling notifications) and reports readiness through notifyGattPrepared. post then
 * sends requests as frames on the write characteristic, blocking on writeResults and acks, which
 * the GATT callbacks fill. Incoming notifications pass through onNotification and dispatch, which
 * feed the ACK and key queues or post results to the main-thread handler. aesKey and the session
 * ciphers are public fields that this class only reads and clears.
 */
package app.selsaria;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.callback2.PetsConfigTask;
import app.callbacks.CallbackDispatcher;
import app.dispatch.SwitchRunnable;

import com.example.nn20.activity.PetsNetSetActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.google.android.gms.internal.cast.s6_2;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Selsaria client: Wi-Fi provisioning of the pet device over BLE, in the frames of Espressif's
 * BluFi. It owns the GATT link (service FFFF, write FF01, notify FF02), cuts requests into frames,
 * encrypts and checks them once security is negotiated, reassembles the device's notifications and
 * hands the results to the provisioning screen on the main thread.
 *
 * A frame is: type (subtype << 2 | 0 control / 1 data), frame control (bit 0 encrypted, bit 1
 * checksum, bit 2 device to phone, bit 3 ACK wanted, bit 4 more fragments follow), sequence, data
 * length, data (a fragment starts with the 2-byte little-endian length still to come) and, with
 * bit 1, the CRC-16 of sequence, length and plain data, little-endian.
 */
public final class SelsariaClientImpl {
    /**
     * Full 128-bit forms of 16-bit Bluetooth ids, built on the standard Bluetooth base UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor. Writing it turns on the
     * device's notifications.
     */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Status codes of the results handed to the screen. */
    public static final int CODE_GATT_FAILED = -4000;
    /**
     * Reported when discovery finds no service, or finds it without one of the two
     * characteristics.
     */
    public static final int CODE_SERVICE_MISSING = -4001;
    /**
     * Reported when the notification descriptor write cannot start or fails.
     */
    public static final int CODE_WRITE_FAILED = -4002;
    /**
     * Reported for a bad notification checksum, and for an error frame that has no code byte.
     */
    public static final int CODE_DEVICE_ERROR = -4003;

    /**
     * Frame types are subtype << 2 | kind. ACK is control subtype 0, and NEG_DATA is data subtype
     * 0.
     */
    private static final int TYPE_ACK = 0;
    private static final int TYPE_NEG_DATA = 1;
    /**
     * The data types below work out to 61, 65, 73 and 77.
     */
    private static final int TYPE_WIFI_STATE = 15 << 2 | 1;
    private static final int TYPE_VERSION = 16 << 2 | 1;
    private static final int TYPE_ERROR = 18 << 2 | 1;
    private static final int TYPE_CUSTOM_DATA = 19 << 2 | 1;

    public final CallbackDispatcher callbackDispatcher;
    public final Context context;
    public final BluetoothDevice device;
    /**
     * A handler on the main looper. Every result for the screen is posted here, off the GATT
     * callback thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final BluetoothGattCallback gattCallback = new GattCallback();
    /**
     * Only close touches it here, and its shutdownNow interrupts any task running on it.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeChar;
    public BluetoothGattCharacteristic notifyChar;
    /** The screen's callback; its target is the provisioning activity. */
    public MessageCallback callback;

    public boolean encrypted;
    public boolean checksum;
    /** major << 8 | minor of the device's protocol; 260 (1.4) and up use SHA-256 keys and AES-CTR. */
    public int protocolVersion;
    /**
     * The key for the per-frame CFB path in crypt. close sets it back to null.
     */
    public byte[] aesKey;
    /**
     * When their j holds a Cipher, crypt streams through it instead of taking the CFB path.
     */
    public s6_2 encryptCipher;
    public s6_2 decryptCipher;
    /**
     * Each negotiation data frame from the device is read as an unsigned number and queued here.
     */
    public final LinkedBlockingQueue<BigInteger> devicePublicKeys = new LinkedBlockingQueue<>();

    /**
     * Starts at -1 so the first frame sent carries sequence 0. It wraps from 255 back to 0.
     */
    private int sendSequence = -1;
    /**
     * Content bytes per frame: 14 until a larger MTU is agreed, then at most 255 so the count fits
     * the one-byte length field.
     */
    private int payloadLimit = 14;
    /**
     * These queues pass results from the GATT callbacks to the thread blocked in write and
     * postFrame.
     */
    private final LinkedBlockingQueue<Boolean> writeResults = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Integer> acks = new LinkedBlockingQueue<>();
    /**
     * Collects the data of a fragmented notification until its last frame arrives.
     */
    private final ByteArrayOutputStream notifyData = new ByteArrayOutputStream();

    public SelsariaClientImpl(CallbackDispatcher callbackDispatcher, Context context, BluetoothDevice device) {
        this.callbackDispatcher = callbackDispatcher;
        this.context = context;
        this.device = device;
    }

    /** A short gap between the frames of one request, as the device wants. */
    public static void pause() {
        try {
            Thread.sleep(10L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than swallowing it, so the caller's next blocking
            // poll throws InterruptedException.
            Thread.currentThread().interrupt();
        }
    }

    public static byte[] hexToBytes(String hex) {
        // Odd lengths get a leading zero: "abc" becomes "0abc" and yields 0x0A, 0xBC. Non-hex
        // characters throw NumberFormatException.
        String even = hex.length() % 2 == 0 ? hex : "0" + hex;
        byte[] bytes = new byte[even.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(even.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** 16 bytes of SHA-256(label, secret): the IV of one direction of the newer protocol. */
    public static byte[] deriveBytes(String label, byte[] secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The label's UTF-8 bytes go in first and the secret second. Any other order would
            // give a different IV.
            digest.update(label.getBytes("UTF-8"));
            digest.update(secret);
            // Keeps the first 16 of the 32 digest bytes, which is one AES block.
            return Arrays.copyOf(digest.digest(), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-16/CCITT (polynomial 0x1021), started and finished inverted, as the device computes it. */
    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // Each byte enters at the top of the register. Eight shifts then apply the polynomial
            // one bit at a time, masked back to 16 bits because Java ints are 32.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        // Empty input leaves 0xFFFF, which the final inversion turns into 0.
        return ~crc & 0xFFFF;
    }

    /**
     * Sends one request (type and data) in as many frames as it takes; with requireAck each frame
     * waits for the device's ACK. False when a write or an ACK fails.
     */
    public boolean post(boolean encrypt, boolean withChecksum, boolean requireAck, int type, byte[] data)
            throws InterruptedException {
        // Null or empty data still sends one frame with no content, so the type alone reaches the
        // device.
        if (data == null || data.length == 0) {
            return postFrame(encrypt, withChecksum, requireAck, type, new byte[0], false);
        }
        int offset = 0;
        while (offset < data.length) {
            int remaining = data.length - offset;
            byte[] content;
            // With the default limit of 14 and 30 bytes of data, there are three frames. The first
            // carries prefix 30 and 12 bytes, the second prefix 18 and 12 bytes, and the last the
            // final 6 bytes. Only the first two are marked as fragments.
            boolean fragment = remaining > payloadLimit;
            if (fragment) {
                int chunk = payloadLimit - 2;
                content = new byte[chunk + 2];
                content[0] = (byte) (remaining & 0xFF);
                // The prefix goes low byte first, and it counts this frame's own bytes too.
                content[1] = (byte) (remaining >> 8 & 0xFF);
                System.arraycopy(data, offset, content, 2, chunk);
                offset += chunk;
            } else {
                content = Arrays.copyOfRange(data, offset, data.length);
                offset = data.length;
            }
            // A failed frame stops the request at once; frames already sent are not undone.
            if (!postFrame(encrypt, withChecksum, requireAck, type, content, fragment)) {
                return false;
            }
            if (fragment) {
                pause();
            }
        }
        return true;
    }

    private boolean postFrame(boolean encrypt, boolean withChecksum, boolean requireAck, int type,
                              byte[] content, boolean fragment) throws InterruptedException {
        int sequence;
        synchronized (this) {
            sendSequence = (sendSequence + 1) & 0xFF;
            sequence = sendSequence;
        }
        // The bits are those in the class comment. Bit 2 (device to phone) is never set on frames
        // sent from here.
        int control = (encrypt ? 1 : 0) | (withChecksum ? 2 : 0) | (requireAck ? 8 : 0) | (fragment ? 16 : 0);
        // The length field and the checksum both use the plain content, not the encrypted payload.
        byte[] payload = encrypt ? crypt(true, sequence, content) : content;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(type);
        frame.write(control);
        frame.write(sequence);
        // ByteArrayOutputStream keeps only the low 8 bits, which a payloadLimit of at most 255
        // keeps whole.
        frame.write(content.length);
        frame.write(payload, 0, payload.length);
        if (withChecksum) {
            byte[] checked = new byte[content.length + 2];
            checked[0] = (byte) sequence;
            checked[1] = (byte) content.length;
            System.arraycopy(content, 0, checked, 2, content.length);
            int crc = crc16(checked);
            // The CRC goes out low byte first, the order onNotification reads it in.
            frame.write(crc & 0xFF);
            frame.write(crc >> 8 & 0xFF);
        }
        if (!write(frame.toByteArray())) {
            return false;
        }
        if (!requireAck) {
            return true;
        }
        // Waits up to 10 s for an ACK whose first byte equals this sequence. A timeout or any
        // other number fails the frame.
        Integer acked = acks.poll(10L, TimeUnit.SECONDS);
        return acked != null && acked == sequence;
    }

    private boolean write(byte[] frame) throws InterruptedException {
        BluetoothGatt link;
        BluetoothGattCharacteristic characteristic;
        // Takes a consistent snapshot of link and characteristic under the same lock that close
        // holds while clearing them.
        synchronized (this) {
            link = gatt;
            characteristic = writeChar;
        }
        if (link == null || characteristic == null) {
            return false;
        }
        // Drops results left over from earlier writes before this write starts.
        writeResults.clear();
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(frame);
        // False means the write was not started, so the method fails without waiting.
        if (!link.writeCharacteristic(characteristic)) {
            return false;
        }
        // onCharacteristicWrite offers the status here; 5 s without one counts as failure.
        Boolean ok = writeResults.poll(5L, TimeUnit.SECONDS);
        return ok != null && ok;
    }

    /** AES of one frame: the session ciphers (CTR) of the newer protocol, else CFB with the sequence as IV. */
    private byte[] crypt(boolean encrypt, int sequence, byte[] data) {
        s6_2 session = encrypt ? encryptCipher : decryptCipher;
        // Cipher.update keeps its state between calls, so session frames must pass through in the
        // order they are sent or received.
        if (session != null && session.j instanceof Cipher) {
            // update gives null rather than an empty array for an empty frame (no data).
            byte[] out = ((Cipher) session.j).update(data);
            return out == null ? new byte[0] : out;
        }
        try {
            // The IV is all zeros except its first byte, which is the sequence: sequence 5 gives
            // 05 followed by fifteen zero bytes.
            byte[] iv = new byte[16];
            iv[0] = (byte) sequence;
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            // A fresh cipher is made for each frame. With aesKey null, SecretKeySpec throws, and
            // that surfaces as the IllegalStateException below.
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES failed", e);
        }
    }

    /** One notification of the device: checked, decrypted, joined with its earlier fragments. */
    public void onNotification(byte[] frame) {
        // Frames shorter than the 4-byte header, or shorter than their declared length, are
        // dropped without any report.
        if (frame == null || frame.length < 4) {
            return;
        }
        int type = frame[0] & 0xFF;
        int control = frame[1] & 0xFF;
        int sequence = frame[2] & 0xFF;
        int length = frame[3] & 0xFF;
        if (frame.length < 4 + length) {
            return;
        }
        byte[] content = Arrays.copyOfRange(frame, 4, 4 + length);
        // Decrypts before the checksum test, because the CRC covers the plain data.
        if ((control & 1) != 0) {
            content = crypt(false, sequence, content);
        }
        // The CRC is checked only when the frame still holds its two bytes after the data.
        if ((control & 2) != 0 && frame.length >= 6 + length) {
            byte[] checked = new byte[length + 2];
            checked[0] = (byte) sequence;
            checked[1] = (byte) length;
            System.arraycopy(content, 0, checked, 2, length);
            int expected = (frame[4 + length] & 0xFF) | (frame[5 + length] & 0xFF) << 8;
            if (crc16(checked) != expected) {
                Log.w("SelsariaClientImpl", "notification checksum mismatch, sequence " + sequence);
                notifyError(CODE_DEVICE_ERROR);
                return;
            }
        }
        // A fragment's first two bytes are the remaining-length prefix, so only the rest is kept.
        // Nothing is dispatched yet.
        if ((control & 16) != 0) {
            notifyData.write(content, 2, content.length - 2);
            return;
        }
        // The last frame completes the message. Its type decides the dispatch, and the buffer is
        // emptied for the next message.
        notifyData.write(content, 0, content.length);
        byte[] data = notifyData.toByteArray();
        notifyData.reset();
        dispatch(type, data);
    }

    private void dispatch(int type, byte[] data) {
        switch (type) {
            case TYPE_ACK:
                // An empty ACK queues -1, which matches no sequence, so the waiting frame fails.
                acks.offer(data.length > 0 ? data[0] & 0xFF : -1);
                break;
            case TYPE_NEG_DATA:
                // Signum 1 reads the bytes as an unsigned big-endian number.
                devicePublicKeys.offer(new BigInteger(1, data));
                break;
            case TYPE_VERSION:
                if (data.length >= 2) {
                    // Major and minor bytes: 1 and 4 give 260. Data shorter than two bytes leaves
                    // the old version in place.
                    protocolVersion = (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
                }
                notifyDeviceVersion(0, data);
                break;
            case TYPE_WIFI_STATE:
                // Posted to the main thread, like every result below.
                handler.post(new androidx.media3.common.util.c_2(this, 0, data, 3));
                break;
            case TYPE_ERROR:
                // The first byte is the device's error code. An empty error frame reports
                // CODE_DEVICE_ERROR instead.
                notifyError(data.length > 0 ? data[0] & 0xFF : CODE_DEVICE_ERROR);
                break;
            case TYPE_CUSTOM_DATA:
                handler.post(new SwitchRunnable(this, data, 19));
                break;
            default:
                Log.w("SelsariaClientImpl", "unhandled frame type " + type);
                break;
        }
    }

    // ---- results for the screen ----

    public void notifyGattPrepared(int status) {
        // Read once into a local, so the null check and the post use the same reference even if
        // close clears the field meanwhile.
        final MessageCallback screen = callback;
        if (screen != null) {
            final PetsNetSetActivity activity = (PetsNetSetActivity) screen.target;
            // Status 0 marks the link as ready; otherwise it is one of the CODE_ values or a GATT
            // status.
            handler.post(() -> activity.runOnUiThread(new PetsConfigTask(screen, status, callbackDispatcher, 1)));
        }
    }

    public void notifyNegotiateSecurityResult(int status) {
        handler.post(new ClientCallbackTask(this, status, 2));
    }

    public void notifyConfigureResult(int status) {
        handler.post(new ClientCallbackTask(this, status, 1));
    }

    public void notifyError(int code) {
        handler.post(new ClientCallbackTask(this, code, 0));
    }

    public void notifyDeviceVersion(int status, byte[] version) {
        handler.post(new ReleaseTask(this, status, callbackDispatcher));
    }

    /** Drops the link and everything queued; the client cannot be used afterwards. */
    public synchronized void close() {
        if (executor != null) {
            // Interrupts the task running on the executor, if there is one, and drops the queued
            // ones.
            executor.shutdownNow();
            executor = null;
        }
        if (gatt != null) {
            // Closing releases the GATT client. Dropping the reference makes any later write see
            // null and fail.
            gatt.close();
            gatt = null;
        }
        writeChar = null;
        notifyChar = null;
        // Queued ACKs, keys and partial notification data from this session are thrown away.
        acks.clear();
        devicePublicKeys.clear();
        aesKey = null;
        encryptCipher = null;
        decryptCipher = null;
        notifyData.reset();
        callback = null;
    }

    private final class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Asks for a 512-byte MTU first. If the request cannot be issued, discovery starts
                // straight away; otherwise onMtuChanged starts it.
                if (!g.requestMtu(512)) {
                    g.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                g.close();
                // A clean disconnect still counts as a failure for the screen and is reported as
                // CODE_GATT_FAILED. A disconnect caused by an error reports its GATT status.
                notifyGattPrepared(status == BluetoothGatt.GATT_SUCCESS ? CODE_GATT_FAILED : status);
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                // Any other state that arrives with an error status forces a disconnect.
                g.disconnect();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            // MTU 512 gives 503, capped to 255, and MTU 23 gives 14. A failed change keeps the
            // current limit, and discovery runs either way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // ATT header 3, frame header 4, checksum 2; the frame's length field is one byte.
                payloadLimit = Math.min(255, Math.max(14, mtu - 9));
            }
            g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE_UUID) : null;
            BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            // Both characteristics are required. Without either one, the screen is told and the
            // link is dropped.
            if (write == null || notify == null) {
                notifyGattPrepared(CODE_SERVICE_MISSING);
                g.disconnect();
                return;
            }
            writeChar = write;
            notifyChar = notify;
            // Turns on delivery locally. The device only sends once the descriptor below is
            // written.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            if (cccd == null) {
                // With no descriptor there is nothing to write, so the link is reported ready at
                // once.
                notifyGattPrepared(BluetoothGatt.GATT_SUCCESS);
                return;
            }
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!g.writeDescriptor(cccd)) {
                // When the write does start, its result arrives in onDescriptorWrite instead.
                notifyGattPrepared(CODE_WRITE_FAILED);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD_UUID.equals(descriptor.getUuid())) {
                notifyGattPrepared(status == BluetoothGatt.GATT_SUCCESS ? 0 : CODE_WRITE_FAILED);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Wakes the thread waiting in write with true or false.
            writeResults.offer(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Only the notify characteristic feeds the frame parser.
            if (NOTIFY_UUID.equals(characteristic.getUuid())) {
                onNotification(characteristic.getValue());
            }
        }
    }
}
