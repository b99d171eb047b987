/*
 * Stand-in plumbing for the app's Bluetooth LE devices (the display badge, BleBadge, and the pet
 * device, PetDevice), which are hardware that can't be had here. Under Robolectric there is no
 * radio: the device is a BluetoothDevice of the default adapter with its name (ShadowBluetoothDevice),
 * seen by every LE scan (ShadowBluetoothLeScanner scan result with an advertisement of the name and
 * the service UUID); when the app calls connectGatt, the new BluetoothGatt gets the device's GATT
 * service with its write and notify characteristics and CCCD (ShadowBluetoothGatt discoverable
 * service, notification allowed), the connection comes up on the main looper (a drop is reported
 * there too, after the call that caused it, and not after close(), as Android does), and the app's
 * callback is wrapped so that the device sees every write on its write characteristic and every
 * CCCD write. The device answers on its own thread, like Android's binder thread, through the
 * app's onCharacteristicChanged, cut to the negotiated MTU. Test scope.
 */
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;

public abstract class BlePeer {
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final String name;
    protected final String address;
    private final UUID serviceUuid;
    private final UUID writeUuid;
    private final UUID notifyUuid;
    /** The device's own thread: it handles the app's writes in order and sends its answers. */
    protected final ScheduledExecutorService radio;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;
    private boolean connected;
    private boolean subscribed;
    protected volatile int mtu = 23;

    protected BlePeer(String name, String address, UUID serviceUuid, UUID writeUuid, UUID notifyUuid) {
        this.name = name;
        this.address = address;
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
        this.radio = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "device-ble-" + name);
            t.setDaemon(true);
            return t;
        });
    }

    public String name() {
        return name;
    }

    public String address() {
        return address;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Makes the device visible: a remote device of the default adapter with its name, whose
     * advertisement every later LE scan reports. Call on the test's main thread with Bluetooth on.
     */
    public BluetoothDevice advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadows.shadowOf(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::attach);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("Bluetooth is off: " + name + " cannot be seen");
        }
        // Every scan result carries the same fixed RSSI of -55 dBm, where a real radio reports a
        // signal strength that changes from one scan to the next.
        Shadows.shadowOf(scanner).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(advertisement()), -55, SystemClock.elapsedRealtimeNanos()));
        return device;
    }

    /** Flags, the 16-bit service UUID and the local name (shortened to what fits in 31 bytes). */
    private byte[] advertisement() {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.writeBytes(new byte[]{2, 0x01, 0x06});
        int uuid16 = (int) (serviceUuid.getMostSignificantBits() >>> 32) & 0xFFFF;
        ad.writeBytes(new byte[]{3, 0x03, (byte) uuid16, (byte) (uuid16 >> 8)});
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        int room = 31 - ad.size() - 2;
        boolean shortened = nameBytes.length > room;
        byte[] shown = shortened ? Arrays.copyOf(nameBytes, room) : nameBytes;
        ad.write(shown.length + 1);
        ad.write(shortened ? 0x08 : 0x09);
        ad.writeBytes(shown);
        return ad.toByteArray();
    }

    /** The app called connectGatt: the new link gets the device's service and the device's ear. */
    private void attach(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadows.shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(writeUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(notifyUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback appCallback = shadow.getGattCallback();
        synchronized (this) {
            gatt = newGatt;
            app = appCallback;
            notifyChar = notify;
            connected = false;
            subscribed = false;
        }
        shadow.setGattCallback(new Link(newGatt, appCallback));
        // connectGatt has not returned yet: the link comes up once the caller is done.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    /** The device drops the link (the app sees STATE_DISCONNECTED). */
    public void disconnect() {
        BluetoothGatt current;
        synchronized (this) {
            current = gatt;
        }
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> Shadows.shadowOf(current).notifyDisconnection(address));
        }
    }

    /** Switches the device off: its thread ends, nothing more is answered. */
    public void stop() {
        synchronized (this) {
            connected = false;
            subscribed = false;
        }
        // Switching off only ends the device's thread: the app gets no STATE_DISCONNECTED and its
        // BluetoothGatt stays connected, whereas when a real device loses power Android reports
        // the drop once the link times out.
        radio.shutdownNow();
    }

    /** Sends one notification on the notify characteristic, in pieces of MTU - 3 bytes. */
    protected void notifyApp(byte[] value) {
        BluetoothGatt link;
        BluetoothGattCallback callback;
        BluetoothGattCharacteristic characteristic;
        synchronized (this) {
            if (!connected || !subscribed) {
                return;
            }
            link = gatt;
            callback = app;
            characteristic = notifyChar;
        }
        int piece = Math.max(20, mtu - 3);
        for (int offset = 0; offset < value.length; offset += piece) {
            byte[] part = Arrays.copyOfRange(value, offset, Math.min(value.length, offset + piece));
            characteristic.setValue(part);
            callback.onCharacteristicChanged(link, characteristic, part.clone());
        }
    }

    /** A new link came up (on the device's thread). */
    protected void onConnected() {
    }

    /** The app enabled notifications (on the device's thread). */
    protected void onSubscribed() {
    }

    /** One write of the app on the write characteristic (on the device's thread, in order). */
    protected abstract void onWrite(byte[] value);

    /** Passes every callback on to the app's, after letting the device see what concerns it. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt linkGatt;
        private final BluetoothGattCallback appCallback;

        Link(BluetoothGatt linkGatt, BluetoothGattCallback appCallback) {
            this.linkGatt = linkGatt;
            this.appCallback = appCallback;
        }

        private boolean current() {
            synchronized (BlePeer.this) {
                return gatt == linkGatt;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (current()) {
                boolean up = newState == BluetoothProfile.STATE_CONNECTED;
                synchronized (BlePeer.this) {
                    connected = up;
                    subscribed = subscribed && up;
                }
                if (up) {
                    mtu = 23;
                    onRadio(BlePeer.this::onConnected);
                }
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The shadow reports a drop inside disconnect(); Android reports it later, and not
                // at all once the app closed the link (the app's handler calls disconnect again).
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!Shadows.shadowOf(g).isClosed()) {
                        appCallback.onConnectionStateChange(g, status, newState);
                    }
                });
                return;
            }
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            if (current() && status == BluetoothGatt.GATT_SUCCESS) {
                mtu = newMtu;
            }
            appCallback.onMtuChanged(g, newMtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            boolean enabled = current() && status == BluetoothGatt.GATT_SUCCESS
                    && CCCD_UUID.equals(descriptor.getUuid())
                    && descriptor.getCharacteristic() != null
                    && notifyUuid.equals(descriptor.getCharacteristic().getUuid());
            if (enabled) {
                boolean on = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
                synchronized (BlePeer.this) {
                    subscribed = on && connected;
                }
            }
            appCallback.onDescriptorWrite(g, descriptor, status);
            if (enabled && isSubscribed()) {
                onRadio(BlePeer.this::onSubscribed);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            if (current() && status == BluetoothGatt.GATT_SUCCESS && writeUuid.equals(characteristic.getUuid())
                    && value != null) {
                byte[] copy = value.clone();
                onRadio(() -> onWrite(copy));
            }
            appCallback.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            appCallback.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            appCallback.onReadRemoteRssi(g, rssi, status);
        }
    }

    /** Runs on the device's thread, unless the device is switched off. */
    private void onRadio(Runnable task) {
        try {
            radio.execute(task);
        } catch (RejectedExecutionException ignored) {
            // stopped
        }
    }

    private synchronized boolean isSubscribed() {
        return subscribed;
    }
}
