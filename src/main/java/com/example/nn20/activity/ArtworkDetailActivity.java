/*
 * Shows one artwork post: its author, picture, publish date, title, a two-line collapsible
 * description, tags, like, collect and follow state, and a paged comment list. initViews finds
 * every view and attaches every listener, and it must run before initData, because initData writes
 * to those views. initData reads the launch extras written by start(). When an "artworkData" JSON
 * string is present, the page is drawn from it at once; otherwise only the "avatarPostId" extra is
 * known. Both paths then request the post details through ArtworkDetailCallback2 and the comments
 * through ArtworkCommentCallback. Each of these callbacks receives this activity, and the
 * activity's state fields are public.
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AddCommentRequest;
import com.example.nn20.network.model.PostDetailsRespone;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.InsetListener;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import app.callback2.AddCommentCallback;
import app.callback2.ArtworkCommentCallback;
import app.callback2.ArtworkDetailCallback2;
import app.callback2.ArtworkDetailClickListener;
import app.callback2.ExpandableTextSpan;

import app.adapter.CommentAdapter;
import app.adapter.MultiTypeAdapter;

import base.BaseActivity;

import app.fragment.FragmentUtils;

import app.tasks.ConfigCheckTask;

/**
 * 作品详情页面
 */
public final class ArtworkDetailActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    public static final int V = 0;

    // 是否点赞
    public boolean isLiked = false;
    // 是否收藏
    public boolean isCollected = false;
    // 是否关注
    public boolean isFollowed = false;
    // 评论页数
    public int commentPage = 0;
    // 帖子id
    public String postId = "0";
    // 用户id
    public String userId = "0";
    // 启动类型，为 1 时显示关注按钮
    public int startType = 1;
    public static final int DEFAULT_START_TYPE = 0;
    // 标签列表
    public final ArrayList<String> selectedTags = new ArrayList<>();

    /** The picture a tap on the upload button sends to the device: the author's avatar from the intent's data, then the artwork's picture once the details load (the first file of a "jpg" post, else the cover). */
    public String avatarUrl = "";
    // 简介文本
    public String artworkDescription = "";

    // 返回按钮
    public ImageView btnBack;
    // 创作者详情 - 关注按钮
    public LinearLayout llFollow;
    // 创作者详情 - 添加按钮
    public ImageView ivAdd;
    // 创作者详情 - 创作者关注按钮文字
    public TextView tvFollow;
    // 创作者详情 - 创作者头像
    public de.hdodenhof.circleimageview.CircleImageView ivCreatorAvatar;
    // 创作者详情 - 创作者名称
    public TextView tvCreatorName;
    // 创作者详情 - 作品发布时间
    public TextView tvPublishTime;
    // 创作者详情 - 作品设计标题
    public TextView tvArtworkTitle;
    // 创作者详情 - 作品简述
    public TextView tvArtworkDesc;
    // 创作者详情 - 作品设计图片
    public ImageView ivArtworkImage;
    // 评论相关 - 评论容器
    public RecyclerView rvComments;
    // 评论相关- 适配器
    public CommentAdapter commentAdapter;
    /**
     * Pull-to-refresh wrapper; initViews turns on refresh and turns off load-more.
     */
    public SmartRefreshLayout refreshLayout;
    /**
     * Like icon, swapped by setLikeState according to isLiked.
     */
    public ImageView ivLike;
    // 点赞数量
    public TextView tvCommentLikeCount;
    // 收藏数
    public TextView tvCollectCount;
    // 回复数
    public TextView tvReplyCount;
    // 点赞按钮
    public LinearLayout llLike;
    // 收藏按钮
    public LinearLayout llCollect;
    // 收藏图标
    public ImageView ivCollect;
    // 评论区域
    public LinearLayout llPinglun, llReply;
    /**
     * Tapping it reaches the shared click listener with code 0.
     */
    public TextView tvComment;
    // 标签容器
    public RecyclerView rcvTag;
    // 标签适配器
    public MultiTypeAdapter tagAdapter;
    // 上传按钮
    public RelativeLayout rlUploadImage;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_artwork_detail;
    }

    @Override
    public final void initData() {
        // Id of the post's author as put by start(); null when the extra is missing.
        userId = getIntent().getStringExtra("avatarUserId");
        KLog.d("用户id：" + userId);
        String myUserId = MMKVUtils.getString("keyUserId", "");
        KLog.d("登录用户id：" + myUserId);

        // 是否关注
        isFollowed = getIntent().getBooleanExtra("isFollow", false);
        // Applied before any JSON is parsed, so the button first reflects the launcher's isFollow
        // flag; it writes to tvFollow, llFollow and ivAdd, which initViews has already found.
        setFollowState(isFollowed);

        String keyUserId = MMKVUtils.getString("keyUserId", "");

        // 启动类型
        startType = getIntent().getIntExtra("startType", 1);

        String dataString = getIntent().getStringExtra("artworkData");
        AppHelpers.logText("传过来的帖子详细数据: ", dataString);
        // With the post's JSON passed in, the page is drawn from it right away; the else branch
        // has only a post id and waits on the network for everything.
        if (dataString != null && !dataString.isEmpty()) {
            if (startType == 1) {
                llFollow.setVisibility(View.VISIBLE);
            } else {
                llFollow.setVisibility(View.GONE);
            }
            Gson gson = new Gson();
            // The JSON must hold both authorInfo and postInfo, since both are dereferenced below
            // without checks.
            PostDetailsRespone.DataDTO dataDTO = gson.fromJson(dataString, PostDetailsRespone.DataDTO.class);
            PostDetailsRespone.DataDTO.AuthorInfoDTO authorInfo_2 = dataDTO.getAuthorInfo();
            PostDetailsRespone.DataDTO.PostInfoDTO postInfo = dataDTO.getPostInfo();
            KLog.i("解析出来的数据，头像：" + authorInfo_2.getAvatar());
            KLog.i("解析出来的数据，是否关注：" + authorInfo_2.getFollow());
            KLog.i("解析出来的数据，昵称：" + authorInfo_2.getNickname());
            postId = postInfo.getPostId();
            // The fresh details are asked for once postId holds the parsed post's id.
            loadPostDetails(0);
            // isLiked is set first because setLikeState picks the icon from that field.
            isLiked = postInfo.getLike();
            setLikeState(postInfo.getLikeCount());
            KLog.i("解析出来的数据，帖子Id：" + postId);
            KLog.i("解析出来的数据，帖子图片类型：" + postInfo.getPostType());
            // Reading element 0 here requires postInfo's file list to be non-empty for every post
            // type, not only for "jpg".
            KLog.i("解析出来的数据，帖子图片地址：" + postInfo.getFileUrl().get(0));
            tvCreatorName.setText(authorInfo_2.getNickname());
            // The cover is shown by default and a "jpg" post shows its first file instead;
            // postType must be non-null because equals is called on it.
            String fileUrl = postInfo.getCoverUrl();
            String postType = postInfo.getPostType();
            if (postType.equals("jpg")) {
                fileUrl = postInfo.getFileUrl().get(0);
            }
            GlideUtils.loadImage(this, fileUrl, ivArtworkImage, 30);
            avatarUrl = authorInfo_2.getAvatar();
            GlideUtils.loadCircleImage(this, avatarUrl, ivCreatorAvatar);
            String dateStr = postInfo.getCreateTime();
            int defaultValue = AppBaseUtils.ZERO;
            // Keeps only the first ten characters of createTime; a shorter string throws
            // StringIndexOutOfBoundsException.
            dateStr = dateStr.substring(0, 10);
            tvPublishTime.setText(dateStr);
            tvArtworkTitle.setText(postInfo.getTitle());
            String desc = dataDTO.getPostInfo().getDescription();
            artworkDescription = desc;
            // Measuring does not change getWidth(), which stays 0 until the view is laid out;
            // setEllipsizedText wraps the text to that real width, so a zero width defers the work
            // to a posted runnable.
            tvArtworkDesc.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                View.MeasureSpec.makeMeasureSpec(0, 0));
            if (tvArtworkDesc.getWidth() == 0) {
                // 控件尚未完成布局，等布局后再处理折叠
                tvArtworkDesc.post(new androidx.camera.core.processing.c_2(this, tvArtworkDesc, desc, 18));
            } else {
                setEllipsizedText(tvArtworkDesc, desc);
            }

            // Overwrites the text setLikeState just formatted with the raw count capped at 99: 42
            // shows "42", 150 shows "99+".
            int likeCount = postInfo.getLikeCount();
            String countStr = String.valueOf(likeCount);
            if (likeCount > 99) {
                countStr = "99+";
            }
            tvCommentLikeCount.setText(countStr);
            int commentCount = postInfo.getCommentCount();

            // commentPage starts at 0 and loadComments increments it before asking, so this
            // requests page 1.
            loadComments(postId);
        } else {
            KLog.i("数据为空");
            // Without JSON the id comes from the "avatarPostId" extra; loadPostDetails reads the
            // field, so it must be assigned before that call.
            postId = getIntent().getStringExtra("avatarPostId");

            if (startType == 1) {
                llFollow.setVisibility(View.VISIBLE);
            } else {
                llFollow.setVisibility(View.GONE);
            }
            loadPostDetails(0);
            loadComments(postId);
        }
    }

    @Override
    public final void initViews() {
        LinearLayout commentLayout = findViewById(R.id.comment_input_layout);
        // On API 30 and above, the comment bar's bottom spacing comes from window insets through
        // InsetListener. Below that, it is padded by the navigation bar height from ImmersionBar
        // so the input sits above the bar.
        if (Build.VERSION.SDK_INT >= 30) {
            // 通过窗口 insets 处理底部导航栏
            InsetListener insetListener = new InsetListener(23);
            ViewCompat.setOnApplyWindowInsetsListener(commentLayout, insetListener);
        } else {
            commentLayout.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this));
        }
        llPinglun = findViewById(R.id.ll_pinglun);
        llReply = findViewById(R.id.ll_reply);
        tvComment = findViewById(R.id.tv_comment);
        // The comment and reply areas start hidden; ArtworkDetailCallback2 shows them once the
        // post's details have loaded.
        llPinglun.setVisibility(View.GONE);
        llReply.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);
        // 返回按钮
        btnBack = findViewById(R.id.btn_back);
        // 关注按钮容器
        llFollow = findViewById(R.id.ll_follow);
        ivAdd = findViewById(R.id.iv_add);
        tvFollow = findViewById(R.id.tv_follow);
        ivCreatorAvatar = findViewById(R.id.iv_creator_avatar);
        tvCreatorName = findViewById(R.id.tv_creator_name);
        tvPublishTime = findViewById(R.id.tv_publish_time);
        tvArtworkTitle = findViewById(R.id.tv_artwork_title);
        tvArtworkDesc = findViewById(R.id.tv_artwork_desc);
        ivArtworkImage = findViewById(R.id.iv_artwork_image);
        rvComments = findViewById(R.id.rv_comments);
        refreshLayout = findViewById(R.id.refresh_layout);
        tvCommentLikeCount = findViewById(R.id.tv_comment_like_count);
        tvCollectCount = findViewById(R.id.tv_collect_count);
        tvReplyCount = findViewById(R.id.tv_reply_count);
        ivLike = findViewById(R.id.iv_like);
        llLike = findViewById(R.id.ll_like);
        llCollect = findViewById(R.id.ll_collect);
        ivCollect = findViewById(R.id.iv_collect);
        rcvTag = findViewById(R.id.rcv_tag);
        rlUploadImage = findViewById(R.id.rl_upload_image);

        // Horizontal tag row; its data comes from setTags, which replaces the whole list.
        tagAdapter = new MultiTypeAdapter(this, 0);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcvTag.setLayoutManager(layoutManager);
        rcvTag.setAdapter(tagAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Only pull-to-refresh is enabled, so onRefresh is the layout's one callback in use and
        // onLoadMore stays empty.
        refreshLayout.setEnableLoadMore(false);

        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rvComments.setLayoutManager(commentLayoutManager);
        commentAdapter = new CommentAdapter(this);
        commentAdapter.activity = this;
        rvComments.setAdapter(commentAdapter);

        // Every clickable control gets its own ArtworkDetailClickListener pairing this activity
        // with a distinct code from 0 to 7; the code is the only argument that differs between
        // them.
        btnBack.setOnClickListener(new ArtworkDetailClickListener(this, 2));
        llFollow.setOnClickListener(new ArtworkDetailClickListener(this, 3));
        llLike.setOnClickListener(new ArtworkDetailClickListener(this, 4));
        llCollect.setOnClickListener(new ArtworkDetailClickListener(this, 5));
        rlUploadImage.setOnClickListener(new ArtworkDetailClickListener(this, 6));
        tvComment.setOnClickListener(new ArtworkDetailClickListener(this, 0));
        ivCreatorAvatar.setOnClickListener(new ArtworkDetailClickListener(this, 1));
        findViewById(R.id.tv_report).setOnClickListener(new ArtworkDetailClickListener(this, 7));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }


    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        KLog.d("可以刷新数据了");
        // 延迟1秒执行刷新任务
        postDelayed(new ConfigCheckTask(this, 12), 1000L);
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {

    }

    /**
     * Each call advances commentPage before the request, so successive calls fetch pages 1, 2, 3
     * and so on, 100 comments per page, with the response going to ArtworkCommentCallback.
     */
    public final void loadComments(String postId) {
        String httpToken = MMKVUtils.getString("httpToken", "");
        commentPage++;
        // 加载评论数据
        NetworkManager.getApiService().getComments(httpToken, postId, commentPage, 100)
                .enqueue(new ArtworkCommentCallback(this));
    }

    public final void postComment(String postId, String content, String replyName) {
        String token = MMKVUtils.getString("httpToken", "");
        // This local userId is the logged-in user's id (default "0"), shadowing the field that
        // holds the viewed author's id.
        String userId = MMKVUtils.getString("keyUserId", "0");
        AddCommentRequest addCommentRequest = new AddCommentRequest(postId, content, replyName, userId);
        // 发布评论
        NetworkManager.getApiService().addComment(token, addCommentRequest)
                .enqueue(new AddCommentCallback(this, content, replyName));
    }

    /**
     * Queries the post in the postId field, so callers must set it first; currentPosition is only
     * handed on to ArtworkDetailCallback2 along with the response.
     */
    public final void loadPostDetails(int currentPosition) {
        KLog.d("帖子详情，查询的帖子id：" + postId);
        String httpToken = MMKVUtils.getString("httpToken", "");
        NetworkManager.getApiService().getPostDetails(httpToken, postId)
                .enqueue(new ArtworkDetailCallback2(this, currentPosition));
    }

    /**
     * 在文本后追加可点击的“全文/收起”文字
     */
    public final void setExpandableText(TextView view, String content, boolean expanded) {
        // 1. 拼接完整字符串
        AppHelpers.logText("文本内容：", content);
        // expanded picks the label: the collapse string when the whole text is showing, the
        // full-text string when it is cut.
        String action = getString(expanded ?
                R.string.common_collapse : R.string.common_full_text);
        String fullText = FragmentUtils.joinThreeStrings(content, "...", action);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);

        // 2. 计算目标字符串范围
        int start = content.length();
        // The clickable range starts at content.length() and runs to the end of the joined string,
        // so it covers everything appended after content.
        int end = fullText.length();

        // 3. 输出日志
        KLog.d("追加文本: " + action);
        KLog.d("目标字符串起始索引: " + start);
        KLog.d("目标字符串结束索引: " + end);

        // 4. 清理旧Span（避免重复）
        ClickableSpan[] existingSpans = ssb.getSpans(0, ssb.length(), ClickableSpan.class);
        for (ClickableSpan span : existingSpans) {
            ssb.removeSpan(span);
        }

        // 5. 添加新Span
        ssb.setSpan(new ExpandableTextSpan(this, view, expanded),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(ssb);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the appended
        // label would not respond.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 处理文本折叠逻辑
     */
    public final void setEllipsizedText(TextView textView, String fullText) {
        // Wraps fullText to the view's content width (width minus left and right padding). Text of
        // two lines or fewer is shown whole as plain text with no toggle. Longer text is cut and
        // handed to setExpandableText with expanded false. The width must already be non-zero,
        // which initData ensures by posting when it is not.
        int maxLines = 2;
        TextPaint textPaint = textView.getPaint();

        StaticLayout staticLayout = new StaticLayout(
                fullText,
                textPaint,
                textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
        );

        if (staticLayout.getLineCount() > maxLines) {
            // 获取第2行的结束位置通过文本索引
            int endOfSecondLine = staticLayout.getLineEnd(maxLines - 1);

            // 从第2行末尾向前查找宽度不超过一行的截断位置
            int paintWidth = textView.getWidth();
            // From the end of line two, the prefix shrinks one character at a time until the whole
            // prefix, measured as a single line, fits the content width. For example, with a 300
            // px content width and a two-line prefix measuring 560 px, characters are dropped
            // until the prefix is at most 300 px, so the shown cut is about one line long. If no
            // prefix fits, the loop ends without setting any text.
            for (int pos = endOfSecondLine; pos > 0; pos--) {
                String substring = fullText.substring(0, pos);
                float measuredWidth = textPaint.measureText(substring);
                // 宽度限制
                float targetWidth = paintWidth - textView.getPaddingLeft() - textView.getPaddingRight();
                if (measuredWidth <= targetWidth) {
                    if (pos > 0) {
                        setExpandableText(textView, fullText.substring(0, pos), false);
                    }
                    break;
                }
            }
        } else {
            textView.setText(fullText);
        }
    }

    /**
     * Only the icon depends on isLiked; both branches write the same formatted count.
     */
    public final void setLikeState(Integer likeCount) {
        if (isLiked) {
            ivLike.setImageResource(R.mipmap.icon_like2);
            String countStr = AppBaseUtils.formatCount(this, likeCount);
            tvCommentLikeCount.setText(countStr);
        } else {
            ivLike.setImageResource(R.mipmap.icon_like);
            String countStr = AppBaseUtils.formatCount(this, likeCount);
            tvCommentLikeCount.setText(countStr);
        }
    }

    /**
     * Followed shows the outlined grey style and hides the plus icon; not followed shows the
     * purple style with white text and the plus icon. Both branches set text, background, color
     * and icon visibility, so the state can be flipped either way.
     */
    public final void setFollowState(boolean followed) {
        if (followed) {
            tvFollow.setText(getString(R.string.find_string_13));
            llFollow.setBackgroundResource(R.drawable.bg_button_outline);
            tvFollow.setTextColor(getResources().getColor(R.color.color_939393, null));
            ivAdd.setVisibility(View.GONE);
        } else {
            ivAdd.setVisibility(View.VISIBLE);
            tvFollow.setText(getString(R.string.find_string_14));
            llFollow.setBackgroundResource(R.drawable.bg_button_purple);
            tvFollow.setTextColor(getResources().getColor(R.color.white, null));
        }
    }


    @Override
    public final void onDestroy() {
        // 清空列表
        selectedTags.clear();
        super.onDestroy();
    }

    /**
     * Only the icon changes: the parameter shadows the field, so that.isCollected is left
     * unchanged.
     */
    public static void setCollectState(ArtworkDetailActivity that, boolean isCollected) {
        AppHelpers.logFlag("更新收藏状态: ", isCollected);
        if (isCollected) {
            that.ivCollect.setImageResource(R.mipmap.icon_collect4);
        } else {
            that.ivCollect.setImageResource(R.mipmap.icon_collect3);
        }
    }

    /**
     * Builds a fresh list and replaces the adapter's data; selectedTags is not touched. Numeric
     * codes 1 to 4 and 6 to 10 map code n to find_string_tag_(n+1). Any other number, such as 0, 5
     * or 11, gets find_string_tag_6, and non-numeric text is kept as written. For example, ["3",
     * "abc", "12"] becomes [tag_4 text, "abc", tag_6 text].
     */
    public static void setTags(ArtworkDetailActivity that, List<String> tagList) {
        ArrayList<String> tagsList = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            String item = tagList.get(i);
            // A null item also lands in the catch, since Integer.parseInt(null) throws
            // NumberFormatException, and is added as null.
            try {
                // 尝试将标签转换为整数
                int tagValue = Integer.parseInt(item);
                KLog.d("循环到的标签编号：" + tagValue);
                // 如果标签值为整数，则根据数值转换为对应的字符串
                switch (tagValue) {
                    case 1:
                        tagsList.add(that.getString(R.string.find_string_tag_2));
                        break;
                    case 2:
                        tagsList.add(that.getString(R.string.find_string_tag_3));
                        break;
                    case 3:
                        tagsList.add(that.getString(R.string.find_string_tag_4));
                        break;
                    case 4:
                        tagsList.add(that.getString(R.string.find_string_tag_5));
                        break;
                    case 6:
                        tagsList.add(that.getString(R.string.find_string_tag_7));
                        break;
                    case 7:
                        tagsList.add(that.getString(R.string.find_string_tag_8));
                        break;
                    case 8:
                        tagsList.add(that.getString(R.string.find_string_tag_9));
                        break;
                    case 9:
                        tagsList.add(that.getString(R.string.find_string_tag_10));
                        break;
                    case 10:
                        tagsList.add(that.getString(R.string.find_string_tag_11));
                        break;
                    default:
                        tagsList.add(that.getString(R.string.find_string_tag_6));
                        break;
                }
            } catch (NumberFormatException e) {
                // 如果标签值为非数字字符串，则直接添加到列表
                KLog.d("标签值为非数字字符串：" + item);
                tagsList.add(item);
            }
        }
        KLog.d("最终转换的标签列表：" + tagsList);
        that.tagAdapter.setData(tagsList);
    }

    /**
     * content may be null or empty, in which case initData falls back to postId and loads
     * everything from the network.
     */
    public static void start(Context context, String content, String userId, String postId, int startType, boolean isFollow) {
        Intent intent = new Intent(context, ArtworkDetailActivity.class);
        intent.putExtra("avatarUserId", userId);
        intent.putExtra("avatarPostId", postId);
        intent.putExtra("artworkData", content);
        intent.putExtra("isFollow", isFollow);
        // 启动类型
        intent.putExtra("startType", startType);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
