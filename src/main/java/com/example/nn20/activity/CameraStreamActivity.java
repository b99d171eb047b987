/*
 * Streams the back camera to a device over the shared socket and reacts to hex commands read back
 * from that socket. initViews creates two single-thread executors and starts a socket connect if
 * none is alive. It then wires the buttons and either resolves the CameraX provider or asks for
 * camera permission. bindCameraUseCases attaches a preview and a keep-latest analyzer. Each frame
 * goes from extractYuvFrame to convertFrameToJpeg to sendFrame, and sendFrame only transmits while
 * `streaming` is true. onResume starts a 10 ms socket poll, and handleSocketCommand turns
 * `streaming` on or off according to the command it matches.
 */
package com.example.nn20.activity;

import com.example.nn20.utils.KeyConstant;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.activity.result.contract.ActivityResultContracts;

import com.example.wifitransfer.manager.ConnectTask;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.WifiConnectHelper;
import com.google.common.util.concurrent.ListenableFuture;
import com.guangshen.beambox.R;

import androidx.activity.result.ActivityResultLauncher;

import app.callback.ActivityRunnable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.callback2.CameraStreamAnalyzer;
import app.callback2.CameraStreamClickListener;
import app.callback2.CameraStreamRunnable;

import base.BaseActivity;

import permission.PermissionChecker;

import app.fragment.FragmentUtils;

import listener.BeautySwitchListener;

/**
 * 相机视频流传输Activity
 * 使用CameraX获取YUV数据，压缩为JPEG后通过Socket发送
 */
public final class CameraStreamActivity extends BaseActivity {

    public static final int INITIAL_STATE = 0;

    // UI组件
    public PreviewView previewView;
    public ImageView lastPhotoView;
    public Button startStreamButton;
    public Button stopStreamButton;
    public TextView statusText;
    public TextView fpsText;
    public SwitchCompat beautySwitch;

    // CameraX相关
    public ProcessCameraProvider cameraProvider;
    public Camera camera;
    public ImageAnalysis imageAnalysis;

    // 状态标志
    public boolean streaming = false;
    /**
     * Set from isSocketAlive in initViews, then overwritten in onResume from isWifiConnected, so
     * its meaning depends on which of the two ran last.
     */
    public boolean wifiConnected = false;

    public long lastTimestamp = 0;
    public long lastFpsTime = 0;

    public ActivityResultLauncher<String> permissionLauncher;

    public Uri lastPhotoUri = null;

    // JPEG数据缓存池，避免频繁创建
    public byte[] jpegCache = null;
    // 图片裁切缓存
    public byte[] squareBuffer = null;

    // 帧计数器
    public int frameWidth = 0;
    public int frameHeight = 0;

    public int sensorRotation = 0;

    // 美颜开关状态
    public boolean beautyEnabled = false;

    public final Object frameLock = new Object();

    public long lastFrameAt = 0;

    // NV21数据缓存
    public byte[] yuvBuffer = null;

    // 摄像头打开标志 - 延迟到收到007B指令后才置为true
    public boolean cameraOpened = false;

    // 后台线程池
    public ExecutorService analysisExecutor;  // 帧分析线程
    /**
     * Single-threaded, so tasks queued here run one at a time in submission order.
     */
    public ExecutorService sendExecutor;      // 帧发送线程

    // Socket数据读取定时任务
    public ScheduledExecutorService socketReadScheduler;
    /**
     * Handle of the current periodic read, kept so restartSocketReader can cancel it before
     * scheduling a new one.
     */
    public ScheduledFuture<?> socketReadFuture;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_camera_stream;
    }

    @Override
    public final void initViews() {
        // 初始化后台线程池
        analysisExecutor = Executors.newSingleThreadExecutor();
        // The analyzer, the task queued at startup and the photo task all share analysisExecutor's
        // one thread, so they never overlap; this matters because yuvBuffer and squareBuffer are
        // reused on every frame.
        sendExecutor = Executors.newSingleThreadExecutor();

        // 绑定UI组件
        previewView = findViewById(R.id.previewView);
        lastPhotoView = findViewById(R.id.ivLastPhoto);
        startStreamButton = findViewById(R.id.btnStartStream);
        stopStreamButton = findViewById(R.id.btnStopStream);
        statusText = findViewById(R.id.tvStatus);
        fpsText = findViewById(R.id.tvFps);
        beautySwitch = findViewById(R.id.switchBeauty);
        // Stop starts disabled; only Start is usable when the screen opens.
        stopStreamButton.setEnabled(false);
               statusText.setText(getString(R.string.screen_string_1));

        // 检查WiFi连接状态
        wifiConnected = WifiTransferManager.getInstance().isSocketAlive();
        Log.i("CameraStreamActivity", "WiFi连接状态: " + wifiConnected);

        // The connect is queued on the manager's own executor and finishes asynchronously, so
        // wifiConnected is not updated by it here.
        if (!wifiConnected) {
            // 未连接时设置设备地址并发起连接
            WifiTransferManager.getInstance().setDeviceAddress(KeyConstant.DEVICE_PORT, KeyConstant.DEVICE_IP);
            WifiTransferManager transferManager = WifiTransferManager.getInstance();
            transferManager.executor.execute(new ConnectTask(transferManager, 1));
        }
        // Queued before any analyzer is attached, so on this single thread it starts ahead of
        // every frame analysis.
        analysisExecutor.execute(new CameraStreamRunnable(this,4));

        // 上一张图片按钮点击监听
        lastPhotoView.setOnClickListener( new CameraStreamClickListener(this,0));

        // 注册权限请求Launcher
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new CameraStreamAnalyzer(this)
        );

        // 开始推流按钮 - 点击后启动相机并等待连接
        startStreamButton.setOnClickListener(new CameraStreamClickListener(this,1));

        // 停止按钮 - 点击后停止相机和视频流
        stopStreamButton.setOnClickListener(new CameraStreamClickListener(this,2));

        // 美颜开关监听
        beautySwitch.setOnCheckedChangeListener(new BeautySwitchListener(this, 1));

        // 请求权限并启动相机
        if (PermissionChecker.checkPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // 使用CameraX API
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                    ProcessCameraProvider.getInstance(this);
            // getInstance resolves asynchronously; ActivityRunnable case 19 runs on the main
            // executor only once the future completes.
            cameraProviderFuture.addListener(
                    new ActivityRunnable(this, cameraProviderFuture, 19),
                    PermissionChecker.getMainExecutor(this));
        } else {
            // Without the permission the camera is not started here; the result is delivered to
            // the CameraStreamAnalyzer registered above.
            permissionLauncher.launch(android.Manifest.permission.CAMERA);
        }

    }

    @Override
    public final void initData() {
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 绑定相机用例
     */
    public final void bindCameraUseCases() {
        // 预览用例
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // 图像分析用例 - 视频流传输
        imageAnalysis = new ImageAnalysis.Builder()
                .setTargetResolution(new Size(480, 480))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        // KEEP_ONLY_LATEST drops frames that arrive while one is still being analyzed, so slow
        // JPEG or socket work lowers the frame rate instead of building a queue. The 480x480
        // target is only a request, which is why the crop code accepts any width and height.
        imageAnalysis.setAnalyzer(analysisExecutor, new CameraStreamAnalyzer(this)
        );

        // 摄像头选择器 - 默认后置
        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

        // unbindAll first means a repeated call replaces the bound use cases rather than adding to
        // them; a failure is only logged, and `camera` keeps its previous value.
        try {
            // 解绑之前的用例
            cameraProvider.unbindAll();

            // 绑定用例到CameraX生命周期
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis);

            if (camera != null && camera.getCameraInfo() != null) {
                // Only recorded here; frames are neither rotated nor flipped anywhere in this
                // path.
                sensorRotation = camera.getCameraInfo().getSensorRotationDegrees();
                Log.i("CameraStreamActivity", "相机传感器旋转角度: " + sensorRotation + "度");
            }
        } catch (Exception exc) {
            Log.e("CameraStreamActivity", "绑定相机用例失败", exc);
        }
    }

    /**
     * 裁切并缩放YUV数据到目标尺寸
     * @param yuvData 源YUV数据（NV21格式）
     * @param sourceWidth 源图像宽度
     * @param sourceHeight 源图像高度
     * @return 缩放后的YUV数据（目标尺寸360x360）
     */
    public final byte[] cropAndScaleYuv(int sourceWidth, int sourceHeight, byte[] yuvData) {
        // A null result makes convertFrameToJpeg drop the frame.
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return null;
        }

        // 使用360×360作为输出尺寸
        final int targetWidth = 360;
        final int targetHeight = 360;

        // 计算裁切区域（居中裁切）
        int minSize = Math.min(sourceWidth, sourceHeight);
        // Centre crop to the largest square: a 640x480 frame gives minSize 480, cropX 80 and cropY
        // 0.
        int cropX = (sourceWidth - minSize) / 2;
        int cropY = (sourceHeight - minSize) / 2;

        // 确保裁切位置是偶数（YUV格式要求）
        cropX = cropX & ~1;
        cropY = cropY & ~1;
        // `& ~1` rounds down to even (81 becomes 80), so the crop starts and ends on whole 2x2
        // chroma blocks.
        minSize = minSize & ~1;

        // 分配缩放后的NV21缓冲区
        int outputSize = targetWidth * targetHeight * 3 / 2;
        // 360*360*3/2 = 194400 bytes. The buffer is a shared field that is returned directly, so
        // its contents are overwritten by the next call and the caller must finish with it first.
        if (squareBuffer == null || squareBuffer.length < outputSize) {
            squareBuffer = new byte[outputSize];
        }

        // Y平面缩放
        for (int y = 0; y < targetHeight; y++) {
            int srcY = FragmentUtils.scaleAndOffset(y, minSize, targetHeight, cropY);
            int dstRow = y * targetWidth;
            int srcRow = srcY * sourceWidth;

            for (int x = 0; x < targetWidth; x++) {
                int srcX = FragmentUtils.scaleAndOffset(x, minSize, targetWidth, cropX);
                // One source byte is copied per output pixel, with no interpolation between
                // neighbours.
                squareBuffer[dstRow + x] = yuvData[srcRow + srcX];
            }
        }

        // UV平面缩放（NV21格式：V和U交错存储）
        int srcUVOffset = sourceWidth * sourceHeight;
        int dstUVOffset = targetWidth * targetHeight;

        for (int y = 0; y < targetHeight / 2; y++) {
            // Each chroma row serves two luma rows, so y*2 is mapped in luma space, made even,
            // then halved. For example, with minSize 480 and y=10: 20*480/360=26, giving chroma
            // row 13.
            int srcY = ((y * 2 * minSize / targetHeight) + cropY) & ~1;  // 对齐到偶数
            int dstRow = dstUVOffset + y * targetWidth;
            int srcRow = srcUVOffset + (srcY / 2) * sourceWidth;  // UV行数是Y的一半

            // x advances by 2 because each output pair holds one V byte and one U byte; an even
            // srcX always lands on the V of a source pair.
            for (int x = 0; x < targetWidth; x += 2) {  // NV21：每2个像素共用一组V和U
                int srcX = ((FragmentUtils.scaleAndOffset(x, minSize, targetWidth, cropX)) & ~1);  // 对齐到偶数
                int srcUV = srcRow + srcX;

                // 复制色度字节（保持NV21的VU顺序）
                squareBuffer[dstRow + x] = yuvData[srcUV];
                squareBuffer[dstRow + x + 1] = yuvData[srcUV + 1];
            }
        }

        // Returns the shared squareBuffer, not a copy.
        return squareBuffer;
    }

    /**
     * 处理socket接收数据，检测是否是开启摄像头的指令
     * @param bytes socket获取到的数据
     */
    public final void handleSocketCommand(byte[] bytes) {
        // Only an exact match of the whole packet's hex counts; any other payload, including
        // several commands in one read, is ignored.
        String hex = AppBaseUtils.bytesToHex(bytes);
        KLog.debug("接受到的数据："+hex);

        if(hex.equals("007B")){ // 开启摄像头
            KLog.info("相机功能打开成功");
            // Both flags are set before the UI task is posted, so frames start sending right away.
            streaming = true;
            cameraOpened = true;
            runOnUiThread(new CameraStreamRunnable(this,9));
        }else if(hex.equals("007F")){//退出摄像头拍摄
            // The UI update is posted, then sendFrame is stopped by clearing `streaming`, then
            // case 8 is queued behind any send tasks already on sendExecutor.
            runOnUiThread(new CameraStreamRunnable(this,10));
            streaming = false;
            sendExecutor.execute(new CameraStreamRunnable(this,8));
            // After leaving camera mode, the app drops the device Wi-Fi saved under
            // "ConnectWifiName", as the other transfer screens do when they close.
            String connectWifiName = MMKVUtils.getString("ConnectWifiName","");
            KLog.info("连接WiFi名称：" + connectWifiName);
            WifiConnectHelper.getInstance().disconnect(connectWifiName);
        }else if(hex.equals("007A")){//执行拍照操作
            KLog.info("收到拍照通知");
            // 收到拍照指令，在analysisExecutor线程执行拍照
            analysisExecutor.execute(new CameraStreamRunnable(this,7));
        }
    }

    /**
     * 将帧数据转换为JPEG压缩的byte数据
     * 根据美颜开关状态选择处理方式
     */
    public final byte[] convertFrameToJpeg(int width, int height, byte[] nv21Data) {
        // Any exception in either path is logged and turned into null, which drops that frame.
        try {
            // 根据美颜开关状态选择处理方式
            if (beautyEnabled) {
                // ===== 美颜开启：使用Bitmap处理流程（保留美白效果）=====
                // NV21 → RGB Bitmap（在原始分辨率上进行美白）

                // 步骤1：NV21 → JPEG → RGB Bitmap
                YuvImage yuvImage = new YuvImage(nv21Data, ImageFormat.NV21, width, height, null);
                ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
                // YuvImage can only emit JPEG, so NV21 reaches a Bitmap through a quality-90
                // intermediate JPEG.
                yuvImage.compressToJpeg(new Rect(0, 0, width, height), 90, tempStream);  // 临时压缩
                byte[] tempJpeg = tempStream.toByteArray();
                Bitmap originalBitmap = BitmapFactory.decodeByteArray(tempJpeg, 0, tempJpeg.length);

                // On a decode failure it returns before anything needs recycling.
                if (originalBitmap == null) {
                    Log.e("CameraStreamActivity", "Bitmap解码失败");
                    return null;
                }

                Log.d("CameraStreamActivity", "原始图片尺寸: " + originalBitmap.getWidth() + "x" + originalBitmap.getHeight());

                // 步骤2：优先缩放到目标尺寸（提高处理效率）
                Bitmap scaledBitmap = scaleBitmapToSquare(originalBitmap);
                // The full-size bitmap is released as soon as the 360x360 copy exists, to limit
                // peak memory per frame.
                originalBitmap.recycle();

                Log.d("CameraStreamActivity", "缩放后尺寸: " + scaledBitmap.getWidth() + "x" + scaledBitmap.getHeight());

                // 步骤3：在缩放后的图片上进行美白处理
                if (beautyEnabled) {
                    // 创建可变副本
                    Bitmap mutableBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
                    // A mutable copy is needed because setPixels is not allowed on an immutable
                    // bitmap.
                    int editWidth = mutableBitmap.getWidth();
                    int editHeight = mutableBitmap.getHeight();
                    int[] pixels = new int[editWidth * editHeight];
                    mutableBitmap.getPixels(pixels, 0, editWidth, 0, 0, editWidth, editHeight);

                    // 美白参数
                    int whiteningOffset = 15;       // 各通道提亮值
                    float contrastFactor = 0.95f;   // 红色通道系数

                    // Example: R=200, G=100, B=250 become 215, 115, 255 after the offset and
                    // clamp, then red becomes (int)(215*0.95)=204. Alpha is always forced to 255.
                    for (int i = 0; i < pixels.length; i++) {
                        int pixel = pixels[i];

                        // 美白效果：向白色方向偏移
                        int red = Math.min(255, ((pixel >> 16) & 0xFF) + whiteningOffset);
                        int green = Math.min(255, ((pixel >> 8) & 0xFF) + whiteningOffset);
                        int blue = Math.min(255, (pixel & 0xFF) + whiteningOffset);

                        // 仅红色通道按系数调整
                        red = (int) (red * contrastFactor);

                        // 输出不透明像素
                        pixels[i] = 0xFF000000 | (red << 16) | (green << 8) | blue;
                    }

                    mutableBitmap.setPixels(pixels, 0, editWidth, 0, 0, editWidth, editHeight);
                    // The unedited scaled bitmap is recycled and the edited copy takes its place
                    // for compression.
                    scaledBitmap.recycle();
                    scaledBitmap = mutableBitmap;
                }

                // 步骤4：压缩为JPEG
                byte[] finalJpeg = compressBitmapToJpeg(scaledBitmap);
                // Recycled after compression because only the JPEG bytes are returned.
                scaledBitmap.recycle();

                if (finalJpeg != null) {
                    Log.d("CameraStreamActivity", "最终JPEG大小: " + finalJpeg.length + " bytes");
                }
                return finalJpeg;

            } else {
                // ===== 美颜关闭：直接在YUV格式上裁切缩放，然后直接压缩JPEG =====
                // NV21 → 裁切 → 缩放 → JPEG编码
                // 避免YUV→Bitmap→JPEG的高开销转换，直接在YUV格式上操作

                // 步骤1：YUV裁切和缩放到目标尺寸
                byte[] croppedYuv = cropAndScaleYuv(width, height, nv21Data);
                if (croppedYuv == null) {
                    return null;
                }

                // 步骤2：直接从YUV压缩到JPEG（使用较低质量以减小数据量）
                final int TARGET_WIDTH = 360;
                final int TARGET_HEIGHT = 360;
                // These dimensions must equal the 360x360 hard-coded in cropAndScaleYuv, or the
                // NV21 layout will not match.
                YuvImage yuvImage = new YuvImage(croppedYuv, ImageFormat.NV21, TARGET_WIDTH, TARGET_HEIGHT, null);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                // 使用质量10压缩
                yuvImage.compressToJpeg(
                        new Rect(0, 0, TARGET_WIDTH, TARGET_HEIGHT),
                        10,
                        outputStream
                );

                byte[] jpegData = outputStream.toByteArray();

                // Only a warning; the oversized frame is still returned and sent.
                if (jpegData.length > 30720) {
                  Log.w("CameraStreamActivity", "快速路径JPEG偏大: " + jpegData.length + " bytes");
                }

                Log.d("CameraStreamActivity", "最终JPEG大小: " + jpegData.length + " bytes");
                return jpegData;
            }

        } catch (Exception e) {
            Log.e("CameraStreamActivity", "JPEG转换失败", e);
            return null;
        }
    }

    /**
     * 压缩Bitmap为JPEG字节数组
     * @param bitmap 待压缩的Bitmap
     * @return JPEG字节数组
     */
    public static byte[] compressBitmapToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.reset();
        // Quality 10, the same as the fast path, so both modes produce frames of similar size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, outputStream);

        int actualSize = outputStream.size();
        android.util.Log.d("CameraStreamActivity", "压缩完成，质量=10，大小=" + actualSize + " bytes");

        return outputStream.toByteArray();
    }

    /**
     * 居中裁剪为正方形并缩放到360x360
     * @param bitmap 源Bitmap
     * @return 缩放后的Bitmap
     */
    public static Bitmap scaleBitmapToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d("CameraStreamActivity",
                FragmentUtils.buildString(width, height, "scaleBitmapToSquare: 输入 ", "x", " -> 目标 360x360"));

        int minSize = Math.min(width, height);
        // Example: 480x640 gives minSize 480 and a y offset of 80. No even alignment is needed
        // because RGB has no chroma subsampling.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (width - minSize) / 2, (height - minSize) / 2, minSize, minSize);
        Log.d("CameraStreamActivity", "裁剪后尺寸: " + croppedBitmap.getWidth() + "x" + croppedBitmap.getHeight());

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, 360, 360, true);
        Log.d("CameraStreamActivity", "缩放后尺寸: " + scaledBitmap.getWidth() + "x" + scaledBitmap.getHeight());

        // createScaledBitmap can return its input when the size already matches, so the crop is
        // recycled only when it is a different object.
        if (croppedBitmap != scaledBitmap) {
            croppedBitmap.recycle();
        }
        return scaledBitmap;
    }

    /**
     * 提取NV21 YUV数据（保持原始格式，避免YUV→RGB→YUV的损失链条）
     *
     * @param image YUV帧
     * @return NV21格式的YUV字节数组
     */
    public final byte[] extractYuvFrame(ImageProxy image) {
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        // CameraX YUV_420_888 frames carry Y, U and V planes; anything with fewer planes is
        // skipped.
        if (planes == null || planes.length < 3) {
            return null;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        // 分配输出缓冲区（NV21格式：Y平面 + UV交错平面）
        int ySize = width * height;
        // Full-resolution luma plus one V and one U byte for each 2x2 block; this assumes even
        // width and height.
        int uvSize = width * height / 2;
        int totalSize = ySize + uvSize;

        // 使用缓存池避免频繁分配
        if (yuvBuffer == null || yuvBuffer.length < totalSize) {
            // The buffer only grows and is returned directly, so each frame overwrites the
            // previous one.
            yuvBuffer = new byte[totalSize];
        }

        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();

        int yRowStride = planes[0].getRowStride();
        int uRowStride = planes[1].getRowStride();
        int vRowStride = planes[2].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int vPixelStride = planes[2].getPixelStride();

        // 复制Y平面
        for (int row = 0; row < height; row++) {
            // Rows are copied one at a time because the row stride can exceed the width when
            // padding is present; the position is set absolutely for each row.
            yBuffer.position(row * yRowStride);
            yBuffer.get(yuvBuffer, row * width, width);
        }

        // 复制UV平面（转换为NV21的交错格式：VUVUVU...）
        int chromaHeight = height / 2;
        int chromaWidth = width / 2;
        int uvIndex = ySize;

        for (int row = 0; row < chromaHeight; row++) {
            int uRowStart = row * uRowStride;
            int vRowStart = row * vRowStride;

            for (int col = 0; col < chromaWidth; col++) {
                // NV21格式：先V后U
                yuvBuffer[uvIndex++] = vBuffer.get(vRowStart + col * vPixelStride);  // V
                yuvBuffer[uvIndex++] = uBuffer.get(uRowStart + col * uPixelStride);  // U
            }
        }

        return yuvBuffer;
    }

    /**
     * 发送帧数据到网络设备
     */
    public final void sendFrame(byte[] jpegData) {
        // Frames are dropped silently until a start command sets `streaming`.
        if (!streaming) {
            return;
        }

        try {
            if (jpegData.length > 30720) {
                Log.w("CameraStreamActivity", "警告：JPEG大小 " + jpegData.length + " bytes 超过限制 30720");
            }

            // 发送帧头：[sizeHigh] [sizeLow]
            byte[] frameHeader = new byte[2];
            // Big-endian length: 5000 = 0x1388 gives [0x13, 0x88]. Only the low 16 bits fit, so
            // the header matches only for frames below 65536 bytes.
            frameHeader[0] = (byte) ((jpegData.length >> 8) & 0xFF);      // 高字节（大端序）
            frameHeader[1] = (byte) (jpegData.length & 0xFF);             // 低字节
            // Header, payload and tail go out as three separate writes in this order, and the
            // framing depends on that order.
            SocketConnectionManager.getInstance().sendBytes(frameHeader);

            Log.d("CameraStreamActivity", "发送帧头: [0x" + String.format("%02X", frameHeader[0]) + ", 0x" + String.format("%02X", frameHeader[1]) + "] 长度=" + jpegData.length);

            SocketConnectionManager.getInstance().sendBytes(jpegData);

            // 发送帧尾 [0x00] [0x00]
            byte[] frameTail = new byte[]{0x00, 0x00};
            SocketConnectionManager.getInstance().sendBytes(frameTail);

            Log.d("CameraStreamActivity", "帧发送完成: " + jpegData.length + " bytes + 帧结束标记");

        } catch (Exception e) {
            // Any send failure stops streaming and posts CameraStreamRunnable case 5 to the UI
            // thread.
            Log.e("CameraStreamActivity", "发送帧失败", e);
            streaming = false;
            runOnUiThread(new CameraStreamRunnable(this,5));
        }
    }

    /**
     * 启动或重启Socket数据定时读取任务
     */
    public final void restartSocketReader() {
        // 如果已有任务在运行，先停止
        if (socketReadFuture != null && !socketReadFuture.isCancelled()) {
            // cancel(false) lets a read already in progress finish instead of interrupting it.
            socketReadFuture.cancel(false);
            socketReadFuture = null;
            KLog.info("已停止socket数据定时读取任务");
        }

        // 关闭已存在的调度器
        if (socketReadScheduler != null && !socketReadScheduler.isShutdown()) {
            socketReadScheduler.shutdown();
            try {
                // Waits up to one second for the old thread to finish, then forces it to stop; an
                // interrupt is passed on to the caller's thread.
                if (!socketReadScheduler.awaitTermination(1, java.util.concurrent.TimeUnit.SECONDS)) {
                    socketReadScheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                socketReadScheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
            socketReadScheduler = null;
            KLog.info("已关闭socket数据读取调度器");
        }

        // 创建新的调度器和任务
        socketReadScheduler = Executors.newScheduledThreadPool(1);
        socketReadFuture = socketReadScheduler.scheduleAtFixedRate(
            new CameraStreamRunnable(this, 0),
            0,                                   // initialDelay: 0表示立即开始
            10,                                  // period: 每10毫秒执行一次
            java.util.concurrent.TimeUnit.MILLISECONDS
        );

        KLog.info("已启动socket数据定时读取任务");
    }

    @Override
    public final void onResume() {
        // 检查wifi是否已经连接
        wifiConnected = WifiTransferManager.getInstance().isWifiConnected();
        androidx.recyclerview.widget.AppHelpers.logFlag("当前wifi连接状态: ", wifiConnected);

        // wifi未连接，提示用户
        if (!wifiConnected) {
           // With no Wi-Fi, a popup is shown and no socket polling is started.
           AppBaseUtils.showCustomPopup6(this, getString(R.string.home_string_35), getString(R.string.home_string_36), getString(R.string.home_string_37), new MessageCallback(this,16));
        }else {
            //启动socket数据定时读取任务
            restartSocketReader();
        }
        // super.onResume is called after the polling decision.
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        releaseResources();

        Log.e("CameraStreamActivity", "页面关闭，资源释放");

        // If the screen closes while streaming, it runs the same teardown as the exit command.
        if (streaming) {
            streaming = false;
            sendExecutor.execute(new CameraStreamRunnable(this,8));
            String connectWifiName = MMKVUtils.getString("ConnectWifiName","");
            KLog.info("连接WiFi名称：" + connectWifiName);
            WifiConnectHelper.getInstance().disconnect(connectWifiName);
        }

        // 关闭Socket连接
        WifiTransferManager transferManager = WifiTransferManager.getInstance();
        // Queued on the manager's executor, so it runs after this method returns.
        transferManager.executor.execute(new ConnectTask(transferManager, 0));

        // 关闭后台线程池
        if (analysisExecutor != null) {
            // shutdown still runs tasks already queued, including the case 8 task submitted above,
            // before the threads exit.
            analysisExecutor.shutdown();
        }
        if (sendExecutor != null) {
            sendExecutor.shutdown();
        }
        // The socket reader ends with the screen: the command socket is shared with the other
        // transfer screens, whose replies it would otherwise take.
        if (socketReadScheduler != null) {
            socketReadScheduler.shutdownNow();
        }

        // 解绑相机
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

}
