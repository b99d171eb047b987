/*
 * Handles the Retrofit reply to an artwork detail request and writes the result onto
 * ArtworkDetailActivity's public fields and views. Every outcome first schedules an
 * ArtworkDetailRunnable 100 ms later, tagged 0 on failure and 1 on a response. On HTTP success
 * with code 200, the activity stores the post's like, collect and follow flags, and the callback
 * fills in counts, texts and tags and makes the comment areas visible. Images reload only when
 * loadType is not 1. A non-200 code toasts the server message, an HTTP error or empty body toasts
 * a generic failure text, and a transport failure toasts the exception.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.network.model.PostDetailsResponeV1;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ArtworkDetailCallback2 implements Callback{
    public final ArtworkDetailActivity activity;
    /**
     * A value of 1 skips the cover and avatar reload in onResponse; any other value reloads both.
     */
    public final int loadType;

    public ArtworkDetailCallback2(ArtworkDetailActivity activity, int loadType) {
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    public final void onFailure(Call call, Throwable e) {
        Toaster.show(e.toString() );
        activity.postDelayed(new ArtworkDetailRunnable(this, 0), 100);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // This is posted before the body is checked, so it runs on every response path, including
        // error codes.
        activity.postDelayed(new ArtworkDetailRunnable(this, 1), 100);
        if (response.isSuccessful() && response.body() != null) {
            PostDetailsResponeV1 postDetailsResponse = (PostDetailsResponeV1) response.body();
            KLog.log("获取详情数据: " + postDetailsResponse.getData());
            if (postDetailsResponse.getCode() == 200) {
                try {
                    // A null anywhere along this getData chain throws into the catch below, which
                    // only logs. Views already set before the failing step keep their new values,
                    // and the later ones stay unchanged.
                    PostDetailsResponeV1.DataDTO.PostInfoDTO postInfo = postDetailsResponse.getData().getPostInfo();
                    KLog.log("帖子详情，返回的帖子PostId："+ postInfo.getPostId());
                    activity.isLiked = postInfo.getLike();
                    activity.isCollected = postInfo.getCollect();
                    KLog.log("是否点赞："+activity.isLiked);
                    KLog.log("是否收藏："+activity.isCollected);
                    KLog.log("点赞数量："+postInfo.getLikeCount());
                    KLog.log("评论数量："+postInfo.getCommentCount());
                    KLog.log("收藏数量："+postInfo.getCollectCount());
                    activity.tvReplyCount.setText(AppBaseUtils.formatCount(activity, postInfo.getCommentCount()));
                    activity.tvCollectCount.setText(AppBaseUtils.formatCount(activity, postInfo.getCollectCount()));
                    activity.setLikeState(postInfo.getLikeCount());
                    // Like, collect and follow flags are stored on the activity first so later toggles
                    // start from the server state.
                    ArtworkDetailActivity.setCollectState(activity, activity.isCollected);
                    // The follow flag comes from the author info, not from the post info.
                    activity.isFollowed = postDetailsResponse.getData().getAuthorInfo().getFollow();
                    activity.setFollowState(activity.isFollowed);
                    activity.tvArtworkTitle.setText(postInfo.getTitle());
                    activity.tvCreatorName.setText(postDetailsResponse.getData().getAuthorInfo().getNickname());
                    activity.tvPublishTime.setText(postInfo.getUpdateTime());
                    activity.tvArtworkDesc.setText(postInfo.getDescription());
                    activity.tvComment.setVisibility(View.VISIBLE);
                    activity.llPinglun.setVisibility(View.VISIBLE);
                    activity.llReply.setVisibility(View.VISIBLE);
                    ArtworkDetailActivity.setTags(activity, postInfo.getFirstTags());
                    if (loadType != 1) {
                        // loadType 为 1 时不重新加载图片
                        activity.avatarUrl = postInfo.getCoverUrl();
                        // 如果是标记为图片类型，则使用第一条文件链接
                        if(postInfo.getPostType().equals("jpg")) {
                            // On an empty file list, get(0) throws before either Glide call, so
                            // both images are left as they were.
                            activity.avatarUrl = postInfo.getFileUrl().get(0);
                        }
                        KLog.log("作品图片地址："+activity.avatarUrl);
                        GlideUtils.loadImage(activity, activity.avatarUrl, activity.ivArtworkImage, 30);
                        GlideUtils.loadCircleImage(activity, postDetailsResponse.getData().getAuthorInfo().getAvatar(), activity.ivCreatorAvatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.log("获取详情数据异常: " + e.getMessage());
                }
            } else {
                // The server's message is shown as is, and no view is touched on this path.
                Toaster.show(postDetailsResponse.getMsg());
            }
        } else {
            Toaster.show(activity.getString(R.string.common_operation_fail) );
        }
    }
}
