/*
 * Applies one result to a screen when run, choosing by kind how to cast host and value and which
 * fields and methods of that screen to touch. Most kinds are posted to the UI thread and end in a
 * single update. Kind 15 is the exception: it decodes a picture on the thread that runs it, then
 * posts a new task of kind 115 with the bitmap through runOnUiThread. Kinds 1 and 16 share one
 * guide routine and differ only in the status view and the screen number they pass, and kind 19
 * writes into an array that a worker holds. Any kind without a case throws IllegalStateException.
 */
package app.callback2;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.activity.RegisterActivity2;
import com.example.nn20.activity.RoleCardActivity;
import com.example.nn20.activity.SetPasswordActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.activity.VerifyCodeInputActivity;
import com.example.nn20.network.model.RoleCardDataResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import com.zj.lib.noviceguide.NoviceGuide;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.events.Clock;

/**
 * A result delivered to a screen on the UI thread: host is the screen (or the callback holding
 * it), value the result. Kinds:
 * <ul>
 * <li>0 MomentsActivity, List: the moments grouped by day, shown;</li>
 * <li>1 MultiImageCarouselActivity, 16 SingleAddActivity, FrameLayout: the first-run guide to the
 * Bluetooth button, while no device is connected;</li>
 * <li>3 PetsNetSetActivity, byte[]: the device's Wi-Fi status report, handled;</li>
 * <li>4 BleScanCallback, BluetoothDevice: a found device, the list shows it;</li>
 * <li>5 PhoneCaptchaCallback, 11 and 12 SendCodeCallback, String: the code could not be sent;</li>
 * <li>7 SessionHelper on RegisterActivity2, 9 RegisterActivity2, String: code or registration
 * error;</li>
 * <li>10 RoleCardActivity, RoleCardDataResponse.DataDTO: the role card, shown;</li>
 * <li>14 SetPasswordActivity, String: setting the password failed;</li>
 * <li>15 SingleAddActivity, Uri (run on a worker thread): the cropped picture is decoded, then
 * shown (kind 115 on the UI thread);</li>
 * <li>19 SingleAddActivity, Bitmap[1]: the composed picture, handed to the waiting worker;</li>
 * <li>22 Clock, 24 SessionHelper, 25 PrivacyLoginCallback on UnifiedLoginActivity, String: login
 * failed;</li>
 * <li>26 VerifyCodeInputActivity, 27 Clock on it, String: the code was not accepted.</li>
 * </ul>
 */
public final class UiCallbackTask implements Runnable {

    /**
     * The screen itself, or for kinds 4, 5, 7, 11, 12, 22, 24, 25 and 27 a holder that leads to it
     * through its activity or target field.
     */
    public final Object host;
    /**
     * Its type depends on kind and is checked only by the casts in run, so a mismatched pair fails
     * there with ClassCastException, not here.
     */
    public final Object value;
    public final int kind;

    public UiCallbackTask(Object host, Object value, int kind) {
        this.host = host;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Each case trusts kind to match the types of host and value; nothing is checked before
        // the casts.
        switch (kind) {
            case 0:
                showMoments((MomentsActivity) host, (List) value);
                break;
            case 1: {
                MultiImageCarouselActivity activity = (MultiImageCarouselActivity) host;
                // The carousel passes its bluetoothStatusIcon and screen 0, while kind 16 passes
                // bluetoothStatusView and screen 1; the guide routine itself catches a null view.
                showBluetoothGuide(activity, activity.bluetoothStatusIcon, (FrameLayout) value, 0);
                break;
            }
            case 3:
                onDeviceStatus((PetsNetSetActivity) host, (byte[]) value);
                break;
            case 4: {
                PollyConectDeviceActivity activity = (PollyConectDeviceActivity) ((BleScanCallback) host).activity;
                BluetoothDevice device = (BluetoothDevice) value;
                // The found device is only logged; the list is rebuilt from activity.devices, so
                // the device shows only if it was added there before this task runs.
                KLog.debug("显示扫描到的设备：" + device.getAddress());
                activity.statusText.setVisibility(View.GONE);
                activity.retryLayout.setVisibility(View.GONE);
                activity.deviceList.setVisibility(View.VISIBLE);
                // A new ArrayList is handed over, so later changes to activity.devices do not
                // reach the list the adapter was given.
                activity.deviceAdapter.setData(new ArrayList(activity.devices));
                break;
            }
            case 5: {
                String message = (String) value;
                Log.e("RegisterActivity", "发送验证码失败: " + message);
                ((PhoneCaptchaCallback) host).activity.showError("发送失败: " + message);
                break;
            }
            case 7: {
                RegisterActivity2 activity = (RegisterActivity2) ((SessionHelper) host).target;
                Log.e("RegisterActivity", "发送邮箱验证码失败: " + value);
                activity.showError((String) value);
                break;
            }
            case 9: {
                RegisterActivity2 activity = (RegisterActivity2) host;
                Log.e("RegisterActivity", "注册失败: " + value);
                // A registration failure also takes the loading indicator down, which the
                // code-sending failures of kinds 5 and 7 leave as it is.
                activity.hideLoading();
                activity.showError((String) value);
                break;
            }
            case 10:
                showRoleCard((RoleCardActivity) host, (RoleCardDataResponse.DataDTO) value);
                break;
            case 11:
            case 12: {
                String message = (String) value;
                KLog.a("发送验证码失败: " + message);
                ((SendCodeCallback) host).activity.showError("发送失败: " + message);
                break;
            }
            case 14: {
                SetPasswordActivity activity = (SetPasswordActivity) host;
                Log.e("SetPasswordActivity", "设置密码失败: " + value);
                activity.showLoading(false);
                activity.showError((String) value);
                break;
            }
            case 15:
                // Runs on the thread that runs this task; the bitmap comes back as kind 115.
                decodeCrop((SingleAddActivity) host, (Uri) value);
                break;
            case 115:
                showCrop((SingleAddActivity) host, (Bitmap) value);
                break;
            case 16: {
                SingleAddActivity activity = (SingleAddActivity) host;
                showBluetoothGuide(activity, activity.bluetoothStatusView, (FrameLayout) value, 1);
                break;
            }
            case 19: {
                // The worker waits for this slot to be filled with the picture as composed now.
                Bitmap[] holder = (Bitmap[]) value;
                // Only the first slot is written, so the array needs a length of 1 or more, else
                // this throws ArrayIndexOutOfBoundsException.
                holder[0] = ((SingleAddActivity) host).composeBitmap();
                break;
            }
            case 22:
            case 24:
            case 25: {
                // Kind 22 reaches the screen through Clock.target, 24 through SessionHelper.target
                // and 25 through the callback's activity; any other host type throws
                // ClassCastException.
                UnifiedLoginActivity activity = kind == 22 ? (UnifiedLoginActivity) ((Clock) host).target
                        : kind == 24 ? (UnifiedLoginActivity) ((SessionHelper) host).target
                        : ((PrivacyLoginCallback) host).activity;
                Log.e("UnifiedLoginActivity", "登录失败: " + value);
                activity.toggleLoadingDialog(false);
                activity.showErrorHint((String) value);
                break;
            }
            case 26:
            case 27: {
                // Kind 26 gets the screen directly, 27 through Clock.target.
                VerifyCodeInputActivity activity = kind == 26 ? (VerifyCodeInputActivity) host
                        : (VerifyCodeInputActivity) ((Clock) host).target;
                Log.e("VerifyCodeInputActivity", "验证失败: " + value);
                activity.setLoadingVisible(false);
                Toaster.show((String) value);
                // The boxes are emptied for a new try, starting again at the first.
                EditText[] boxes = {activity.codeInput1, activity.codeInput2, activity.codeInput3,
                        activity.codeInput4, activity.codeInput5, activity.codeInput6};
                // Cleared from the sixth box back to the first: with six boxes, i runs 5, 4, 3, 2,
                // 1, 0.
                for (int i = boxes.length - 1; i >= 0; i--) {
                    boxes[i].setText("");
                }
                // Focus is set only after all six are empty, so it ends on the first box whichever
                // box had it before.
                boxes[0].requestFocus();
                break;
            }
            default:
                // A kind without a case, for example 2 or 13, fails here rather than doing
                // nothing.
                throw new IllegalStateException("UiCallbackTask kind " + kind);
        }
    }

    /**
     * Replaces the cached items wholesale: the old ones are cleared, the new ones added, and the
     * adapter is told the whole set changed, so new results are never appended to older ones.
     * items must not be null, because items.size() is read first. isLoading is cleared and the
     * load-more state is finished whether or not anything came. An empty list shows the empty view
     * and any other list hides it.
     */
    private static void showMoments(MomentsActivity activity, List items) {
        KLog.debug("动态列表条目数：" + items.size());
        activity.isLoading = false;
        activity.hideLoading();
        activity.cachedItems.clear();
        activity.cachedItems.addAll(items);
        activity.momentsAdapter.notifyDataSetChanged();
        activity.updateContentState();
        activity.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        activity.refreshLayout.finishLoadMore();
    }

    /**
     * The guide that points new users at the Bluetooth button: shown once (until its "got it"
     * clears is_first_launch_bluetooth_guide), and only while no device is connected.
     */
    private static void showBluetoothGuide(Activity activity, ImageView statusView, FrameLayout bluetoothBg, int screen) {
        // The flag defaults to true, so a device with nothing stored counts as a first launch and
        // goes on.
        if (!MMKVUtils.getBoolean("is_first_launch_bluetooth_guide", true)) {
            KLog.info("非首次启动，不显示蓝牙引导");
            return;
        }
        // Returning here leaves the first-launch flag as it is, so a later call can still show the
        // guide once no device is ready.
        if (BleManager.getInstance().isReady()) {
            KLog.info("蓝牙已连接，不显示引导");
            return;
        }
        // Tested after the flag and connection checks, so a missing view logs an error only when
        // the guide would otherwise have shown; a finishing screen is left alone.
        if (statusView == null || bluetoothBg == null || activity.isFinishing()) {
            KLog.error("蓝牙按钮不存在，无法显示引导");
            return;
        }
        // The panel's own background is saved before the highlight replaces it, then passed to
        // GuideLayoutListener together with the panel and the screen number.
        Drawable originalBackground = bluetoothBg.getBackground();
        bluetoothBg.setBackgroundResource(R.drawable.bg_bluetooth_highlight);
        NoviceGuide guide = new NoviceGuide(activity);
        // About 70% black over the screen, with a soft hole around the button.
        guide.m = Color.parseColor("#B3000000");
        guide.setWillNotDraw(false);
        guide.q.setColor(Color.TRANSPARENT);
        guide.q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        guide.q.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.INNER));
        // BlurMaskFilter is drawn only by a software layer.
        guide.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        guide.i = bluetoothBg;
        guide.l = 60f;
        guide.setRelyActivity(activity);
        guide.k = R.layout.custom_guide;
        guide.n = new GuideLayoutListener(bluetoothBg, originalBackground, screen);
        guide.a();
        KLog.info("显示蓝牙引导");
    }

    /** The device's Wi-Fi status, a JSON object sent over BLE ({"sta": ..., "ssid": ...}). */
    private static void onDeviceStatus(PetsNetSetActivity activity, byte[] data) {
        // trim drops every leading and trailing char up to U+0020, so whitespace, a newline or NUL
        // padding around the JSON does not break parsing.
        String text = new String(data, StandardCharsets.UTF_8).trim();
        KLog.debug("设备自定义数据：" + text);
        // Only the parse and the handler are guarded: a null array throws above, before the try,
        // while any exception from JSONObject or onWifiStatusReceived is logged with KLog.log and
        // swallowed.
        try {
            PetsNetSetActivity.onWifiStatusReceived(activity, new JSONObject(text));
        } catch (Exception e) {
            KLog.log(5, "设备数据不是有效的JSON", e);
        }
    }

    private static void showRoleCard(RoleCardActivity activity, RoleCardDataResponse.DataDTO data) {
        // The role, the game and the relationships are applied separately: a null role or game
        // leaves that part of the card as it was, while relationships are applied even when null.
        RoleCardDataResponse.DataDTO.RoleInfoDTO role = data.getRoleInfo();
        if (role != null) {
            activity.tvRoleName.setText(role.getName());
            activity.tvRoleTitle.setText(role.getProfession());
            activity.tvAbilityDesc.setText(role.getMatchRole());
            activity.tvInteraction.setText(role.getInteractionProtocolBrief());
            // protocolContent and originContent keep the raw strings; only the webview receives
            // the unescaped HTML.
            activity.protocolContent = role.getInteractionProtocol();
            activity.originContent = role.getCharacterBackground();
            if (role.getCharacterBackground() != null) {
                activity.webviewOrigin.loadDataWithBaseURL(null,
                        RoleCardActivity.unescapeHtml(role.getCharacterBackground()), "text/html", "utf-8", null);
            }
            String avatar = role.getRoleCardAvatarUrl();
            if (avatar != null && !avatar.isEmpty()) {
                // Kept on the view: a tap on the avatar opens it full size.
                activity.ivRoleAvatar.setTag(avatar);
                Glide.with(activity).load(avatar).into(activity.ivRoleAvatar);
            }
            if (role.getRoleCardBackgroundUrl() != null && !role.getRoleCardBackgroundUrl().isEmpty()) {
                // The background and the game icon load only for a non-empty URL; otherwise the
                // view keeps the image it had.
                Glide.with(activity).load(role.getRoleCardBackgroundUrl()).into(activity.ivBg);
            }
            // The features are the card's tags, written "a,b,c".
            ArrayList<String> tags = new ArrayList<>();
            if (role.getFeatures() != null) {
                // Splits on an ASCII comma, a full-width comma or an enumeration comma, trims each
                // piece and drops blank ones, so "a, ,b，c" gives a, b and c.
                for (String tag : role.getFeatures().split("[,，、]")) {
                    if (!tag.trim().isEmpty()) {
                        tags.add(tag.trim());
                    }
                }
            }
            // Set even when features is null, so the tags of an earlier card are replaced by an
            // empty list instead of staying.
            activity.tagAdapter.setData(tags);
        }
        RoleCardDataResponse.DataDTO.GameInfoDTO game = data.getGameInfo();
        if (game != null) {
            activity.tvAbilityTitle.setText(game.getGameName());
            activity.tvFunctionalVoice.setText(game.getGameWakeWord());
            if (game.getGameIconUrl() != null && !game.getGameIconUrl().isEmpty()) {
                Glide.with(activity).load(game.getGameIconUrl()).into(activity.ivFunction);
            }
        }
        // The first two relationships are shown on the card; all of them open on tap.
        List<RoleCardDataResponse.DataDTO.RelationshipsInfoDTO> relations = data.getRelationshipsInfo();
        activity.tagList = relations;
        // A null list counts as 0; with three relationships both rows show and the tip hides, and
        // the third is reached only through tagList.
        int count = relations == null ? 0 : relations.size();
        activity.llTies.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        activity.llTies2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        activity.tvTiesTips.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        if (count > 0) {
            RoleCardDataResponse.DataDTO.RelationshipsInfoDTO first = relations.get(0);
            // Only the first relationship's text is kept in relationshipContent; the second is set
            // on its view alone.
            activity.relationshipContent = first.getIllustrate();
            activity.tvRelationship.setText(first.getIllustrate());
            Glide.with(activity).load(first.getRelatedAvatarUrl()).into(activity.ivTies);
        }
        if (count > 1) {
            RoleCardDataResponse.DataDTO.RelationshipsInfoDTO second = relations.get(1);
            activity.tvRelationship2.setText(second.getIllustrate());
            Glide.with(activity).load(second.getRelatedAvatarUrl()).into(activity.ivTies2);
        }
        KLog.info("角色卡已显示");
    }

    /** On a worker thread: reads the cropped file, then shows it on the UI thread. */
    private static void decodeCrop(SingleAddActivity activity, Uri uri) {
        Bitmap bitmap = null;
        // The stream is closed by try-with-resources; a null stream, a decode that returns null
        // and an exception all end in the same message below.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            KLog.log(5, "读取裁剪图片失败", e);
        }
        if (bitmap == null) {
            // The message is posted to the UI thread because this method runs on a worker.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showMessage(activity.getString(R.string.crop_string_6));
                }
            });
            return;
        }
        // Written on this worker before the kind 115 task is posted; showCrop reads it to fill
        // currentImagePath.
        activity.imageUri = uri;
        activity.runOnUiThread(new UiCallbackTask(activity, bitmap, 115));
    }

    private static void showCrop(SingleAddActivity activity, Bitmap bitmap) {
        KLog.a("裁剪图片已加载：" + bitmap.getWidth() + "x" + bitmap.getHeight());
        // A null imageUri stores an empty path rather than null.
        activity.currentImagePath = activity.imageUri != null ? activity.imageUri.toString() : "";
        activity.uploadHintLayout.setVisibility(View.GONE);
        activity.hasInitialImage = true;
        activity.addImageView.setImageBitmap(bitmap);
        // Saving and uploading are enabled only here, once a picture is on the view.
        activity.setSaveButtonEnabled(true);
        activity.setUploadButtonEnabled(true);
    }
}
