/*
 * One object implements four listener interfaces, so a screen can hand the same callback type to a
 * click, permission, activity-result or list-row hook. kind decides which interface method applies
 * and what target is cast to. onClick, onItemClick and onActivityResult throw
 * IllegalStateException for a kind they do not handle. onResult and onConnectionChanged cast
 * target straight to their screen. Each handler writes its outcome back into the target screen's
 * fields or views, such as the chosen image, the icon or the progress bar.
 */
package app.callback2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.BigPictureActivity;
import com.example.nn20.activity.BrowserActivity;
import com.example.nn20.activity.ContactUsActivity;
import com.example.nn20.activity.DanmakuUploadActivity;
import com.example.nn20.activity.DeviceBrochuresActivity;
import com.example.nn20.activity.FeedbackActivity;
import com.example.nn20.activity.ReportActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.network.model.CollectListResponse;
import com.example.nn20.network.model.DeviceBrochuresResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.toast.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.collect.HomeFragment;
import app.listener.ItemClickListener;

/**
 * One callback object per screen that needs a small listener, told apart by kind. target is the
 * screen (or list fragment) that created it; what the kind does:
 * <ul>
 * <li>1 BrowserWebViewClient: the status layout's retry, reloads the page;</li>
 * <li>2 ContactUsActivity: back from the permission settings page, dials if the phone permission
 * is now granted;</li>
 * <li>3 DanmakuUploadActivity: BLE connection changes, updates the screen's BLE icon;</li>
 * <li>4 DeviceBrochuresActivity: a brochure row tapped, opens it;</li>
 * <li>5 FeedbackActivity, 9 ReportActivity: the picked image comes back, is shown and kept for
 * the upload;</li>
 * <li>10 UnifiedLoginActivity: the Google sign-in result, handed to the screen's result
 * handling;</li>
 * <li>26 HomeFragment: a collected post tapped, opens its detail;</li>
 * <li>6 GalleryActivity, 8 PollyShopActivity, 22 FollowListFragment2, 23 CoverListFragment,
 * 24 CoverCollectFragment, 25 FollowListFragment, 27 StickerListFragment, 28
 * StickerCollectFragment: the owner of a list's row actions. The row listeners
 * (app.ui.listeners.ActionClickListener) read target from the adapter and run the follow,
 * collect, buy or open request for that owner.</li>
 * </ul>
 */
public final class MultiCallback implements View.OnClickListener, OnPermissionCallback,
        ActivityResultCallback, ItemClickListener {

    /**
     * Cast per kind; a target of the wrong screen type fails with ClassCastException in the
     * handler.
     */
    public final Object target;
    public final int kind;

    public MultiCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    // ---- kind 1: retry of the browser's status layout ----

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                // For kind 1 the target is the web view client, and its browserActivity holds the
                // views.
                BrowserActivity activity = ((BrowserWebViewClient) target).browserActivity;
                KLog.debug("重新加载网页");
                // Shows the progress bar again, then reloads the current page in the same view.
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.browserView.reload();
                break;
            }
            default:
                throw new IllegalStateException("MultiCallback kind " + kind + " is not a click listener");
        }
    }

    // ---- kind 2: back from the permission settings page ----

    @Override
    public void onResult(List<String> grantedList, List<String> deniedList) {
        ContactUsActivity activity = (ContactUsActivity) target;
        // A null or empty denied list counts as a full grant, so a call with both lists empty
        // still dials.
        if (deniedList == null || deniedList.isEmpty()) {
            KLog.debug("已授予拨打电话权限");
            activity.dialPhone();
        } else {
            Toaster.show(activity.getString(R.string.common_permission_phone2));
        }
    }

    // ---- kind 3: BLE link of the danmaku upload screen ----

    /** The BLE link to the device came up (true) or went down (false). */
    public void onConnectionChanged(boolean connected) {
        DanmakuUploadActivity activity = (DanmakuUploadActivity) target;
        KLog.debug("蓝牙连接状态：" + connected);
        // The icon is changed on the UI thread, whatever thread reports the change.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, so a screen that has finished or has no icon
                // view by then is left alone.
                if (!activity.isFinishing() && activity.bleStatusIcon != null) {
                    activity.bleStatusIcon.setImageResource(connected ? R.drawable.bluem : R.drawable.blues);
                }
            }
        });
    }

    // ---- kinds 4 and 26: a list row tapped ----

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        switch (kind) {
            case 4: {
                DeviceBrochuresActivity activity = (DeviceBrochuresActivity) target;
                // position indexes the adapter's current items, and the cast assumes they are
                // brochure rows.
                DeviceBrochuresResponse.DataDTO item = (DeviceBrochuresResponse.DataDTO) activity.adapter.getItem(position);
                KLog.debug("点击说明书：" + item.getName());
                // A brochure is a web page when it has a url, else the picture itself.
                String url = item.getUrl();
                // A url wins even when an image url is also set; a row with neither opens nothing.
                if (url != null && !url.isEmpty()) {
                    BrowserActivity.start(activity, url);
                } else if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                    Intent intent = new Intent(activity, BigPictureActivity.class);
                    intent.putExtra("imagePath", item.getImageUrl());
                    activity.startActivity(intent);
                }
                break;
            }
            case 26: {
                HomeFragment fragment = (HomeFragment) target;
                CollectListResponse.DataDTO.RecordsDTO record =
                        (CollectListResponse.DataDTO.RecordsDTO) fragment.collectListAdapter.getItem(position);
                KLog.debug("点击收藏：" + record.getPostId());
                ArtworkDetailActivity.start(fragment.requireContext(), "", record.getUserInfo().getUserId(),
                        record.getPostId(), 1, false);
                break;
            }
            default:
                throw new IllegalStateException("MultiCallback kind " + kind + " is not an item listener");
        }
    }

    // ---- kinds 5, 9, 10: results of launched activities ----

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        int resultCode = activityResult.getResultCode();
        Intent data = activityResult.getData();
        switch (kind) {
            case 5: {
                // The feedback screen's picture: shown in place of the "add picture" box, and
                // uploaded from the view when the feedback is sent.
                FeedbackActivity activity = (FeedbackActivity) target;
                // A cancelled pick, a missing intent or an intent without data all leave the
                // screen unchanged.
                Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
                if (uri == null) {
                    return;
                }
                KLog.debug("选择的反馈图片：" + uri);
                activity.imageUri = uri;
                activity.uploadImageView.setVisibility(View.VISIBLE);
                // Glide loads and displays the picture in the view, replacing whatever it showed.
                Glide.with(activity).load(uri).into(activity.uploadImageView);
                break;
            }
            case 9: {
                // The report's picture: copied to a file, which the submit uploads.
                ReportActivity activity = (ReportActivity) target;
                Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
                if (uri == null) {
                    return;
                }
                KLog.debug("选择的举报图片：" + uri);
                // Each pick gets a new cache file named with the current millisecond, so repeated
                // picks do not overwrite each other.
                File file = new File(activity.getCacheDir(), "report_image_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    // openInputStream may return null. That case is turned into an exception so it
                    // takes the same failure path as a read error.
                    if (in == null) {
                        throw new java.io.FileNotFoundException(uri.toString());
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream; the > 0 test also stops on a
                    // zero-byte read.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // On failure imagePath keeps its earlier value, so a previously chosen picture
                    // stays selected.
                    KLog.log(5, "读取图片失败", e);
                    Toaster.show(activity.getString(R.string.common_operation_fail));
                    return;
                }
                // Set only after the copy has completed and the streams are closed, so submit
                // reads a whole file.
                activity.imagePath = file.getAbsolutePath();
                Glide.with(activity).load(file).into(activity.addImageView);
                break;
            }
            case 10: {
                // Google sign-in: the screen's result handling reads the account from the intent.
                UnifiedLoginActivity activity = (UnifiedLoginActivity) target;
                // Replays the result through the screen's own onActivityResult with its stored
                // Google request code, so that handler serves this launcher too.
                activity.onActivityResult(activity.googleRequestCode, resultCode, data);
                break;
            }
            default:
                throw new IllegalStateException("MultiCallback kind " + kind + " is not a result callback");
        }
    }
}
