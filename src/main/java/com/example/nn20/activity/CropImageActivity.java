/*
 * Loads an image from the crop_image_uri extra at reduced resolution and shows it for rotating,
 * scaling and moving before the crop is confirmed. sourceBitmap is the single current bitmap:
 * rotate replaces it with a rotated copy and recycles the old one, and onDestroy recycles whatever
 * is left. Scale and translation live in public fields, the touch and scale-gesture handlers are
 * built with a reference to this activity, and updateMatrix turns those fields into the preview's
 * image matrix. circleCrop is a static helper that cuts a centred circle out of any bitmap.
 */
package com.example.nn20.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.camera.core.processing.BackgroundTaskRunner;

import com.example.nn20.utils.InsetListener;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;

import gesture.ScaleGestureHandler;

import touch.CropTouchListener;

import androidx.core.view.ViewCompat;

import java.io.InputStream;

import app.callback2.CropImageClickListener;

import base.BaseActivity;

public final class CropImageActivity extends BaseActivity {
    public static final int C = 0;
    public ImageView cropPreview;
    public View rotateLeftButton;
    public View rotate180Button;
    public View rotateRightButton;
    public View confirmButton;

    public int rotation = 0;
    public float scale = 1.0f;
    public final float minScale = 0.5f;
    public final float maxScale = 3.0f;

    public float translateX = 0;
    public float translateY = 0;
    public float startX = 0;
    public float startY = 0;

    public Uri imageUri;


    public Bitmap sourceBitmap; // 当前源图像




    public ScaleGestureDetector scaleDetector;

    public boolean scaling = false;


    @Override
    public final int getLayoutResId() {
        return R.layout.activity_crop_image;
    }

    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }



    @Override
    public final void initData() {

    }

    @Override
    public final void initViews() {
        // 初始化控件
        cropPreview = findViewById(R.id.iv_crop_preview);
        rotateLeftButton = findViewById(R.id.btn_rotate_left);
        rotate180Button = findViewById(R.id.btn_rotate_180);
        rotateRightButton = findViewById(R.id.btn_rotate_right);
        confirmButton = findViewById(R.id.btn_crop_confirm);


        LinearLayout bottomControls = findViewById(R.id.bottom_controls);
        // Insets are adjusted only when gesture navigation is off and the device has an on-screen
        // navigation bar; otherwise the controls keep their layout spacing.
        boolean isGesture = ImmersionBar.isGesture(this); // 获取当前手机是否开启了全面屏手势
        if (!isGesture) {
            if (ImmersionBar.hasNavigationBar(this)) {//判断手机是否有虚拟按键
                KLog.info("当前手机开启了全面屏手势");
                // Android 11.0（API 级别 30）或更高版本设置外边距
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ViewCompat.setOnApplyWindowInsetsListener(bottomControls, new InsetListener(25));
                }else {//适配按键导航栏
                    bottomControls.setPadding(0, 0, 0,ImmersionBar.getNavigationBarHeight(this));
                }
            }
        }


        imageUri = getIntent().getParcelableExtra("crop_image_uri");
        // Without a URI there is nothing to show, so the screen closes and returns before any
        // decoding or listener setup.
        if (imageUri == null) {
            Toaster.show(getString(R.string.crop_string_2));
            finish();
            return;
        }

        // 设置缩放手势检测器
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureHandler(this, 1));





        try {
            // 加载原始图片
            InputStream inputStream = getContentResolver().openInputStream(imageUri);

            // 创建适当的选项来加载：
            BitmapFactory.Options options = new BitmapFactory.Options();

            // 置选项以减少内存占用
            options.inSampleSize = 2;
            // An inSampleSize of 2 halves each dimension, so a 4000x3000 image decodes to
            // 2000x1500, about a quarter of the memory. decodeStream returns null for data it
            // cannot decode, and rotate checks for that case.
            sourceBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            cropPreview.setImageBitmap(sourceBitmap);




            // 等待视图布局完成后再进行初始缩放和平移
            cropPreview.post(this::postMatrix);



        } catch (Exception e) {
            // 初始化失败处理
            e.printStackTrace();
            Toaster.show(getString(R.string.crop_string_3));
            finish();
        }

        // 设置监听器
        rotateLeftButton.setOnClickListener(new CropImageClickListener(this, 1));
        // Each control gets a CropImageClickListener with its own index: 1 for rotate-left above,
        // 2 here, 3 for rotate-right, 4 for confirm, and 0 for cancel below.
        rotate180Button.setOnClickListener(new CropImageClickListener(this, 2));
        rotateRightButton.setOnClickListener(new CropImageClickListener(this, 3));
        confirmButton.setOnClickListener(new CropImageClickListener(this, 4));



        cropPreview.setOnTouchListener(new CropTouchListener(this, 1));
        // 初始化取消按钮
        View cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CropImageClickListener(this, 0));




    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    /**
     * rotation keeps the running total in the range 0 to 359: from 0, degrees -90 gives -90 % 360
     * = -90, then adding 360 gives 270. The bitmap already carries earlier turns, so the matrix
     * applies only this call's degrees, and a 90-degree turn swaps width and height. The new
     * bitmap is set on the view before the old one is recycled.
     */
    public final void rotate(int degrees) {
        if (sourceBitmap == null) {
            return;
        }
        // 累加旋转度数
        rotation = (rotation + degrees) % 360;
        if (rotation < 0) {
            rotation += 360;
        }

        // 创建旋转矩阵，当前位图已包含之前的旋转，只需旋转本次的度数
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // 应用旋转矩阵到当前位图
        Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                matrix, true);

        // 更新预览视图
        cropPreview.setImageBitmap(rotatedBitmap);

        // 释放旧的位图并更新引用
        sourceBitmap.recycle();
        sourceBitmap = rotatedBitmap;

        cropPreview.post(new BackgroundTaskRunner(14));
    }

    /**
     * Scales about the top-left corner first and then translates, so translateX and translateY are
     * in view pixels and are not multiplied by scale. For example, scale 2 with translateX 10 maps
     * image x 5 to view x 20. MATRIX scale type is needed because the view only applies an image
     * matrix in that mode.
     */
    public final void updateMatrix() {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        cropPreview.setScaleType(ImageView.ScaleType.MATRIX);
        cropPreview.setImageMatrix(matrix);
    }
    private void postMatrix() {
        // 重置缩放和平移
        scale = 1.0f;
        translateX = 0.0f;
        translateY = 0.0f;

        // 应用初始变换
        updateMatrix();



    }


    /**
     * Returns a new square bitmap whose side is the shorter edge, with the source centred and
     * clipped to a circle; the corners keep the black fill. For a 400x300 input the side is 300
     * and the source is drawn at x -50, y 0. The offset uses integer division, so for 401x300 it
     * is still -50 and the right edge loses one more column than the left. The input is not
     * recycled.
     */
    public static Bitmap circleCrop(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        // 获取原始图片的宽度和高度
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算最小边的长度用于构建一个正方形
        int minSide = Math.min(width, height);

        // 创建一个空的Bitmap作为结果
        Bitmap output = Bitmap.createBitmap(minSide, minSide, Bitmap.Config.ARGB_8888);

        // 创建画布
        Canvas canvas = new Canvas(output);

        // 设置背景颜色
        canvas.drawColor(Color.BLACK);

        // 创建画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // 绘制圆形区域
        Path path = new Path();
        path.addCircle(minSide / 2f, minSide / 2f, minSide / 2f, Path.Direction.CW);
        canvas.clipPath(path);

        // 将原始图片绘制到画布上
        canvas.drawBitmap(bitmap,
                -(width - minSide) / 2,
                -(height - minSide) / 2,
                paint);

        // 返回处理后的图片
        return output;
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();



        // The checks cover a failed decode that left the field null, and avoid recycling the same
        // bitmap twice.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
    }

    @Override
    public final void onResume() {
        // 默认初始化
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        super.onResume();
    }
}
