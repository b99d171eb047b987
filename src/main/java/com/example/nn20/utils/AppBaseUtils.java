/*
 * Static helpers shared across the app: byte and text conversion for a binary protocol, XPopup
 * dialogs and their CenterPopupView classes, gallery and cache file handling, Retrofit calls for
 * update checks, user info and log upload, and small UI helpers. The show methods build a popup
 * and pass it to XPopup, which calls the popup's onCreate on the layout from getImplLayoutId.
 * There the buttons are wired to static click handlers that notify the listener and dismiss.
 * Network helpers read the token from the MMKVUtils key httpToken and write results back to
 * MMKVUtils. temLogList is shared static state: addTempLog fills it, uploadBluetoothLog sends a
 * snapshot of it, and a code-200 reply clears it.
 */
package com.example.nn20.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.nn20.activity.AboutActivity;
import com.example.nn20.activity.CameraStreamActivity;
import com.example.nn20.activity.MainActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.custom.CustomCloseDataTips;
import com.example.nn20.custom.CustomSingleBtnTips;
import com.example.nn20.custom.CustomTowBtnTips;
import com.example.nn20.custom.CustomUploadTips;
import com.example.wifitransfer.manager.ActivityHolder;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AppUpdateRequest;
import com.example.nn20.network.model.AppUpdateResponse;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.LogUploadRequest;
import com.example.nn20.network.model.MyInfoRequest;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

import app.callback2.ErrorLogger;
import app.callback2.MainActionRunnable;
import app.collect.BatchDeleteCallback;
import app.dispatch.SwitchRunnable;
import app.fragment.FragmentUtils;
import base.BaseActivity;
import callback.CommentActionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AppBaseUtils {

    private static final long HISTORY_ID_MULTIPLIER = 1_000_000L;

    public static final int ZERO = 0;

    /**
     * A static buffer shared by every caller. Only clearTempLogs empties it, and that runs after a
     * successful Bluetooth log upload.
     */
    private static List<String> temLogList = new ArrayList<>();

    // 定义保存图片到相册的回调接口
    public interface OnSaveGalleryCallback {
        void onSaveResult(boolean isSuccess);
    }

    /**
     * 位图加载回调接口，支持加载状态反馈
     */
    public interface OnBitmapLoadCallback {
        void onLoadSuccess();
        void onLoadFailed();
    }

    // 将ASCII码数组转换为可读文本
    public static String bytesToAscii(byte[] data) {
        // Null gives null. Otherwise each byte becomes exactly one char, so the output has the
        // same length as the input.
        if (data == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // 过滤不可打印字符
            if (b >= 32 && b <= 126) {
                sb.append((char) b);
            } else {
                // Control bytes map to '.'. Bytes 0x80-0xFF are negative as Java bytes, so they
                // also map to '.'. For example, {0x41, 0x0A, (byte) 0xC8} gives "A..".
                sb.append('.');
            }
        }
        return sb.toString();
    }

    /**
     * Produces four bytes, least significant first. For example, 1 gives {01, 00, 00, 00} and
     * 0x12345678 gives {78, 56, 34, 12}.
     */
    public static byte[] intToBytes(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN); // 根据协议需要设置字节序
        buffer.putInt(value);
        return buffer.array();
    }

    /**
     * 字节数组转16进制字符串
     * @param bytes 字节数组
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase hex digits with no separator, so the result is twice as
        // long as the input.
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte into 0..255, so (byte) -1 gives "ff" rather
            // than "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                // Pads single digits: 0x0A gives "a", then "0a", and finally "0A".
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Assigns the popup's fields directly before XPopup shows it. Back press and outside touch are
     * both disabled, so only the popup's own controls can close it.
     */
    public static void showTwoBtnTips(Context context,String content,String secondContent,String buttonText,int imageResId,boolean showImage,CommentActionCallback callback) {

        // 配置自定义属性
        CustomTowBtnTips tips = new CustomTowBtnTips(context);
        tips.showImage = showImage;
        tips.secondContent = secondContent;
        tips.content = content;
        tips.buttonText = buttonText;
        tips.imageResId = imageResId;
        tips.callback = callback;

        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(tips)
                .show(); // 确保调用 show 方法显示弹窗
    }

    /**
     * Same pattern as showTwoBtnTips, without an image.
     */
    public static void showCloseDataTips(Context context,String content,String secondContent,String buttonText,CommentActionCallback callback){

        // 配置自定义属性
        CustomCloseDataTips tips = new CustomCloseDataTips(context);
        tips.content = content;
        tips.secondaryContent = secondContent;
        tips.buttonText = buttonText;
        tips.callback = callback;

        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(tips)
                .show(); // 确保调用 show 方法显示弹窗
    }

    /**
     * Same non-dismissible pattern, with a title instead of a second line.
     */
    public static void showUploadTips(Context context,String title,String content,String buttonText,CommentActionCallback callback){

        // 配置自定义属性
        CustomUploadTips tips = new CustomUploadTips(context);
        tips.title = title;
        tips.content = content;
        tips.buttonText = buttonText;
        tips.callback = callback;

        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(tips)
                .show(); // 确保调用 show 方法显示弹窗
    }

    /**
     * Same pattern; the image is always the failure icon and the caller cannot choose it.
     */
    public static void showSingleBtnTips(Context context,String title,String content,String buttonText,CommentActionCallback callback) {

        // 配置自定义属性
        CustomSingleBtnTips tips = new CustomSingleBtnTips(context);
        tips.content = content;
        tips.title = title;
        tips.buttonText = buttonText;
        tips.imageResId = R.mipmap.icon_fail; // 默认失败图标
        tips.callback = callback;

        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(tips)
                .show(); // 确保调用 show 方法显示弹窗
    }

    /**
     * 加载网络图片并保存到相册
     * @param context 上下文
     */
    public static void saveImageToGallery(Context context, String itemUrl, String fileName) {

        // Glide decodes the bitmap off the UI thread and delivers it to onResourceReady on the
        // main thread, where the save runs. onLoadFailed is not overridden, so a failed download
        // produces no toast.
        Glide.with(context)
                .asBitmap() // 明确指定加载Bitmap
                .load(itemUrl) // 使用加载的URL
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // 调用实际保存方法
                        saveBitmapToGalleryActually(context, resource, fileName);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // 加载被取消时可重置状态（可选）
                    }
                });
    }

    /**
     * Inserts a MediaStore row first to obtain a URI, then writes the JPEG through that URI.
     * RELATIVE_PATH puts the file in a subfolder of Pictures.
     */
    private static void saveBitmapToGalleryActually(Context context, Bitmap bitmap, String fileName) {
        // 生成唯一文件名（简化逻辑）
        if (fileName == null) {
            // A null name becomes image_<current millis>.jpg, so repeated saves get different
            // names.
            fileName = "image_" + System.currentTimeMillis() + ".jpg";
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/NN20/");

            Uri uri = context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // A null URI means the insert was refused; the only sign of that is the failure toast.
            if (uri != null) {
                OutputStream os = context.getContentResolver().openOutputStream(uri);
                // Quality 100 is the highest JPEG setting. The stream is flushed and closed before
                // the success toast, so the toast appears only after the bytes are written.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
                Toaster.show(context.getString(R.string.common_save_image_success));
            } else {
                Toaster.show(context.getString(R.string.common_save_image_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.show(context.getString(R.string.common_save_image_failed) + ", " + e.getMessage());
        }
    }


    /**
     * 提示是否已经登陆
     *
     * @return true 未登陆
     */
    public static boolean promptLoginIfGuest(Activity activity, Context context) {
        // Reads the session's SharedPreferences through SessionHelper's target field. is_guest
        // defaults to false, so a missing key counts as a logged-in user.
        SessionHelper preferenceUtils = SessionHelper.getInstance(context);
        SharedPreferences prefs = (SharedPreferences) preferenceUtils.target;
        boolean is_guest = prefs.getBoolean("is_guest", false);
        if (is_guest) {
            // An outside touch can dismiss this dialog. In that case neither callback method does
            // anything, and the method has already returned true.
            showCustomPopup2WithTouchOutside(context, true, context.getString(R.string.please_login),
                    context.getString(R.string.go_login), R.mipmap.icon_warning, new CommentActionCallback() {
                        @Override
                        public void onConfirm() {
                            if (activity != null) {
                                // The device selection flag is cleared before the session is
                                // wiped, so the next login starts with no device chosen.
                                SharedPreferences prefs = activity.getSharedPreferences("BeamboxPrefs", Context.MODE_PRIVATE);

                                prefs.edit()
                                        .putBoolean("device_selected", false)
                                        .apply();
                            }

                            SessionHelper.getInstance(context).clearPreferences();
                            Intent intent = new Intent(context, UnifiedLoginActivity.class);
                            // A non-Activity context cannot start an activity unless
                            // FLAG_ACTIVITY_NEW_TASK is set.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            // Returns before the user chooses; the login step happens later, inside onConfirm.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Single-button dialog that back press and outside touch cannot dismiss.
     */
    public static void showCustomPopup2(Context context,String content, String submitText,int imagePath,CommentActionCallback listener) {
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new CustomPopup2(context,content, submitText,imagePath,listener))
                .show();
    }

    /**
     * Same as showCustomPopup2, but the caller decides whether an outside touch dismisses it. A
     * dismissal by touch calls no listener method.
     */
    public static void showCustomPopup2WithTouchOutside(Context context,Boolean touchOutside, String content, String submitText,int imagePath,CommentActionCallback listener) {
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(touchOutside)
                .asCustom(new CustomPopup2(context,content, submitText,imagePath,listener))
                .show();
    }

    /**
     * Confirm/cancel dialog with caller-chosen button labels; the MessageCallback is stored in the
     * popup as its CommentActionCallback.
     */
    public static void showCustomPopup6(CameraStreamActivity context, String content, String cancelButtonName,String submitButtonName, MessageCallback listener) {
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new CustomPopup6(context,content,cancelButtonName,submitButtonName, listener))
                .show();
    }

    /**
     * Two-line confirm/cancel dialog with a fixed warning image.
     */
    public static void showCustomPopup3(Context context, String content, String content2,CommentActionCallback listener) {
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new CustomPopup3(context,content, content2,listener))
                .show();
    }

    /**
     * Confirm/cancel dialog whose image is chosen by the caller.
     */
    public static void showCustomPopup(Context context, String content, int imagePath,CommentActionCallback listener) {
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new CustomPopup(context,content,imagePath,listener))
                .show();
    }

    /**
     * isDestroyOnDismiss(true) has XPopup release the popup view when it closes, which is why each
     * call builds a new CustomPopup5.
     */
    public static void showLogoutPopup(Context context, String title, String content, BatchDeleteCallback listener) {
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false) // 点击外部不关闭
                .isDestroyOnDismiss(true)
                .asCustom(new CustomPopup5(
                        context,
                        title,
                        content,
                        listener // 传递回调
                ))
                .show();
    }

    public interface OnLogUploadCallback {
        void onUploadResult(); // 上传结果回调
    }

    /**
     * 根据时间戳获取年份
     * @param timestamp 时间戳（毫秒）
     * @return 年份字符串
     */
    public static String getYear(long timestamp) {
        // Uses the device's default time zone, so a timestamp close to a year boundary can give
        // different years in different zones.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            return String.valueOf(calendar.get(Calendar.YEAR));
        } catch (Exception e) {
            KLog.log(5, "DateUtils",
                    FragmentUtils.appendExceptionMessage(e, new StringBuilder("转换年份失败: ")));
            // An empty string is what callers get on failure.
            return "";
        }
    }

    /**
     * 根据时间戳获取月日
     * @param timestamp 时间戳（毫秒）
     * @return 月日字符串
     */
    public static String formatMonthDay(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts from 0, which is why 1 is added. For example, a timestamp on
            // the 5th day of month index 0 gives "01/05".
            calendar.setTimeInMillis(timestamp);

            // 获取月份（+1修正）
            int month = calendar.get(Calendar.MONTH) + 1;
            // 获取日期
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // 格式化为"月/日"，如"06/27"
            return String.format("%02d/%02d", month, day);
        } catch (Exception e) {
            // Same failure convention as getYear: the error is logged and "" is returned.
            KLog.log(5, "DateUtils",
                    FragmentUtils.appendExceptionMessage(e, new StringBuilder("转换月份失败: ")));
            return "";
        }
    }

    /**
     * Confirm/cancel dialog on dialog_delete_tips with caller-supplied button texts and a fixed
     * warning image. onCreate wires the buttons to the static handlers, and each handler notifies
     * the listener and dismisses.
     */
    public static class CustomPopup6 extends CenterPopupView {
        private String content;
        private int imagePath;
        private CommentActionCallback mListener;
        private String cancelText;
        private String submitText;

        // 接收 String 参数的构造方法
        public CustomPopup6(CameraStreamActivity context, String content, String cancelText,String submitText,MessageCallback listener) {
            super(context);
            this.content = content;
            // A resource id is positive, so the image check in onCreate passes and Glide always
            // loads this icon.
            this.imagePath = R.mipmap.icon_warning;
            this.mListener = listener; // 保存回调
            this.cancelText = cancelText;
            this.submitText = submitText;
        }

        @Override
        public final int getImplLayoutId() {
            return R.layout.dialog_delete_tips; // 返回你的布局文件ID
        }

        @Override
        public final int getPopupHeight() {
            return 0; // 设置弹层高度
        }

        @Override
        public final int getPopupWidth() {
            return 0; // 设置弹层宽度
        }

        @Override
        public final void onCreate() {
            super.onCreate();

            // The ids must exist in dialog_delete_tips; a missing id returns null and the setText
            // call below throws.
            ShapeButton btnSubmit = findViewById(R.id.btn_submit);
            ShapeButton btnCancel= findViewById(R.id.btn_cancel);
            btnSubmit.setText(submitText);
            btnCancel.setText(cancelText);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick(CustomPopup6.this);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick(CustomPopup6.this);
                }
            });

            TextView tvContent = findViewById(R.id.tv_content);
            ImageView iv = findViewById(R.id.iv_image);
            if (imagePath > 0){
                Glide.with(getContext()).load(imagePath).into(iv);
            }
            // 设置文本内容
            tvContent.setText(content);
        }

        /**
         * Static so the click listener needs only the popup reference. The listener runs first,
         * then content is cleared, then the popup is dismissed.
         */
        public static void onConfirmClick(CustomPopup6 popupView) {
            if (popupView.mListener != null) {
                popupView.mListener.onConfirm();
            }
            popupView.content = null; // 清除内容
            popupView.dismiss(); // 关闭弹窗
        }

        /**
         * The order differs from onConfirmClick: here content is cleared before the listener runs.
         */
        public static void onCancelClick(CustomPopup6 popupView) {
            popupView.content = null; // 清除内容
            if (popupView.mListener != null) {
                popupView.mListener.onCancel();
            }
            popupView.dismiss(); // 关闭弹窗
        }
    }

    /**
     * Logout confirmation on dialog_logout with a title and body. The buttons behave as in
     * CustomPopup, and there is no image.
     */
    public static class CustomPopup5 extends CenterPopupView {
        private String content;
        private String title;
        private CommentActionCallback mListener;

        public CustomPopup5(Context context, String title, String content, BatchDeleteCallback listener) {
            super(context);
            this.content = content;
            this.title = title;
            // The BatchDeleteCallback is held as a CommentActionCallback, so only onConfirm and
            // onCancel are ever called on it.
            this.mListener = listener; // 保存回调
        }

        @Override
        public final int getImplLayoutId() {
            return R.layout.dialog_logout; // 返回你的布局文件ID
        }

        @Override
        public final int getPopupHeight() {
            return 0; // 设置弹层高度
        }

        @Override
        public final int getPopupWidth() {
            return 0; // 设置弹层宽度
        }

        @Override
        public final void onCreate() {
            super.onCreate();

            // Plain View lookups are enough here because the button labels come from the layout.
            View btnSubmit = findViewById(R.id.btn_submit);
            View btnCancel = findViewById(R.id.btn_cancel);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick(CustomPopup5.this);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick(CustomPopup5.this);
                }
            });

            TextView tvContent = findViewById(R.id.tv_content);
            TextView tvTitle = findViewById(R.id.tv_title);
            // 设置文本内容
            tvContent.setText(content);
            tvTitle.setText(title);
        }

        public static void onConfirmClick(CustomPopup5 popupView) {
            if (popupView.mListener != null) {
                popupView.mListener.onConfirm();
            }
            popupView.content = null; // 清除内容
            popupView.dismiss(); // 关闭弹窗
        }

        public static void onCancelClick(CustomPopup5 popupView) {
            popupView.content = null; // 清除内容
            if (popupView.mListener != null) {
                popupView.mListener.onCancel();
            }
            popupView.dismiss(); // 关闭弹窗
        }
    }

    /**
     * Confirm/cancel dialog on dialog_delete_tips. An imagePath of 0 or below skips the Glide load
     * and leaves whatever image the layout defines.
     */
    public static class CustomPopup extends CenterPopupView {
        private String content;
        private int imagePath;
        private CommentActionCallback mListener;

        // 接收 String 参数的构造方法
        public CustomPopup(Context context, String content, int imgaPath,CommentActionCallback listener) {
            super(context);
            this.content = content;
            this.imagePath = imgaPath;
            this.mListener = listener; // 保存回调
        }

        @Override
        public final int getImplLayoutId() {
            return R.layout.dialog_delete_tips; // 返回你的布局文件ID
        }

        @Override
        public final int getPopupHeight() {
            return 0; // 设置弹层高度
        }

        @Override
        public final int getPopupWidth() {
            return 0; // 设置弹层宽度
        }

        @Override
        public final void onCreate() {
            super.onCreate();

            View btnSubmit = findViewById(R.id.btn_submit);
            View btnCancel = findViewById(R.id.btn_cancel);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick(CustomPopup.this);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick(CustomPopup.this);
                }
            });

            TextView tvContent = findViewById(R.id.tv_content);
            ImageView iv = findViewById(R.id.iv_image);
            if (imagePath > 0){
                Glide.with(getContext()).load(imagePath).into(iv);
            }
            // 设置文本内容
            tvContent.setText(content);
        }

        public static void onConfirmClick(CustomPopup popupView) {
            if (popupView.mListener != null) {
                popupView.mListener.onConfirm();
            }
            popupView.content = null; // 清除内容
            popupView.dismiss(); // 关闭弹窗
        }

        public static void onCancelClick(CustomPopup popupView) {
            popupView.content = null; // 清除内容
            if (popupView.mListener != null) {
                popupView.mListener.onCancel();
            }
            popupView.dismiss(); // 关闭弹窗
        }
    }

    /**
     * Two-line variant on dialog_delete_tips2 with a fixed warning image; content2 fills
     * tv_content2.
     */
    public static class CustomPopup3 extends CenterPopupView {
        private String content;
        private String content2;
        private int imagePath;
        private CommentActionCallback mListener;

        // 接收 String 参数的构造方法
        public CustomPopup3(Context context, String content, String content2,CommentActionCallback listener) {
            super(context);
            this.content = content;
            this.content2 = content2;
            this.imagePath = R.mipmap.icon_warning;
            this.mListener = listener; // 保存回调
        }

        @Override
        public final int getImplLayoutId() {
            return R.layout.dialog_delete_tips2; // 返回你的布局文件ID
        }

        @Override
        public final int getPopupHeight() {
            return 0; // 设置弹层高度
        }

        @Override
        public final int getPopupWidth() {
            return 0; // 设置弹层宽度
        }

        @Override
        public final void onCreate() {
            super.onCreate();

            View btnSubmit = findViewById(R.id.btn_submit);
            View btnCancel = findViewById(R.id.btn_cancel);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick(CustomPopup3.this);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick(CustomPopup3.this);
                }
            });

            TextView tvContent = findViewById(R.id.tv_content);
            TextView tvContent2 = findViewById(R.id.tv_content2);
            ImageView iv = findViewById(R.id.iv_image);
            if (imagePath > 0){
                Glide.with(getContext()).load(imagePath).into(iv);
            }
            // 设置文本内容
            tvContent.setText(content);
            tvContent2.setText(content2);
        }

        public static void onConfirmClick(CustomPopup3 popupView) {
            if (popupView.mListener != null) {
                popupView.mListener.onConfirm();
            }
            popupView.content = null; // 清除内容
            popupView.dismiss(); // 关闭弹窗
        }

        public static void onCancelClick(CustomPopup3 popupView) {
            popupView.content = null; // 清除内容
            if (popupView.mListener != null) {
                popupView.mListener.onCancel();
            }
            popupView.dismiss(); // 关闭弹窗
        }
    }

    /**
     * Single-button dialog on dialog_common_single_tips. It has no cancel path, so its listener
     * only ever receives onConfirm.
     */
    public static class CustomPopup2 extends CenterPopupView {
        private String content;
        private String submitText;
        private int imagePath;
        private CommentActionCallback mListener;

        public CustomPopup2(Context context, String content, String submitText,int imagePath, CommentActionCallback listener) {
            super(context);
            this.content = content;
            this.submitText = submitText;
            this.imagePath = imagePath;
            this.mListener = listener;
        }

        @Override
        public final int getImplLayoutId() {
            return R.layout.dialog_common_single_tips;
        }

        @Override
        public final int getPopupHeight() {
            return 0;
        }

        @Override
        public final int getPopupWidth() {
            return 0;
        }

        @Override
        public final void onCreate() {
            super.onCreate();
            // Logs the text and label each time the popup is created, which helps trace empty
            // dialogs.
            KLog.error("要显示的内容："+content);
            KLog.error("按钮要显示的内容："+submitText);

            ShapeButton btnSubmit = findViewById(R.id.btn_submit);
            btnSubmit.setText(submitText);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick(CustomPopup2.this);
                }
            });

            TextView tvContent = findViewById(R.id.tv_content);
            ImageView iv = findViewById(R.id.iv_image);
            // This check is != 0 rather than the > 0 used by the other popups, so any non-zero
            // value goes to Glide.
            if (imagePath != 0){
                Glide.with(getContext()).load(imagePath).into(iv);
            }
            // 设置文本内容
            tvContent.setText(content);
        }

        public static void onConfirmClick(CustomPopup2 popupView) {
            if (popupView.mListener != null) {
                popupView.mListener.onConfirm();
            }
            popupView.content = null; // 清除内容
            popupView.dismiss(); // 关闭弹窗
        }
    }

    /**
     * Works-detail popup on dialog_works_details. It shows the avatar, name, tag and time values
     * held at the moment onCreate runs.
     */
    public static class NoDeviceCustomPopup extends CenterPopupView {
        private String avatar;
        private String name;
        private String tag;
        private String time;

        private CommentActionCallback mListener; // 回调接口

        protected NoDeviceCustomPopup() {
            super(null);
        }

        @Override
        public final int getImplLayoutId() {
            return R.layout.dialog_works_details; // 返回你的布局文件ID
        }

        @Override
        public final int getPopupHeight() {
            return 0; // 设置弹层高度
        }

        @Override
        public final int getPopupWidth() {
            return 0; // 设置弹层宽度
        }

        @Override
        public final void onCreate() {
            super.onCreate();

            View submitButton = findViewById(R.id.btn_submit);

            ImageView iv = findViewById(R.id.iv_avatar);
            TextView tvName = findViewById(R.id.tv_name);
            TextView tvTag = findViewById(R.id.tv_tag);
            TextView tvTime = findViewById(R.id.tv_collect_time);
            // Glide takes the avatar string as a URL or path.
            Glide.with(getContext()).load(avatar).into(iv);
            tvName.setText(name);
            tvTag.setText(tag);
            tvTime.setText(time);


            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While mListener is null the submit button does nothing, so the popup stays
                    // open.
                    if (mListener != null) { // 确保回调已设置（非 null）
                        onConfirmClick(NoDeviceCustomPopup.this);
                    }
                }
            });
        }

        /**
         * Unlike the other popups, no field is cleared before dismissing.
         */
        public static void onConfirmClick(NoDeviceCustomPopup popupView) {
            if (popupView.mListener != null) {
                popupView.mListener.onConfirm();
            }
            popupView.dismiss();
        }
    }

    /**
     * Three steps: undo escape sequences left in the URL, derive a safe file name from the last
     * path segment, then start an asynchronous download with a new Retrofit client. The response
     * is handled by FileDownloadUtils$2 with the context, the chosen name and the listener.
     * listener.onStart is called on the caller's thread before the request is queued.
     */
    public static void downloadApk(Context context, String apkUrl,  FileDownloadUtils.OnDownloadListener listener) {
        String realUrl = apkUrl;
        // A null or empty URL skips unescaping and, further down, gets the default file name.
        if (apkUrl != null && !apkUrl.isEmpty()) {
            StringBuilder unescapedUrl = new StringBuilder();
            for (int i = 0; i < apkUrl.length(); i++) {
                char c = apkUrl.charAt(i);
                // 处理Unicode转义（如\u003a）
                if (c == '\\' && i + 5 < apkUrl.length() && apkUrl.charAt(i+1) == 'u') {
                    String unicode = apkUrl.substring(i+2, i+6);
                    try {
                        int charCode = Integer.parseInt(unicode, 16);
                        unescapedUrl.append((char) charCode);
                        // Advancing i by 5 here, plus the loop's own i++, skips all six characters
                        // of the escape.
                        i += 5;
                        continue;
                    } catch (NumberFormatException e) {
                        // A malformed escape is logged and falls through, so the backslash is then
                        // handled by the two-character rules below or copied as it is.
                        KLog.warn("Unicode 转义解析失败：" + apkUrl.substring(i, Math.min(i + 6, apkUrl.length())));
                    }
                }

                // Only the listed pairs are translated. Any other pair, such as \x, keeps the
                // backslash, and the next pass copies the 'x'.
                if (c == '\\' && i + 1 < apkUrl.length()) {
                    char next = apkUrl.charAt(i+1);
                    if (next == '"') {
                        unescapedUrl.append('"');
                        i++;
                        continue;
                    } else if (next == '\'') {
                        unescapedUrl.append('\'');
                        i++;
                        continue;
                    } else if (next == '\\') {
                        unescapedUrl.append('\\');
                        i++;
                        continue;
                    } else if (next == 'n') {
                        unescapedUrl.append('\n');
                        i++;
                        continue;
                    } else if (next == 'r') {
                        unescapedUrl.append('\r');
                        i++;
                        continue;
                    } else if (next == 't') {
                        unescapedUrl.append('\t');
                        i++;
                        continue;
                    }

                }

                unescapedUrl.append(c);
            }

            realUrl = unescapedUrl.toString();
        }

        // 保存结果用于调试
        KLog.info("原始 URL: " + apkUrl);
        KLog.info("解码后 URL: " + realUrl);

        // 从解码后的URL中提取文件名
        String fileName = null;

        if (realUrl != null && !realUrl.isEmpty()) {
            try {
                // The query string is cut off before taking the text after the last slash. For
                // example, .../app%20v2.apk?sig=1 gives "app%20v2.apk", which decodes to "app
                // v2.apk" and is then sanitised to "app_v2.apk".
                String urlWithoutQuery = realUrl.split("\\?")[0];
                String extractedFileName = urlWithoutQuery.substring(urlWithoutQuery.lastIndexOf('/') + 1);
                fileName = URLDecoder.decode(extractedFileName, "UTF-8");

                // Every character other than letters, digits, dot, underscore and hyphen becomes
                // '_', so slashes from the decoded name cannot form a path.
                fileName = fileName.replaceAll("[^a-zA-Z0-9._-]", "_");
            } catch (Exception e) {
                ErrorLogger.log(e, new StringBuilder("提取文件名失败："));
            }
        }

        // A URL ending in '/' yields an empty segment and also gets the default name; an exception
        // during extraction leaves the name null, with the same result.
        if (fileName == null || fileName.isEmpty()) {
            fileName = "NN20_update.apk";
        }

        final String finalApkName = fileName;

        listener.onStart();

        // 创建OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        // 创建Retrofit实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://placeholder.com/")  // 占位基础URL
                .client(okHttpClient)
                .build();

        // Each download builds its own client with 30-second connect, read and write timeouts.
        // OkHttp's read timeout applies between reads, so a long but steady download is not cut
        // off.
        FileDownloadUtils.DownloadApi downloadApi = retrofit.create(FileDownloadUtils.DownloadApi.class);

        // 异步下载文件（使用解码后的URL）
        Call<ResponseBody> downloadCall = downloadApi.downloadFile(realUrl);
        // enqueue returns at once and the request runs on OkHttp's threads.
        downloadCall.enqueue(new FileDownloadUtils$2(context, finalApkName, listener));
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        // The result has the form "deviceModelName:<name>,version:<app
        // version>,systemVersion:<release>". Any exception, including the absence of a current
        // activity, returns "未知" instead.
        try {
            StringBuilder sb = new StringBuilder();

            String deviceModelName = Build.MODEL;
            try {
                // android.os.SystemProperties is a hidden platform class reached through
                // reflection. If the lookup fails or the marketing name is empty, Build.MODEL is
                // kept.
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                String market = (String) systemProperties.getMethod("get", String.class, String.class)
                        .invoke(null, "ro.product.marketname", "");

                if (market != null && !market.isEmpty()) {
                    deviceModelName = market;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The app version is read through the activity that ActivityHolder reports as current,
            // so this depends on an activity being tracked.
            String version = AppBaseUtils.getVersionName(ActivityHolder.getInstance().currentActivity.getBaseContext());

            String systemVersion = android.os.Build.VERSION.RELEASE;

            return sb.append("deviceModelName:").append(deviceModelName)
                    .append(",version:").append(version)
                    .append(",systemVersion:").append(systemVersion)
                    .toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "未知";
        }
    }

    /**
     * Drops everything up to and including the first colon. For example, "SD:2048:x" gives
     * "2048:x", and text without a colon is returned unchanged.
     */
    public static String stripBeforeColon(String input) {
        if (input == null) return null;
        int colonIndex = input.indexOf(":");
        return colonIndex == -1 ? input : input.substring(colonIndex + 1);
    }

    //获取app 版本
    public static String getVersionName(Context context) {
        // The fallback is kept only when getPackageInfo throws NameNotFoundException; otherwise
        // versionName is returned as found.
        String version = "未知";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getCurrentDateTime() {
        try {
            // A new formatter is made on each call, so no SimpleDateFormat is shared between
            // threads. The output uses 24-hour time in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            return sdf.format(new Date());
        } catch (Exception e) {
            KLog.log(5, "DateUtils",
                    FragmentUtils.appendExceptionMessage(e, new StringBuilder("获取当前日期时间失败: ")));
            return "";
        }
    }

    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        String languageCode = locale.getLanguage();
        String countryCode = locale.getCountry();
        KLog.error("当前系统语言代码：" + languageCode);
        KLog.error("当前系统语言代码，国家：" + countryCode);

        // Only "zh" gets the country appended. For example, zh with CN gives "zh-CN", while en
        // with US gives just "en". An empty country gives "zh-".
        if (languageCode.equals("zh")){
            return languageCode+"-"+countryCode;
        }else {
            return languageCode;
        }

    }


    /**
     * 判断手机号是否合法
     */
    public static boolean isValidPhone(String phone) {

        // Accepts exactly eleven digits: a leading 1, then a digit from 3 to 9, then nine more
        // digits. A "+" prefix, spaces or a second digit of 2 fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 将ImageView的图片转换为File对象
     *
     * @param context   上下文
     * @param imageView 包含图片的ImageView
     * @return 生成的临时图片文件（失败返回null）
     */
    public static File imageViewToFile(Context context, de.hdodenhof.circleimageview.CircleImageView imageView) {
        // Writes the displayed drawable into the cache dir as a JPEG at quality 90, under a
        // millisecond-stamped name. The file stays there until something deletes it. The result is
        // null when there is no drawable or when any step throws.
        try {
            // 步骤1：获取ImageView的图片资源
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                return null; // 无图片可转换
            }

            // 步骤2：将Drawable转换为Bitmap
            Bitmap bitmap = drawableToBitmap(drawable);
            if (bitmap == null) {
                return null; // 转换失败
            }

            // 步骤3：创建临时文件，命名规则：temp_image_时间戳.jpg
            File file = new File(context.getCacheDir(), "temp_image_" + System.currentTimeMillis() + ".jpg");

            // 步骤4：将Bitmap写入文件（JPEG格式，质量90%）
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos); // 可替换为PNG格式
            // Closing the stream before returning ensures the caller sees the complete file.
            fos.close(); // 关闭输出流

            return file; // 返回生成的文件
        } catch (Exception e) {
            KLog.log(5, "imageViewToFile", FragmentUtils.appendExceptionMessage(e, new StringBuilder("转换失败: ")));
            return null;
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static boolean copyToClipboard(Context context, String text) {
        // Returns true only after setPrimaryClip succeeds; null input, a missing service or any
        // exception returns false.
        if (context == null || text == null) {
            return false;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                // "Copied Text" is the clip's label, not its content.
                ClipData clipData = ClipData.newPlainText("Copied Text", text);
                clipboardManager.setPrimaryClip(clipData);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static int dpToPx(Context context, int dp) {
        // Truncates rather than rounds. For example, 3 dp at density 1.5 is 4.5, which is returned
        // as 4.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * 将short转换为2字节的字节数组（小端序）
     */
    public static byte[] shortToBytes(short value) {
        // Little-endian, like intToBytes. For example, 0x0102 gives {02, 01}.
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(value);
        return buffer.array();
    }

    /**
     * 截取指定长度的数据
     *
     * @param length 截取长度
     * @return byte[] 截取后的字节数组
     */
    public static byte[] copyOfLength(int length, byte[] avatarByteData) {
        // Always returns exactly length bytes. If the source is null or shorter, arraycopy throws
        // before copying anything, so the caller gets an all-zero array. A negative length throws
        // from the allocation, which is outside the try.
        byte[] data = new byte[length];
        try {
            System.arraycopy(avatarByteData, 0, data, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }



    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            // 如果Drawable为null，返回null
            return null;
        }

        // A BitmapDrawable returns its own bitmap rather than a copy, so recycling the result also
        // affects the drawable.
        if (drawable instanceof BitmapDrawable) {
            // 如果Drawable实例是BitmapDrawable的实例，直接返回Bitmap
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // 使用Drawable对象创建一个新的Bitmap
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888); // 使用ARGB_8888格式以支持透明度

        // The size above is clamped to at least 1 because drawables with no intrinsic size report
        // -1, which createBitmap rejects. setBounds then stretches the drawable over the whole
        // canvas.
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Below 10000, including negative numbers, the count is shown unchanged. From 10000 to 99999
     * it is shown in units of ten thousand with one decimal: 12345 gives 1.2345, which rounds to
     * 1.2, followed by common_million. 99999 rounds to 10.0. 100000 and above gives "10+".
     */
    public static String formatCount(Context context,int count) {
        // 小于10000的直接返回原数值
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 10000 - 99999范围，保留1位小数的"万"
        else if (count < 100000) {
            double wanValue = count / 10000.0;
            // 保留一位小数并四舍五入
            wanValue = Math.round(wanValue * 10) / 10.0;
            return wanValue + context.getString(R.string.common_million);
        }
        // 100000及以上返回"10+"
        else {
            return "10+";
        }
    }

    /**
     * 检测app是否有更新
     */
    public static void checkAppUpdate(AboutActivity activity) {
        // The server receives "v" plus the installed versionName and the platform "android". For
        // example, versionName 1.2.0 is sent as v1.2.0.
        String token = MMKVUtils.getString("httpToken", "");
        String version = "v"+ getVersionName(activity);
        KLog.info("当前版本: " + version);
        AppUpdateRequest request = new AppUpdateRequest(version, "android");
        NetworkManager.getApiService().checkAppUpdate(token, request).enqueue(new Callback<AppUpdateResponse>() {
            @Override
            public void onResponse(Call<AppUpdateResponse> call, Response<AppUpdateResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AppUpdateResponse appUpdateResponse = response.body();
                    Gson gson = new Gson();
                    String json = gson.toJson(appUpdateResponse);
                    KLog.info("获取数据响应: " + json);
                    if (appUpdateResponse.getCode() == 200) {
                        KLog.info("数据大小：" + appUpdateResponse.getData());
                        KLog.info("当前版本: " + appUpdateResponse.getData().getCurrentVersion());
                        KLog.info("最新版本: " + appUpdateResponse.getData().getLatestVersion());
                        // Compares the current and latest versions as returned by the server, not
                        // the locally read name.
                        boolean isNewVersion = VersionUtils.isVersionNewer(appUpdateResponse.getData().getCurrentVersion(),
                                appUpdateResponse.getData().getLatestVersion());
                        if (isNewVersion) {
                            // 新版本
                            KLog.info("发现新版本");
                            // The flag is stored as true exactly when isVersionNewer returns true,
                            // and as false otherwise.
                            MMKVUtils.putBoolean("keyIsLatestVersion", true);
                            // 关于页不弹出更新提示
                            boolean show = false;
                            if (show) {
                                KLog.info("显示更新提示");
                                showCustomPopup2WithTouchOutside(activity, false, activity.getString(R.string.my_string_80),
                                        activity.getString(R.string.common_confirm2), R.mipmap.icon_set_network, new CommentActionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                MainActivity mainActivity = (MainActivity) (Context) activity;
                                                if (!mainActivity.pendingRefresh && !mainActivity.isActive) {
                                                    MessageCallback.getInstance().execute(new MainActionRunnable(mainActivity, 3));
                                                } else {
                                                    KLog.info("正在检查或下载中，忽略重复点击");
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }
                        } else {
                            MMKVUtils.putBoolean("keyIsLatestVersion", false);
                            KLog.info("已是最新版本");
                        }
                    } else {
                        // A non-200 code shows the server's message. HTTP errors and transport
                        // failures produce no message.
                        Toaster.show(appUpdateResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<AppUpdateResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Always draws a new bitmap at the drawable's intrinsic size, even for a BitmapDrawable. A
     * drawable reporting -1 makes createBitmap throw, which is caught and returns null;
     * drawableToBitmap clamps the size to 1 instead.
     */
    public static Bitmap imageViewToBitmap(ImageView imageView) {
        try {
            // 获取ImageView的Drawable对象
            Drawable drawable = imageView.getDrawable();

            if (drawable != null) {
                // 确保Drawable是有效的
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();

                // 创建一个空的Bitmap对象
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // 将Drawable绘制到Canvas上
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                return bitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断图片是否有可见内容（采样点中非透明且非近黑像素占比 > 10%）
     */
    public static boolean hasVisibleContent(Bitmap bitmap) {
        // Null or recycled bitmaps count as having nothing visible.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        // 5 个采样点，按 (x,y) 存放
        int[] points = new int[10];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Five points sit at quarter, half and three-quarter positions. For example, a 100x80
        // bitmap is sampled at (25,20), (50,40), (75,60), (25,60) and (75,20).
        int qw = w / 4;
        int qh = h / 4;
        int cw = w / 2;
        int ch = h / 2;
        int qx3 = 3 * w / 4;
        int qy3 = 3 * h / 4;

        points[0] = qw;
        points[1] = qh;         // 左上
        points[2] = cw;
        points[3] = ch;         // 中心
        points[4] = qx3;
        points[5] = qy3;        // 右下
        points[6] = qw;
        points[7] = qy3;        // 左下
        points[8] = qx3;
        points[9] = qh;         // 右上

        int visibleCount = 0;
        int sampleCount = 0;

        // points stores x and y pairs, so the loop steps by 2.
        for (int i = 0; i < points.length; i += 2) {
            int x = points[i];
            int y = points[i + 1];

            // 防越界
            if (x >= w || y >= h) continue;

            int pixel = bitmap.getPixel(x, y);
            // Alpha is the top byte of the ARGB int. A sample counts when alpha is over 30 and at
            // least one of red, green or blue is over 30, so both transparent and near-black
            // pixels are rejected.
            int alpha = (pixel >> 24) & 0xFF;
            if (alpha > 30 && ((pixel >> 16 & 0xFF) > 30 || (pixel >> 8 & 0xFF) > 30 || (pixel & 0xFF) > 30)) {
                // 肉眼可见（非黑+非透明）才统计
                visibleCount++;
            }
            sampleCount++;
        }

        // With five samples, more than 10% means one visible sample is enough: 1/5 = 0.2 passes
        // and 0/5 fails.
        return sampleCount > 0 && (float) visibleCount / sampleCount > 0.1f;

    }

    /**
     * 获取文件的真实路径
     */
    public static String getRealFilePath(BaseActivity context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 通过docuemnt id处理URI
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String type = split[0];
            if ("primary".equalsIgnoreCase(type)) {
                filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }


    // 辅助方法：查询_data列
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Reads the _data column from the first row, or returns null when the cursor is null or
        // empty. The finally block closes the cursor even when getColumnIndexOrThrow throws, and
        // that exception still reaches the caller.
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取单个文件的真实路径
     * @param context 上下文
     * @param uri 文件的Uri
     * @return 文件的真实路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            KLog.error("getFilePathFromUri: uri或context为null");
            return null;
        }

        String scheme = uri.getScheme();
        String filePath = null;

        // 1. 处理file://协议
        if ("file".equals(scheme)) {
            filePath = uri.getPath();
            androidx.recyclerview.widget.AppHelpers.logText("file协议路径: ", filePath);
            return filePath;
        }

        // 2. 处理content://协议
        if ("content".equals(scheme)) {
            // 先尝试用MediaStore查询（某些图片/视频仍可能成功）
            Cursor cursor = null;
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                // A DATA value is used only if the file exists on disk; otherwise the method goes
                // on to the copy step.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(columnIndex);

                    // 检查路径是否有效
                    if (filePath != null && !filePath.isEmpty() && new File(filePath).exists()) {
                        KLog.info("MediaStore查询成功: " + filePath);
                        return filePath;
                    }
                }
            } catch (Exception e) {
                KLog.error("查询MediaStore失败: " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // 3. 如果MediaStore查询失败，复制到缓存目录
            KLog.warn("MediaStore查询失败，尝试复制到缓存目录");
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // 获取文件名（优先用原始文件名，否则生成随机名）
                String fileName = getDisplayName(context, uri);
                if (fileName != null) {
                    // getName keeps only the last path segment, and "." or ".." is replaced by a
                    // generated name.
                    fileName = new File(fileName).getName();
                    if (".".equals(fileName) || "..".equals(fileName)) {
                        fileName = null;
                    }
                }
                if (fileName == null || fileName.isEmpty()) {
                    // 根据MIME类型生成扩展名
                    String extension = getFileExtension(context, uri);
                    // The generated name has the form temp_<millis> plus an extension. For
                    // example, an image/png type gives temp_<millis>.png.
                    fileName = "temp_" + System.currentTimeMillis() + extension;
                }

                // 在缓存目录生成文件
                File cacheDir = context.getCacheDir();
                File cacheFile = new File(cacheDir, fileName);
                // Comparing canonical paths requires the file to sit inside the cache dir; a name
                // that resolves anywhere else returns null.
                if (!cacheFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                    KLog.error("文件名无效: " + fileName);
                    return null;
                }

                // 如果文件已存在，先删除
                if (cacheFile.exists()) {
                    // An existing file with the same name is removed, so picking the same name
                    // again replaces the earlier copy.
                    cacheFile.delete();
                }

                // 复制文件
                inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    outputStream = new FileOutputStream(cacheFile);
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();

                    filePath = cacheFile.getAbsolutePath();
                    KLog.info("文件已复制到缓存: " + filePath);
                    // Returns the path of the cached copy, which stays until something else
                    // deletes it.
                    return filePath;
                } else {
                    KLog.error("无法打开输入流: " + uri);
                }
            } catch (Exception e) {
                KLog.error("复制文件到缓存失败: " + e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        // 4. 其他协议（如http://），直接返回路径
        KLog.error("不支持的Uri scheme: " + scheme);
        // Other schemes return the raw path component without checking that it exists.
        return uri.getPath();
    }

    // 辅助方法：获取文件名
    public static String getDisplayName(Context context, Uri uri) {
        // The content provider is asked for DISPLAY_NAME only for content URIs. Otherwise, or when
        // that column is absent, the text after the last '/' of the URI path is used: /x/y.jpg
        // gives y.jpg. A path with no '/' leaves the result null.
        String name = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (index >= 0) {
                            name = cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            String path = uri.getPath();
            if (path != null) {
                int cut = path.lastIndexOf('/');
                if (cut != -1) {
                    return path.substring(cut + 1);
                }
            }
        }
        return name;
    }

    // 辅助方法：根据MIME类型获取扩展名
    public static String getFileExtension(Context context, Uri uri) {
        // A known MIME type wins over the path, so image/png gives .png even when the path ends in
        // .bin. For an unknown type, a path like /a/b.webp gives .webp.
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType != null) {
            if (mimeType.contains("image/jpeg") || mimeType.contains("image/jpg")) {
                return ".jpg";
            } else if (mimeType.contains("image/png")) {
                return ".png";
            } else if (mimeType.contains("image/gif")) {
                return ".gif";
            } else if (mimeType.contains("video/mp4")) {
                return ".mp4";
            }
        }
        // 从路径中获取扩展名
        String path = uri.getPath();
        if (path != null) {
            int lastDot = path.lastIndexOf('.');
            // lastDot > 0 skips a name that only starts with a dot, and the upper bound rejects a
            // trailing dot.
            if (lastDot > 0 && lastDot < path.length() - 1) {
                return path.substring(lastDot);
            }
        }
        // ".tmp" is the fallback when neither the type nor the path gives an extension.
        return ".tmp"; // 默认扩展名
    }

    /**
     * 将文件复制到应用私有目录下的 HistoryFile 文件夹
     */
    public static void copyFilesToHistory(BaseActivity activity, ArrayList<String> srcFilePaths) {
        // Copies each source into <external files dir>/HistoryFile. Null, empty, missing and
        // unresolvable entries are skipped one by one, so one bad entry does not stop the rest.
        ArrayList<File> srcFiles = new ArrayList<>();

        // srcFilePaths must not be null; an empty list returns before any directory work.
        if (srcFilePaths.isEmpty()) {
            KLog.warn("源文件路径列表为空，无法复制文件");
            return;
        }

        activity.getPackageName();
        String targetDirPath = activity.getExternalFilesDir(null).getAbsolutePath() + "/HistoryFile";

        KLog.info("使用应用私有目录：" + targetDirPath);
        File targetDir = new File(targetDirPath);
        if (!targetDir.exists()) {
            boolean created = targetDir.mkdirs();
            if (!created) {
                KLog.error("无法创建目标目录: " + "/storage/emulated/0/Android/data/com.example.beambox/files/HistoryFile");
                return;
            }

            // 添加.nomedia文件
            File nomediaFile = new File(targetDir, ".nomedia");
            try {
                if (nomediaFile.createNewFile()) {
                    KLog.info("已创建 .nomedia 文件，阻止媒体扫描");
                }
            } catch (Exception e) {
                KLog.log(5, "创建 .nomedia 文件失败", e);
            }
        }

        for (String srcFilePath : srcFilePaths) {
            if (srcFilePath == null || srcFilePath.isEmpty()) {
                KLog.warn("源文件路径为空，跳过");
                continue;
            }


            if (srcFilePath.startsWith("file://")) {
                srcFilePath = srcFilePath.substring(7);
            }

            else if (srcFilePath.startsWith("content://")) {
                // Content URIs resolve only through getRealFilePath, so documents outside primary
                // storage are skipped.
                try {
                    Uri uri = Uri.parse(srcFilePath);
                    String actualPath = getRealFilePath(activity, uri);
                    if (actualPath != null) {
                        srcFilePath = actualPath;
                    } else {
                        KLog.warn("无法解析content URI: " + srcFilePath);
                        continue;
                    }
                } catch (Exception e) {
                    KLog.log(5, "无法解析content URI: " + srcFilePath, e);
                    continue;
                }
            }

            File srcFile = new File(srcFilePath);
            if (!srcFile.exists()) {
                KLog.warn("源文件不存在，跳过: " + srcFilePath);
                continue;
            }

            // The destination keeps the source's file name. Two sources with the same name from
            // different folders therefore land in one file, and the later copy wins.
            File destFile = new File(targetDir, srcFile.getName());

            // 检查文件是否已经在目标目录
            if (srcFilePath.startsWith(targetDirPath)) {
                // A file that is already in the target folder is not copied onto itself; opening
                // the output stream would empty it first.
                KLog.info("✅ 文件已在目标目录，无需复制: " + srcFilePath);
                srcFiles.add(srcFile); // 直接添加源文件到srcFiles
                continue;
            }

            // 目标文件已存在时直接覆盖
            if (destFile.exists()) {
                KLog.warn("目标文件已存在，尝试覆盖: " + destFile.getAbsolutePath());
            }

            // 执行复制操作
            try (FileInputStream in = new FileInputStream(srcFile);
                 FileOutputStream out = new FileOutputStream(destFile)) {

                byte[] buffer = new byte[1024];
                int bytesRead;
                // Try-with-resources closes both streams even when a read or write throws.
                while ((bytesRead = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytesRead);
                }

            } catch (Exception e) {
                KLog.log(5, "复制文件失败: " + srcFile.getAbsolutePath() + " -> " + destFile.getAbsolutePath(), e);
                KLog.error("文件复制失败: " + srcFile.getAbsolutePath());
                // A failed copy is logged and the loop moves on to the next source.
                continue;
            }

            srcFiles.add(destFile);
            KLog.info("文件复制成功: " + srcFile.getAbsolutePath() + " -> " + destFile.getAbsolutePath());
        }
    }

    /**
     * 删除文件夹及其内容
     */
    public static boolean deleteRecursively(File file) {
        // A null or missing file counts as already deleted and returns true.
        if (file == null || !file.exists()) {
            return true;
        }

        if (file.isDirectory()) {
            // listFiles returns null on an I/O error. The children are then skipped, and deleting
            // a directory that still has contents fails below.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Stops at the first child that cannot be deleted, so the remaining children
                    // and the directory itself are left in place.
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }

        return file.delete();
    }

    public static void uploadLog(String logContent) {
        // Blank or whitespace-only content is never sent. Otherwise the work goes to
        // MessageCallback as an ActionRunnable with mode 2.
        if (logContent == null || logContent.trim().isEmpty()) {
            KLog.warn("日志内容为空，跳过上传");
            return;
        }

        MessageCallback.getInstance().execute(new ActionRunnable(logContent, 2));
    }

    /**
     * 上传蓝牙相关日志
     */
    public static void uploadBluetoothLog(String bluetoothLog) {
        try {
            // The payload holds the buffered lines in order, then bluetoothLog, then the
            // device-info line. For example, two buffered lines produce a four-item list.
            String deviceInfo = getDeviceInfo();

            // 添加详细的调试日志
            KLog.info("蓝牙相关日志，内容：" + bluetoothLog);
            KLog.info("蓝牙相关日志，设备信息：" + deviceInfo);

            // 复制当前日志列表
            ArrayList<String> infoList = new ArrayList<>(temLogList);
            // The request gets a copy, so addTempLog calls made afterwards do not change what is
            // sent.
            infoList.add(bluetoothLog);
            infoList.add(deviceInfo);

            KLog.info("蓝牙相关日志，完整信息：" + infoList);

            LogUploadRequest logUploadRequest = new LogUploadRequest(infoList);

            NetworkManager.getApiService().uploadLogs(logUploadRequest).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse result = response.body();
                        if (result.getCode() == 200) {
                            KLog.info("日志上传成功");
                            // Only a code-200 reply clears the buffer. On any failure the lines
                            // stay, so the next upload sends them again.
                            AppBaseUtils.clearTempLogs();
                        } else {
                            KLog.error("日志上传失败: " + result.getMsg());
                        }
                    } else {
                        KLog.error("日志上传失败，响应码: " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    KLog.error("日志上传请求失败: " + t.getMessage());
                }
            });

        } catch (Exception e) {
            // Errors while building the request are logged here; failures of the request itself
            // arrive in onFailure.
            KLog.error("日志上传异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void installApk(Context context, File apkFile) {

        if (context == null) {
            KLog.error("安装失败：Context 或 APK 文件为空");
            return;
        }

        // 检查 APK 文件是否存在
        if (!apkFile.exists()) {
            KLog.error("安装失败：APK 文件不存在：" + apkFile.getAbsolutePath());
            return;
        }


        try {
            // 创建安装 Intent
            Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // NEW_TASK is required because context may not be an activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FileProvider turns the file into a content URI under the authority in
            // KeyConstant.OPEN_FILE_PROVIDER. The file must lie in a path that this provider
            // exposes, or getUriForFile throws IllegalArgumentException, which the catch below
            // logs.
            Uri apkUri = FileProvider.getUriForFile(context, KeyConstant.OPEN_FILE_PROVIDER, apkFile);

            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // The read grant lets the package installer open the content URI.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true); // 标记为非未知来源安装

            context.startActivity(installIntent);
            KLog.info("开始安装 APK：" + apkFile.getAbsolutePath());
        } catch (Exception e) {
            KLog.log(5, "安装 APK 异常：" + e.getMessage(), e);
        }
    }

    public static Uri normalizeUri(BaseActivity context,Uri originalUri) {
        if (originalUri == null) {
            return null;
        }

        String scheme = originalUri.getScheme();

        // ✅ file:// URI：直接使用
        if ("file".equals(scheme)) {
            KLog.info("✅ file:// URI，直接使用");
            return originalUri;
        }

        // ✅ 标准 content:// URI：直接使用
        if ("content".equals(scheme)) {
            String authority = originalUri.getAuthority();
            androidx.recyclerview.widget.AppHelpers.logText("检测到 content:// URI，authority: ",authority);

            // 特殊处理：小米、OPPO等Content Provider
            if (authority != null && (authority.contains("miui") ||
                    authority.contains("oppo") ||
                    authority.contains("vivo") ||
                    authority.contains("huawei"))) {
                KLog.warn("⚠️ 检测到厂商自定义Content Provider，需要转换");
                try {
                    // 转换为file URI
                    return copyUriToTempFile(context,originalUri);
                } catch (Exception e) {
                    // 转换失败，回退到原始content URI
                    KLog.error("转换特殊URI失败: " + e.getMessage());
                    e.printStackTrace();
                    return originalUri;
                }
            }

            // 标准Content URI，直接使用
            KLog.info("✅ 标准Content URI，直接使用");
            return originalUri;
        }

        // 其他scheme（如http://），直接使用
        return originalUri;
    }

    /**
     * 复制URI内容到临时文件
     */
    public static Uri copyUriToTempFile(BaseActivity context,Uri sourceUri) {
        // Always names the copy temp_crop_<millis>.jpg in the cache dir, whatever the source type,
        // and returns Uri.fromFile for it. Any failure returns null.
        try {
            // 生成临时文件名
            String fileName = "temp_crop_" + System.currentTimeMillis() + ".jpg";
            File tempFile = new File(context.getCacheDir(), fileName);

            // 读取源URI内容并写入临时文件
            InputStream inputStream = context.getContentResolver().openInputStream(sourceUri);
            if (inputStream == null) {
                KLog.error("❌ 无法打开输入流");
                return null;
            }

            FileOutputStream outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[4096];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
            outputStream.close();
            // Both streams are closed only on the success path.
            inputStream.close();

            // 返回file URI
            KLog.info("✅ 成功转换特殊URI到临时文件: " + tempFile.getAbsolutePath());
            return Uri.fromFile(tempFile);

        } catch (Exception e) {
            KLog.error("❌ 转换URI时发生错误: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static void clearTempLogs() {
        // Empties the shared buffer; after a successful upload this stops the next upload from
        // repeating the same lines.
        temLogList.clear();
    }

    public static void addTempLog(String content) {
        // Null and empty strings are ignored, so they never reach an upload payload.
        if (content != null && !content.isEmpty()) {
            temLogList.add(content);
        }
    }

    public static String getTempLogJson() {
        // Serialises the live buffer through GsonUtils.toJson3, so the result reflects the entries
        // present at the time of the call.
        return GsonUtils.toJson3(temLogList);
    }

    /**
     * 获取用户信息并保存到本地
     */
    public static void getMyInfoData() {
        // On code 200, stores userId, username, nickname, introduction and avatar under fixed
        // MMKVUtils keys. A non-200 code shows the server's message, while HTTP errors and
        // transport failures are only logged.
        String token = MMKVUtils.getString("httpToken", "");
        NetworkManager.getApiService().getMyInfo(token).enqueue(new Callback<MyInfoRequest>() {
            @Override
            public void onResponse(Call<MyInfoRequest> call, Response<MyInfoRequest> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MyInfoRequest myInfo = response.body();
                    if (myInfo.getCode() == 200) {
                        MyInfoRequest.DataDTO data = myInfo.getData();
                        KLog.info("获取用户信息数据: " + data);
                        String userId = data.getUserId();
                        String username = data.getUsername();
                        String nickname = data.getNickname();
                        String introduction = data.getIntroduction();
                        String avatar = data.getAvatar();
                        MMKVUtils.putString("keyUserId", userId);
                        MMKVUtils.putString("keyUserName", username);
                        MMKVUtils.putString("keyNickname", nickname);
                        MMKVUtils.putString("keyIntroduction", introduction);
                        MMKVUtils.putString("keyAvatarPath", avatar);
                        return;
                    }
                    Toaster.show(myInfo.getMsg());
                    KLog.error("getMyInofrData fial：" + myInfo.getMsg());
                    return;
                }
                // 响应失败时没有响应体，记录响应码
                KLog.error("getMyInofrData fial：" + response.code());
            }

            @Override
            public void onFailure(Call<MyInfoRequest> call, Throwable t) {
                KLog.error("getMyInofrData fial：" + t);
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        // A null view does nothing. The view's window token identifies which window's input method
        // is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 去除HTML标签，返回纯文本
     */
    public static String stripHtmlTags(String html) {
        if (html.isEmpty()) {
            return "";
        }
        try {
            // Style and script blocks are removed with their contents before parsing, so their
            // text cannot end up in the result; (?si) makes the match ignore case and lets '.'
            // span lines. After fromHtml, any remaining tags and listed entities are cleaned again
            // and whitespace runs collapse, so "<b>x</b>   y" gives "x y".
            return Html.fromHtml(html.replaceAll("(?si)<style[^>]*>.*?</style>", "")
                    .replaceAll("(?si)<script[^>]*>.*?</script>", ""), Html.FROM_HTML_MODE_LEGACY).toString()
                    .replaceAll("<[^>]*>", "")
                    .replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&#39;", "'").replace("&ldquo;", "\u201c")
                    .replace("&rdquo;", "\u201d").replaceAll("\\s+", " ").trim();
        } catch (Exception e) {
            KLog.error("stripHtmlTags 异常: " + e.getMessage());
            // The fallback skips fromHtml and entity replacement, so entities stay as written.
            return html.replaceAll("(?si)<style[^>]*>.*?</style>", "").replaceAll("<[^>]*>", "")
                    .replaceAll("\\s+", " ").trim();
        }
    }

    public static void applyWindowInsets(View view, Context context) {
        // Android 11 及以上通过窗口 Insets 监听处理，否则等布局完成后再处理
        if (Build.VERSION.SDK_INT >= 30) {
            BottomInsetsListener insetsListener = new BottomInsetsListener(context);
            ViewCompat.setOnApplyWindowInsetsListener(view, insetsListener);
            return;
        }
        // view.post defers the work until the view's queued message runs, which happens after the
        // view is attached.
        view.post(new SwitchRunnable(context, view, 24));
    }

    /**
     * 从路径中获取文件名（支持 / 和 \ 分隔符）
     */
    public static String getFileNameFromPath(String path) {
        if (path != null && !path.isEmpty()) {
            // Uses whichever of '/' or '\' comes last. For example, "a/b\c.txt" gives "c.txt". A
            // path ending in a separator, such as "dir/", is returned unchanged, and null or empty
            // gives "".
            int lastSeparator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
            if (lastSeparator != -1 && lastSeparator < path.length() - 1) {
                path = path.substring(lastSeparator + 1);
            }
            return path;
        }
        return "";
    }

    /**
     * 根据文件扩展名获取MIME类型，默认 image/jpeg
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int lastDot = name.lastIndexOf('.');
        // A name with no dot, or whose only dot is the first character, is treated as .jpg. The
        // extension is lowercased, so "A.PNG" gives image/png, and any extension not listed also
        // gives image/jpeg.
        String extension = (lastDot > 0 ? name.substring(lastDot) : ".jpg").toLowerCase();
        KLog.info("要存储的文件类型：" + extension);
        switch (extension) {
            case ".aac":
                return "audio/aac";
            case ".avi":
                return "video/avi";
            case ".flv":
                return "video/x-flv";
            case ".gif":
                return "image/gif";
            case ".mkv":
                return "video/x-matroska";
            case ".mp3":
                return "audio/mpeg";
            case ".mp4":
                return "video/mp4";
            case ".mov":
                return "video/quicktime";
            case ".ogg":
                return "audio/ogg";
            case ".png":
                return "image/png";
            case ".wav":
                return "audio/wav";
            case ".wmv":
                return "video/x-ms-wmv";
            case ".webp":
                return "image/webp";
            default:
                return "image/jpeg";
        }
    }


    /** Unit of the device's free-space figures: kilobytes. */
    public static final int fileSizeUnit = 1024;

    /** The digits of the text in order, e.g. "SD:2048" gives "2048". */
    public static String extractDigits(String text) {
        // Keeps only ASCII 0-9 and joins digits that were separated by other text. For example,
        // "a1b2" gives "12", and text without digits gives "".
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /** A bitmap that can be drawn: present, not recycled, with a non-empty size. */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
