/*
 * Shows one comment passed in as JSON, with its author, text, like count and reply count, and
 * loads that comment's replies into a list. initViews finds the views and wires the send button,
 * the like row, the comment header and pull-to-refresh. initData then parses the comment, fills
 * those views and requests the first page of replies, handing the response to a
 * CommentDetailCallback built with this activity. The public fields (liked, likeCount, replyCount,
 * the adapter and the views) are the state this class shares with the listeners and the callback
 * it creates. showCommentDialog is a static helper that opens a confirmation popup from any
 * context.
 */
package com.example.nn20.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.PostCommentResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.InsetListener;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.core.view.ViewCompat;

import app.adapter.CommentAdapter2;
import app.callback2.CommentActionListener;
import app.callback2.CommentConfirmPopup;
import app.callback2.CommentDetailCallback;

import base.BaseActivity;

import callback.CommentActionCallback;

public final class CommentDetailActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    public static final int F = 0;
    private static final int INITIAL_PAGE = 0; // 初始页码
    public String commentId,postId;
    public String commentIdValue = "";
    public String authorUserId = "",authorNickname;
    public RecyclerView repliesView;
    public CommentAdapter2 replyAdapter;
    public EditText commentInput;

    public ImageView sendButton;
    public LinearLayout commentInfoLayout;
    public ImageView likeIcon;
    public LinearLayout likeLayout;
    public TextView likeCountView;
    public TextView replyCountView;
    public boolean liked = false;
    public Integer pageIndex = INITIAL_PAGE;
    public int likeCount;
    public  com.example.nn20.network.model.PostCommentResponse.DataDTO.RecordsDTO comment = null;
    public int replyCount;
    public SmartRefreshLayout refreshLayout;
    /**
     * Builds a popup that can only be closed from its own controls, because both the back key and
     * outside taps are disabled. The postId goes into the popup's title field and the commentId
     * into its commentUserId field, as they stand, together with the callback that receives the
     * result.
     */
    public static void showCommentDialog(Context context, String postId, String commentId, CommentActionCallback replyListener) {
        XPopup.Builder builder = new XPopup.Builder(context).dismissOnBackPressed(false) // 按返回键是否关闭弹窗
                .dismissOnTouchOutside(false); // 点击外部是否关闭弹窗
        // 创建一个新的CommentConfirmPopup实例
        CommentConfirmPopup popup = new CommentConfirmPopup(context);
        popup.title = postId;
        popup.commentUserId = commentId;
        popup.replyListener = replyListener;
        builder.asCustom(popup)
                .show();
    }

    /**
     * 获取布局 ID
     */
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_comment_detail2;
    }

    /**
     * 滚动刷新的接口，用于监听刷新事件
     * @param refreshLayout 刷新控件
     */
    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        // Waits 1000 ms before reloading. The page index is reset first, so the refresh requests
        // the first page again.
        postDelayed(() -> {
            // 这行代码会在1000毫秒（即1秒）后执行
            pageIndex = INITIAL_PAGE;
            loadReplies(commentId);
        }, 1000);

    }

    /**
     * 滚动加载更多的接口，用于监听加载事件
     * @param refreshLayout 刷新控件
     */
    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {

    }

    /**
     * Increments pageIndex before each request, so the page sent is one more than the stored
     * value. Starting from INITIAL_PAGE 0, the first call asks for page 1, and a second call
     * without a reset asks for page 2; onRefresh resets the index to get page 1 again. The request
     * runs asynchronously with the saved httpToken, or an empty string if none is stored.
     */
    public final void loadReplies(String commentId) {
        // 每次加载时增加页码
        pageIndex++;

        // 发起网络请求
        String httpToken = MMKVUtils.getString("httpToken", "");
        NetworkManager.getApiService().getCommentReplies(httpToken,commentId,pageIndex, 100).enqueue(new CommentDetailCallback(this));

    }


    /**
     * 初始化数据的方法，将操作放在方法体中
     */
    @Override
    public final void initData() {
        // Expects the commentData extra to hold the JSON of one comment record; the parsed object
        // and its author info are read below without null checks. Replies are loaded with the
        // commentId extra, while commentIdValue is taken from the parsed record. This method
        // writes to replyCountView, and through updateLikeView to likeIcon, so initViews must have
        // found those views first.
        Intent intent = getIntent();
        postId = intent.getStringExtra("postId");

        commentId = intent.getStringExtra("commentId");
        String commentDataJsonString = intent.getStringExtra("commentData");

        // 使用Gson解析JSON字符串到Comment对象
        Gson gson = new Gson();
        comment = gson.fromJson(commentDataJsonString, com.example.nn20.network.model.PostCommentResponse.DataDTO.RecordsDTO.class);
        KLog.debug("评论数据："+new Gson().toJson(comment));
        KLog.debug("评论数据,postid："+comment.getPostId());
        KLog.debug("评论数据,commentId："+comment.getCommentId());

        replyCount = comment.getReplyCount();
        KLog.debug("评论数据,评论总数22："+replyCount);

        // 更新UI


        CircleImageView
                avatarView = findViewById(R.id.iv_user_avatar);
        TextView
                userNameView = findViewById(R.id.tv_user_name);
        TextView commentContentView = findViewById(R.id.tv_comment_content);
        likeCountView = findViewById(R.id.tv_comment_like_count);


        authorNickname = comment.getAuthorInfo().getNickname();
        GlideUtils.loadCircleImage(this, comment.getAuthorInfo().getAvatar(), avatarView);
        userNameView.setText(comment.getAuthorInfo().getNickname());
        commentContentView.setText(comment.getText());
        likeCountView.setText(String.valueOf(comment.getLikeCount()));
        replyCountView.setText(String.valueOf(replyCount));

        // These values are kept in public fields rather than locals so that later code, such as
        // updateLikeView, works from them after this method returns.
        liked = comment.getLike();
        commentIdValue = comment.getCommentId();
        authorUserId = comment.getUserId();

        // 初始化点赞状态和点赞数量
        likeCount= comment.getLikeCount();
        updateLikeView();


        loadReplies(commentId);
    }

    /**
     * 初始化控件
     */
    @Override
    public final void initViews() {


        // On API 30 and above the bottom spacing comes from an inset listener. Below that, the
        // input row is padded by the navigation bar height so the on-screen buttons do not cover
        // it.
        LinearLayout replyInputLayout = findViewById(R.id.reply_input_layout);
        // Android 11.0（API 级别 30）或更高版本设置外边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(replyInputLayout, new InsetListener(24));
        }else {//适配按键导航栏
            replyInputLayout.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this));
        }

        // 初始化 RecyclerView 和 Adapter
        repliesView = findViewById(R.id.rv_replies);
        commentInput = findViewById(R.id.et_comment);
        sendButton = findViewById(R.id.btn_send_comment);
        commentInfoLayout = findViewById(R.id.ll_comment_info);
        likeIcon = findViewById(R.id.iv_like);
        likeLayout = findViewById(R.id.ll_like);
        replyCountView = findViewById(R.id.tv_reply_count); // 初始化评论数量 TextView

        refreshLayout = findViewById(R.id.refresh_layout);

        // 设置 Refresh 的监听器
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // 禁用加载更多
        refreshLayout.setEnableLoadMore(false);

        repliesView.setLayoutManager(new LinearLayoutManager(this));
        replyAdapter = new CommentAdapter2(this);
        replyAdapter.activity = this; // 设置 Activity 实例
        repliesView.setAdapter(replyAdapter);



        // The three click targets share one listener type, and the int passed in is what tells
        // them apart: 0 for send, 1 for the like row, 2 for the comment header.
        sendButton.setOnClickListener(new CommentActionListener(this, 0));


        likeLayout.setOnClickListener(new CommentActionListener(this, 1));


        commentInfoLayout.setOnClickListener(new CommentActionListener(this, 2));

    }




    /** 根据点赞状态更新点赞图标和数量 */
    public final void updateLikeView() {
        // Only the icon depends on liked, and the count text is written from likeCount in both
        // branches. Callers must therefore set liked and likeCount before calling, because nothing
        // here changes either field.
        if (liked) {
            likeIcon.setImageResource(R.drawable.like3);
            likeCountView.setText(String.valueOf(likeCount));
        } else {
            likeIcon.setImageResource(R.drawable.like);
            likeCountView.setText(String.valueOf(likeCount));
        }
    }

    /**
     * 点击事件
     */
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
     * 在对应的生命周期中做处理
     */
    @Override
    public final void onDestroy() {
        // Drops the parsed comment and releases the adapter before the base class runs its own
        // teardown; replyAdapter is null from here on.
        comment = null;
        replyAdapter.release();
        replyAdapter = null;
        super.onDestroy();
    }
}
