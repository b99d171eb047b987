/*
 * Routes clicks on the artwork detail screen to one action, chosen by the index fixed at
 * construction. The actions are: open a comment popup, open the author's profile, close the
 * screen, toggle follow, like or collect through the API, report the post, or start a single-image
 * add flow. Every branch reads its state from the given ArtworkDetailActivity. The three toggles
 * send the negation of the activity's current flag and pass the response to a callback, so no flag
 * is changed here. Index 6 and any other unlisted value fall to the default branch.
 */
package app.callback2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.activity.OtherDynamicActivity;
import com.example.nn20.activity.ReportActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.CollectStikerRequest;
import com.example.nn20.network.model.FollowRequest;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.xpopup.CustomEditTextBottomPopup;
import com.guangshen.beambox.R;
import com.lxj.xpopup.XPopup;
import app.callback3.SharedCallback;
import app.events.Clock;

public final class ArtworkDetailClickListener implements View.OnClickListener {
    public final int index;
    public final ArtworkDetailActivity activity;

    public ArtworkDetailClickListener(ArtworkDetailActivity artworkDetailActivity, int index) {
        this.index = index;
        this.activity = artworkDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        String action;
        // The index picks the branch: 0 comment, 1 profile, 2 close, 3 follow, 4 like, 5 collect,
        // 7 report, anything else the add flow.
        int clickIndex = this.index;
        ArtworkDetailActivity artworkDetailActivity = this.activity;
        switch (clickIndex) {
            case 0:
                int popupStartType = ArtworkDetailActivity.DEFAULT_START_TYPE;
                CustomEditTextBottomPopup customEditTextBottomPopup = new CustomEditTextBottomPopup(artworkDetailActivity);
                customEditTextBottomPopup.setOnSendListener(new androidx.camera.core.impl.d_2(artworkDetailActivity, 28));
                // The popup opens with the soft keyboard raised and is destroyed on dismiss, so
                // each click builds a new popup and a new send listener.
                new XPopup.Builder(artworkDetailActivity).autoOpenSoftInput(Boolean.TRUE).isDestroyOnDismiss(true).asCustom(customEditTextBottomPopup).show();
                return;
            case 1:
                // Nothing happens while avatarUrl is empty. When the stored keyUserId equals the
                // author's userId, the viewer's own MomentsActivity opens. Otherwise
                // OtherDynamicActivity opens with the author's id under the extra key keUserId.
                if (!TextUtils.isEmpty(artworkDetailActivity.avatarUrl)) {
                    if (MMKVUtils.getString("keyUserId", "").equals(artworkDetailActivity.userId)) {
                        artworkDetailActivity.startActivity(new Intent(artworkDetailActivity.getActivity(), MomentsActivity.class));
                        return;
                    } else {
                        String otherUserId = artworkDetailActivity.userId;
                        int otherStartType = OtherDynamicActivity.DEFAULT_START_TYPE;
                        Intent intent = new Intent(artworkDetailActivity, OtherDynamicActivity.class);
                        intent.putExtra("keUserId", otherUserId);
                        artworkDetailActivity.startActivity(intent);
                        return;
                    }
                }
                return;
            case 2:
                int closeStartType = ArtworkDetailActivity.DEFAULT_START_TYPE;
                artworkDetailActivity.finish();
                return;
            case 3:
                // If isFollowed is false, shouldFollow is true and action "1" is sent; if it is
                // true, action "0" is sent. The same shouldFollow goes to ArtworkDetailCallback
                // with mode 0.
                boolean shouldFollow = !artworkDetailActivity.isFollowed;
                String targetUserId = artworkDetailActivity.userId;
                // The token is read from MMKV under httpToken, with an empty string when absent,
                // and is sent as is.
                String followToken = MMKVUtils.getString("httpToken", "");
                if (shouldFollow) {
                    action = "1";
                } else {
                    action = "0";
                }
                NetworkManager.getApiService().follow(followToken, new FollowRequest(action, targetUserId)).enqueue(new ArtworkDetailCallback(artworkDetailActivity, shouldFollow, 0));
                return;
            case 4:
                String likePostId = artworkDetailActivity.postId;
                boolean shouldLike = !artworkDetailActivity.isLiked;
                String likeToken = MMKVUtils.getString("httpToken", "");
                if (shouldLike) {
                    action = "1";
                } else {
                    action = "0";
                }
                // Unlike follow and collect, the like response goes to SharedCallback with type
                // 16, which is not given shouldLike.
                NetworkManager.getApiService().likePost(likeToken, likePostId, new CollectStikerRequest(action)).enqueue(new SharedCallback(artworkDetailActivity, 16));
                return;
            case 5:
                String collectPostId = artworkDetailActivity.postId;
                boolean shouldCollect = !artworkDetailActivity.isCollected;
                KLog.debug("收藏与取消收藏: " + shouldCollect);
                String collectToken = MMKVUtils.getString("httpToken", "");
                if (shouldCollect) {
                    action = "1";
                } else {
                    action = "0";
                }
                // Collect reuses the CollectStikerRequest body used for likes, and uses
                // ArtworkDetailCallback with mode 1 where follow uses mode 0.
                NetworkManager.getApiService().collectPost(collectToken, collectPostId, new CollectStikerRequest(action)).enqueue(new ArtworkDetailCallback(artworkDetailActivity, shouldCollect, 1));
                return;
            case 7:
                // Reports this post (ReportActivity reads the post's id from reportPostId).
                artworkDetailActivity.startActivity(new Intent(artworkDetailActivity, ReportActivity.class).putExtra("reportPostId", artworkDetailActivity.postId));
                return;
            default:
                ArtworkDetailActivity detailActivity = this.activity;
                if (!TextUtils.isEmpty(detailActivity.avatarUrl)) {
                    // keyDeviceType reads as 0 when unset. A value of 0 shows a two-button tip
                    // asking for a device, with Clock passed as its listener, instead of opening
                    // SingleAddActivity.
                    int deviceType = MMKVUtils.getInt("keyDeviceType", 0);
                    androidx.recyclerview.widget.AppHelpers.logNumber("当前选择设备类型：", deviceType);
                    if (deviceType == 0) {
                        String title = detailActivity.getString(R.string.please_select_device);
                        String confirmText = detailActivity.getString(R.string.common_confirm2);
                        Clock clock = new Clock(detailActivity, 16);
                        AppBaseUtils.showTwoBtnTips(detailActivity, title, "", confirmText, R.mipmap.icon_set_network, Boolean.TRUE, clock);
                        return;
                    }
                    // Mode 2 and the author's avatar URL are passed to SingleAddActivity.start.
                    SingleAddActivity.start(detailActivity.getActivity(), 2, detailActivity.avatarUrl);
                    return;
                }
                return;
        }
    }
}
