/*
 * Runs one of four deferred jobs picked by kind; each constructor fills the same three untyped
 * fields, and run() casts target and value back according to kind. Kinds 3 and 5 react to device
 * reports and pass the result on. Kinds 7 and 8 do blocking bitmap work on the calling thread,
 * then move to the activity's UI thread through runOnUiThread to touch views and lists. Any kind
 * other than 3, 5 or 7 runs the BLE carousel send, so the kind must match the constructor used.
 */
package androidx.media3.common.util;

import android.bluetooth.BluetoothGatt;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.callback2.ActivityRunnable;
import app.callback2.CarouselCountRunnable;
import app.selsaria.SelsariaClientImpl;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.bleutils.BleGattCallback;
import com.example.nn20.model.MultiImageListBean;
import com.example.nn20.utils.BinConverter;
import com.example.nn20.utils.BitmapUtils;
import com.example.nn20.utils.KLog;
import com.example.wifitransfer.manager.BleManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A deferred step with a target, one value and an int, chosen by kind:
 * 3 the Wi-Fi state the pet device reports (Selsaria client, status, state bytes);
 * 5 a GATT connection state (BleGattCallback, new state, gatt);
 * 7 loading carousel image N from the network (activity, URL, N), on a worker;
 * 8 sending the carousel over BLE as one GIF BIN (activity, image URIs, interval ms), on a worker.
 */
public final class c_2 implements Runnable {
    /**
     * Untyped so that three constructors can share one layout; run() recasts target and value by
     * kind, so a wrong pairing only shows up as a ClassCastException when the task runs.
     */
    public final Object target;
    public final Object value;
    public final int number;
    public final int kind;

    public c_2(SelsariaClientImpl client, int status, byte[] state, int kind) {
        this.target = client;
        this.number = status;
        this.value = state;
        this.kind = kind;
    }

    public c_2(BleGattCallback callback, int newState, BluetoothGatt gatt, int kind) {
        this.target = callback;
        this.number = newState;
        this.value = gatt;
        this.kind = kind;
    }

    public c_2(MultiImageCarouselActivity activity, Object value, int number, int kind) {
        this.target = activity;
        this.value = value;
        this.number = number;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                onWifiState();
                break;
            case 5:
                BleGattCallback.handleConnectionState((BleGattCallback) target, number, (BluetoothGatt) value);
                break;
            case 7:
                loadNetworkImage();
                break;
            default:
                sendCarouselOverBle();
                break;
        }
    }

    /** Byte 1 of the state report is the station state: 0 connected, 2 connecting, 3 no IP yet. */
    private void onWifiState() {
        SelsariaClientImpl client = (SelsariaClientImpl) target;
        byte[] state = (byte[]) value;
        // Stops on a non-zero status, a report too short to hold byte 1, or no callback to deliver
        // to; in each of these cases nothing reaches the activity.
        if (number != 0 || state == null || state.length < 2 || client.callback == null) {
            KLog.warn("设备WiFi状态不可用 status=" + number);
            return;
        }
        // The cast assumes that the callback's target is a PetsNetSetActivity.
        PetsNetSetActivity activity = (PetsNetSetActivity) client.callback.target;
        try {
            JSONObject root = new JSONObject();
            // Masking with 0xFF turns the signed byte into 0..255, so a raw byte of -1 is sent as
            // 255.
            root.put("sta", state[1] & 0xFF);
            // The JSON is built on this thread and only handed to the activity on its UI thread.
            activity.runOnUiThread(() -> PetsNetSetActivity.onWifiStatusReceived(activity, root));
        } catch (Exception e) {
            KLog.log(5, "设备WiFi状态解析失败", e);
        }
    }

    private void loadNetworkImage() {
        MultiImageCarouselActivity activity = (MultiImageCarouselActivity) target;
        int position = number;
        // This network load blocks and runs before the move to the UI thread; a null result means
        // the load failed.
        Bitmap bitmap = activity.loadNetworkBitmap((String) value);
        activity.runOnUiThread(() -> {
            // The screen may have closed during the download, so its adapter and lists are not
            // touched.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (bitmap == null) {
                // Reported with its 1-based number; the next image is still loaded.
                new CarouselCountRunnable(activity, position + 1, 2).run();
            } else {
                activity.imageAdapter.addBitmap(bitmap);
                activity.selectDataList.add(new MultiImageListBean(bitmap, null, null));
                // Only the image at position 0 becomes the preview; for example, positions 1 and 2
                // are added to the list but leave the preview alone.
                if (position == 0) {
                    activity.previewBitmap(bitmap);
                }
            }
            // Runs for both outcomes, after any failure report, so the count step with kind 0 sees
            // every position, loaded or not.
            new CarouselCountRunnable(activity, position, 0).run();
        });
    }

    private void sendCarouselOverBle() {
        MultiImageCarouselActivity activity = (MultiImageCarouselActivity) target;
        ArrayList uris = (ArrayList) value;
        int intervalMs = number;
        // ActivityRunnable kind 9 is posted to the UI thread before any frame work starts.
        activity.runOnUiThread(new ActivityRunnable(activity, 9));
        try {
            // One JPEG per URI, in list order; index i also feeds the sticker composition and the
            // 1-based failure number.
            byte[][] frames = new byte[uris.size()][];
            for (int i = 0; i < uris.size(); i++) {
                String uri = (String) uris.get(i);
                Bitmap bitmap;
                // URIs that start with http are downloaded; anything else goes through the content
                // resolver, and try-with-resources closes the stream even when decoding throws.
                if (uri.startsWith("http")) {
                    bitmap = activity.loadNetworkBitmap(uri);
                } else {
                    try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
                if (bitmap == null) {
                    // The whole send stops at the first image that can't be decoded, and its
                    // 1-based number is reported with kind 2; for example, a failing third URI
                    // reports 3.
                    failed(activity, new CarouselCountRunnable(activity, i + 1, 2));
                    return;
                }
                // Every frame is forced to 360x360, the size also passed to convertFramesToGifBin,
                // whatever the source aspect ratio.
                Bitmap frame = Bitmap.createScaledBitmap(bitmap, 360, 360, true);
                Bitmap composed = activity.composeFrameWithStickers(i, frame);
                // Falls back to the plain scaled frame when composeFrameWithStickers returns null.
                frames[i] = BitmapUtils.bitmapToJpeg(composed != null ? composed : frame);
                if (frames[i] == null || frames[i].length == 0) {
                    // A null or empty JPEG is reported with kind 3 rather than kind 2.
                    failed(activity, new CarouselCountRunnable(activity, i + 1, 3));
                    return;
                }
            }
            // The frames go to the converter in URI order, together with intervalMs (taken from
            // number) and the same 360x360 size.
            byte[] bin = BinConverter.convertFramesToGifBin(frames, intervalMs, 360, 360, false);
            if (bin == null || bin.length == 0) {
                failed(activity, new ActivityRunnable(activity, 8));
                return;
            }
            KLog.info("蓝牙：轮播图 Bin 生成成功，大小：" + bin.length + "，间隔：" + intervalMs + "ms");
            // Sent as image type 5 with no callback, so this method reports nothing on success and
            // leaves transferStarted as it was.
            BleManager.getInstance().sendImage((byte) 5, bin, null);
        } catch (Exception e) {
            KLog.log(5, "蓝牙轮播图发送失败", e);
            failed(activity, new ActivityRunnable(activity, 8));
        }
    }

    /**
     * Every failure path goes through here, so on the UI thread transferStarted is reset, the
     * specific report runs, and then ActivityRunnable kind 5 runs, in that order.
     */
    private static void failed(MultiImageCarouselActivity activity, Runnable report) {
        activity.runOnUiThread(() -> {
            activity.transferStarted = false;
            report.run();
            new ActivityRunnable(activity, 5).run();
        });
    }
}
