/*
 * Routes a tap on a list item to one handler chosen by an integer action code, which is set when
 * the listener is built together with the owning adapter, holder or presenter and the row's model.
 * onClick casts both objects to the types that code expects and reaches the activity or fragment
 * behind them. It then sends a request through NetworkManager's API service with a callback,
 * starts another screen, or opens a dialog or popup. Most requests read the login token and ids
 * from MMKV storage at click time. The four collection branches share one pattern: a mode flag on
 * the adapter that disables taps, a per-fragment loading flag that blocks repeat requests, then an
 * asynchronous call whose callback receives the fragment and the item id.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.impl.d_2;

import com.example.nn20.activity.AiMyCreationActivity;
import com.example.nn20.activity.CommentDetailActivity;
import com.example.nn20.activity.GalleryActivity;
import com.example.nn20.activity.GameDetailActivity;
import com.example.nn20.activity.GameRecordActivity;
import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.activity.OtherDynamicActivity;
import com.example.nn20.activity.PollyShopActivity;
import com.example.nn20.activity.PublishActivity;
import com.example.nn20.model.GameRecordBean;
import com.example.nn20.model.Sticker;
import com.example.nn20.model.StoryCard;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.CollectStikerListResponse;
import com.example.nn20.network.model.CollectStikerRequest;
import com.example.nn20.network.model.CoverCollectListResponse;
import com.example.nn20.network.model.CoverListResponse;
import com.example.nn20.network.model.FollowRequest;
import com.example.nn20.network.model.GameStoryResponse;
import com.example.nn20.network.model.MallPayRequest;
import com.example.nn20.network.model.MallQueryResponse;
import com.example.nn20.network.model.MallUploadDeviceRequest;
import com.example.nn20.network.model.MyCreationListResponse;
import com.example.nn20.network.model.MyFriendsRelationResponse;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.network.model.PostCommentDetailResponse;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.Iterator;

import app.adapter.CommentHolder;
import app.adapter.ContentAdapter;
import app.adapter.CoverAdapter;
import app.adapter.CoverCollectHolder;
import app.adapter.CoverHolder;
import app.adapter.FollowViewHolder;
import app.adapter.FollowViewHolder2;
import app.adapter.GridItemAdapter;
import app.adapter.GridListAdapter;
import app.adapter.MultiTypeAdapter2;
import app.adapter.MyCreationHolder;
import app.adapter.MyCreationPresenter;
import app.adapter.ProductViewHolder;
import app.adapter.ShopItemViewHolder;
import app.adapter.StickerLibraryViewHolder;

import app.recycler.BaseViewHolder;

import app.callback.RequestCallback;
import app.callback2.CommentReplyConfirmListener2;
import app.callback2.MomentsAdapter;
import app.callback2.MomentsAdapter2;
import app.callback2.MomentsPostCallback;
import app.callback2.MultiCallback;
import app.callback2.MultiTypeHolder;
import app.callback2.PostDetailsCallback;
import app.callback2.StoryPopupView;
import app.callback3.SharedCallback;
import app.events.Clock;

import app.collect.CoverCollectFragment;
import app.collect.CoverListFragment;
import app.collect.FollowCallback;
import app.collect.FollowCallback2;
import app.collect.FollowListFragment;
import app.collect.FollowListFragment2;
import app.collect.StickerCollectFragment;
import app.collect.StickerListFragment;

import app.request.CollectRequestCallback;

/**
 * 按 action 分发的列表条目点击监听器，target 与 data 的具体类型由 action 决定。
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Object whose type depends on action: an adapter, view holder or presenter whose fields lead
     * to the activity or fragment that does the work. A type that does not match the action causes
     * a ClassCastException in onClick.
     */
    public final Object target;
    /**
     * Row model for the clicked item, also cast by action: for example a post record for 1 and 2,
     * a relation record for 3 and 6, a Sticker for 12, or a StoryCard for the default branch.
     */
    public final Object data;
    /**
     * Selects the switch branch in onClick; any value outside 0 to 13 falls to the default
     * story-card branch.
     */
    public final int action;

    /**
     * Stores the three values unchanged; nothing checks that the types of target and data fit the
     * action.
     */
    public ActionClickListener(Object target, Object data, int action) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    /**
     * Each branch casts target and data, reads what it needs through their fields, and then sends
     * a request, starts a screen or shows a dialog. When a null or mode check fails, the branch
     * reaches break with no effect.
     */
    @Override
    public final void onClick(View v) {
        Object tgt = target;
        Object extra = data;
        switch (action) {
            // Action 0 hands the whole click, including the view, to
            // StickerItemHandler.handleClick.
            case 0x00: StickerItemHandler.handleClick((StickerItemHandler) tgt, (StickerItem) extra, v); break;
            case 0x01: {
                MomentsAdapter2 momentsAdapter2 = (MomentsAdapter2) tgt;
                OthersInfoDetailResponse.DataDTO.RecordsDTO records = (OthersInfoDetailResponse.DataDTO.RecordsDTO) extra;
                // The post detail request is sent for the activity held by the adapter;
                // MomentsPostCallback receives that activity and the current user id to handle the
                // response.
                MomentsActivity momentsActivity = momentsAdapter2.activity;
                String postId = records.getPostId();
                int i0 = MomentsActivity.DEFAULT_INT;
                KLog.log("帖子详情，查询的帖子id：" + postId);
                // The token defaults to an empty string and the user id to "0" when nothing is
                // stored, so the request is still sent in that case.
                String string2 = MMKVUtils.getString("httpToken", "");
                String string3 = MMKVUtils.getString("keyUserId", "0");
                NetworkManager.getApiService().getPostDetail(string2, postId).enqueue(new MomentsPostCallback(momentsActivity, string3));
            }
            break;
            case 0x02: {
                MomentsAdapter momentsAdapter = (MomentsAdapter) tgt;
                OthersInfoDetailResponse.DataDTO.RecordsDTO records2 = (OthersInfoDetailResponse.DataDTO.RecordsDTO) extra;
                // This is the same post detail request as action 1, but for the adapter that
                // belongs to OtherDynamicActivity, with PostDetailsCallback handling the response.
                OtherDynamicActivity otherDynamicActivity = momentsAdapter.activity;
                String postId2 = records2.getPostId();
                int i = OtherDynamicActivity.defaultPageSize;
                KLog.log("帖子详情，查询的帖子id：" + postId2);
                String string4 = MMKVUtils.getString("httpToken", "");
                String string5 = MMKVUtils.getString("keyUserId", "0");
                NetworkManager.getApiService().getPostDetail(string4, postId2).enqueue(new PostDetailsCallback(otherDynamicActivity, string5));
            }
            break;
            case 0x03: {
                FollowViewHolder followViewHolder = (FollowViewHolder) tgt;
                MyFriendsRelationResponse.DataDTO.RecordsDTO records3 = (MyFriendsRelationResponse.DataDTO.RecordsDTO) extra;
                MultiCallback multiCallback = followViewHolder.adapter.listener;
                // Without a listener on the adapter, the tap does nothing.
                if (multiCallback != null) {
                    // These three text views are passed to FollowCallback2 together with the
                    // record and the uploaded value.
                    TextView textView3 = followViewHolder.statusButton;
                    TextView textView4 = followViewHolder.mutualBadge;
                    TextView textView5 = followViewHolder.fanCountText;
                    FollowListFragment2 followListFragment = (FollowListFragment2) multiCallback.target;
                    int i2 = FollowListFragment2.defaultType;
                    String string6 = MMKVUtils.getString("httpToken", "");
                    String relation = records3.getRelation();

                    // 只有对方是粉丝时上传 "1"（回关），其余情况上传 "0"
                    boolean equals = relation.equals("mutual");
                    String str2 = "0";
                    // z starts true and each branch below clears it, so it stays true only when
                    // relation is exactly "fan". A null relation throws NullPointerException at
                    // the first equals.
                    boolean z = true;
                    if (equals) {
                        z = false;
                    } else if (relation.equals("follow")) {
                        z = false;
                    } else if (!relation.equals("fan")) {
                        z = false;
                    }
                    if (z) {
                        str2 = "1";
                    }
                    // Example: relation "fan" sends FollowRequest("1", userId), while "mutual",
                    // "follow" or any other string sends FollowRequest("0", userId).
                    NetworkManager.getApiService().follow(string6, new FollowRequest(str2, records3.getUserId())).enqueue(new FollowCallback2(followListFragment, str2, textView5, records3, textView3, textView4));
                }
            }
            break;
            case 0x04: {
                CoverHolder coverHolder = (CoverHolder) tgt;
                CoverListResponse.DataDTO.RecordsDTO records4 = (CoverListResponse.DataDTO.RecordsDTO) extra;
                CoverAdapter coverAdapter = coverHolder.adapter;
                // When selectionMode is on, the tap is ignored here; only outside that mode does
                // it toggle the cover's collection state.
                boolean z2 = coverAdapter.selectionMode;
                if (!z2) {
                    MultiCallback multiCallback2 = coverAdapter.listener;
                    if (multiCallback2 != null) {
                        String coverId = records4.getCoverId();
                        boolean collect = records4.getCollect();
                        // The request always asks for the opposite of the current state. Collect
                        // true gives newCollect false and upload value "0"; collect false gives
                        // true and "1".
                        boolean newCollect = !collect;
                        String str3 = "0";
                        if (true ^ collect) {
                            str3 = "1";
                        }
                        CoverListFragment coverListFragment = (CoverListFragment) multiCallback2.target;
                        StringBuilder sb4 = new StringBuilder("点击了图片：");
                        sb4.append(coverId);
                        sb4.append("  收藏：");
                        sb4.append(newCollect);
                        sb4.append("  类型：");
                        int i3 = CoverListFragment.initialValue;
                        sb4.append(0x0 + 0);
                        KLog.log(sb4.toString());
                        // The loading flag blocks a second request while it is set. This method
                        // sets it and never clears it, so later taps are only logged until
                        // something else resets it.
                        if (coverListFragment.loading) {
                            KLog.log("正在加载中，跳过重复请求");
                        } else {
                            coverListFragment.loading = true;
                            coverListFragment.showLoading();
                            String string7 = MMKVUtils.getString("httpToken", "");
                            StringBuilder sb5 = new StringBuilder("收藏贴纸,贴纸id：");
                            sb5.append(coverId);
                            sb5.append("  是否收藏");
                            sb5.append(newCollect);
                            sb5.append("  是否收藏-上传值");
                            sb5.append(str3);
                            KLog.log(sb5.toString());
                            // RequestCallback gets the fragment, the cover id, the new state and
                            // the constant 2; action 12 uses the same callback with 3 for
                            // stickers.
                            NetworkManager.getApiService().collectCovers(string7, coverId, new CollectStikerRequest(str3)).enqueue(new RequestCallback(coverListFragment, coverId, newCollect, 2));
                            return;
                        }
                    }
                }
            }
            break;
            case 0x05: {
                CoverCollectHolder coverCollectHolder = (CoverCollectHolder) tgt;
                CoverCollectListResponse.DataDTO.RecordsDTO records5 = (CoverCollectListResponse.DataDTO.RecordsDTO) extra;
                GridItemAdapter gridItemAdapter = coverCollectHolder.adapter;
                // When showCheck is true, taps are ignored in this list.
                boolean z3 = gridItemAdapter.showCheck;
                if (!z3) {
                    MultiCallback multiCallback3 = gridItemAdapter.dataSource;
                    if (multiCallback3 != null) {
                        String coverId2 = records5.getCoverId();
                        CoverCollectFragment coverCollectFragment = (CoverCollectFragment) multiCallback3.target;
                        StringBuilder sb6 = new StringBuilder("点击了图片：");
                        sb6.append(coverId2);
                        sb6.append("  类型：");
                        int i4 = CoverCollectFragment.INITIAL_VALUE;
                        sb6.append(0x0 + 0);
                        KLog.log(sb6.toString());
                        if (coverCollectFragment.loading) {
                            KLog.log("正在加载中，跳过重复请求");
                        } else {
                            coverCollectFragment.loading = true;
                            coverCollectFragment.showLoading();
                            String string8 = MMKVUtils.getString("httpToken", "");
                            StringBuilder sb7 = new StringBuilder("收藏贴纸,贴纸id：");
                            sb7.append(coverId2);
                            sb7.append("  是否收藏");
                            sb7.append(z3);
                            sb7.append("  是否收藏-上传值");
                            sb7.append("0");
                            KLog.log(sb7.toString());
                            // A tap in the collected list always uploads "0", the value action 4
                            // sends when the new state is not collected. CollectRequestCallback
                            // gets the fragment, the cover id and 10.
                            NetworkManager.getApiService().collectCovers(string8, coverId2, new CollectStikerRequest("0")).enqueue(new CollectRequestCallback(coverCollectFragment, coverId2, 10));
                            return;
                        }
                    }
                }
            }
            break;
            case 0x06: {
                FollowViewHolder2 followViewHolder2 = (FollowViewHolder2) tgt;
                MyFriendsRelationResponse.DataDTO.RecordsDTO records6 = (MyFriendsRelationResponse.DataDTO.RecordsDTO) extra;
                // This is the same follow flow as action 3, but for FollowViewHolder2 and
                // FollowListFragment.
                MultiCallback multiCallback4 = followViewHolder2.adapter.listener;
                if (multiCallback4 != null) {
                    TextView textView6 = followViewHolder2.fansStatusView;
                    TextView textView7 = followViewHolder2.mutualView;
                    FollowListFragment followListFragment2 = (FollowListFragment) multiCallback4.target;
                    int i5 = FollowListFragment.STATE_INIT;
                    String string9 = MMKVUtils.getString("httpToken", "");
                    String relation2 = records6.getRelation();

                    // 只有对方是粉丝时上传 "1"（回关），其余情况上传 "0"
                    boolean equals2 = relation2.equals("mutual");
                    String str4 = "0";
                    // As in action 3, z survives only for relation "fan", so only that case
                    // uploads "1".
                    boolean z4 = true;
                    if (equals2) {
                        z4 = false;
                    } else if (relation2.equals("follow")) {
                        z4 = false;
                    } else if (!relation2.equals("fan")) {
                        z4 = false;
                    }
                    if (z4) {
                        str4 = "1";
                    }
                    // Unlike action 3, FollowCallback receives the original relation string rather
                    // than the uploaded value, and two text views instead of three.
                    NetworkManager.getApiService().follow(string9, new FollowRequest(str4, records6.getUserId())).enqueue(new FollowCallback(followListFragment2, relation2, records6, textView6, textView7));
                }
            }
            break;
            case 0x07: {
                ContentAdapter contentAdapter = (ContentAdapter) tgt;
                GameRecordBean gameRecordBean = (GameRecordBean) extra;
                // The adapter's activity is cast to GameRecordActivity; when it is null, no screen
                // opens.
                Context context = (GameRecordActivity) contentAdapter.activity;
                if (context != null) {
                    String c = gameRecordBean.getTitle();
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    // Only the record's title is passed to GameDetailActivity, under the "title"
                    // extra.
                    intent.putExtra("title", c);
                    context.startActivity(intent);
                }
            }
            break;
            case 0x08: {
                MyCreationPresenter myCreationPresenter = (MyCreationPresenter) tgt;
                MyCreationListResponse.DataDTO.RecordsDTO records7 = (MyCreationListResponse.DataDTO.RecordsDTO) extra;
                MyCreationHolder myCreationHolder = myCreationPresenter.adapter;
                // Nothing happens when the holder has no listener.
                if (myCreationHolder.listener != null) {
                    KLog.log("单击");
                    d_2 clickCallback = myCreationHolder.listener;
                    String url = records7.getUrl();
                    AiMyCreationActivity aiMyCreationActivity = (AiMyCreationActivity) clickCallback.j;
                    int i6 = AiMyCreationActivity.DEFAULT_FLAG;
                    StringBuilder sb9 = new StringBuilder("点击了图片：");
                    sb9.append(url);
                    sb9.append("  类型：");
                    sb9.append(0x0 + 0);
                    KLog.log(sb9.toString());
                    // 8 is View.GONE, so publishing opens only while the bottom layout is hidden.
                    // PublishActivity gets the image url, 1 and null.
                    if (aiMyCreationActivity.bottomLayout.getVisibility() == 8) {
                        PublishActivity.launch(aiMyCreationActivity, url, 1, null);
                    }
                }
            }
            break;
            case 0x09: {
                ProductViewHolder productViewHolder = (ProductViewHolder) tgt;
                MallQueryResponse.DataDTO.RecordsDTO records8 = (MallQueryResponse.DataDTO.RecordsDTO) extra;
                MultiCallback multiCallback5 = productViewHolder.adapter.listener;
                if (multiCallback5 != null) {
                    PollyShopActivity pollyShopActivity = (PollyShopActivity) multiCallback5.target;
                    int i7 = PollyShopActivity.DEFAULT_TAB;
                    StringBuilder sb10 = new StringBuilder("使用物品：");
                    sb10.append(records8.getProductName());
                    KLog.log(sb10.toString());
                    String id = records8.getId();
                    // The selected pet id falls back to "1" when none is stored. The token here
                    // comes from the activity, not from MMKV as in the other request branches.
                    String string10 = MMKVUtils.getString("keySelectedDevicePetId", "1");
                    // SharedCallback receives the activity and 22 to handle the use-product
                    // response.
                    NetworkManager.getApiService().mallUseProduct(pollyShopActivity.token, new MallUploadDeviceRequest(id, string10)).enqueue(new SharedCallback(pollyShopActivity, 22));
                }
            }
            break;
            case 0x0a: {
                ShopItemViewHolder shopItemViewHolder = (ShopItemViewHolder) tgt;
                MallQueryResponse.DataDTO.RecordsDTO records9 = (MallQueryResponse.DataDTO.RecordsDTO) extra;
                MultiCallback multiCallback6 = shopItemViewHolder.adapter.listener;
                if (multiCallback6 != null) {
                    PollyShopActivity pollyShopActivity2 = (PollyShopActivity) multiCallback6.target;
                    int i9 = PollyShopActivity.DEFAULT_TAB;
                    StringBuilder sb11 = new StringBuilder("购买商品：");
                    sb11.append(records9.getProductName());
                    KLog.log(sb11.toString());
                    // The purchase request carries null as its first value, then the product id
                    // and the selected pet id (default "1"); Clock receives the activity and 20.
                    NetworkManager.getApiService().buyProduct(pollyShopActivity2.token, new MallPayRequest(null, records9.getId(), MMKVUtils.getString("keySelectedDevicePetId", "1"))).enqueue(new Clock(pollyShopActivity2, 20));
                }
            }
            break;
            case 0x0b: {
                CommentHolder commentHolder = (CommentHolder) tgt;
                PostCommentDetailResponse.DataDTO.RecordsDTO records10 = (PostCommentDetailResponse.DataDTO.RecordsDTO) extra;
                CommentDetailActivity commentDetailActivity = commentHolder.adapter.activity;
                // A holder whose adapter has no activity ignores the tap.
                if (commentDetailActivity != null) {
                    StringBuilder sb12 = new StringBuilder("原始信息：");
                    sb12.append(GsonSingleton.toJson2(records10));
                    KLog.log(sb12.toString());
                    // getAuthorInfo() must return non-null, because its nickname and user id are
                    // read without a check.
                    String nickname = records10.getAuthorInfo().getNickname();
                    StringBuilder sb13 = new StringBuilder("顶层用户昵称：");
                    sb13.append(commentDetailActivity.authorNickname);
                    sb13.append(" ,点击用户昵称：");
                    sb13.append(nickname);
                    KLog.log(sb13.toString());
                    // The dialog shows a quote built as nickname + ": " + text, for example "nick:
                    // hello", and targets the author's user id. CommentReplyConfirmListener2 gets
                    // the activity, the nickname and the record.
                    CommentDetailActivity.showCommentDialog(commentDetailActivity, nickname + ": " + records10.getText(), records10.getAuthorInfo().getUserId(), new CommentReplyConfirmListener2(commentDetailActivity, nickname, records10));
                }
            }
            break;
            case 0x0c: {
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder) tgt;
                Sticker sticker = (Sticker) extra;
                MultiTypeAdapter2 multiTypeAdapter2 = (MultiTypeAdapter2) multiTypeHolder.owner;
                // When enabled is true, the tap is blocked, in the same way selectionMode blocks
                // it in action 4.
                boolean z5 = multiTypeAdapter2.enabled;
                if (!z5) {
                    MultiCallback multiCallback7 = (MultiCallback) multiTypeAdapter2.popup;
                    if (multiCallback7 != null) {
                        String stickerIdentifier = sticker.getStickerIdentifier();
                        boolean collect2 = sticker.getCollect();
                        // This is the same toggle as action 4: collect true uploads "0" with
                        // newCollect false, and collect false uploads "1" with true.
                        boolean newCollect2 = !collect2;
                        String str5 = "0";
                        if (true ^ collect2) {
                            str5 = "1";
                        }
                        StickerListFragment stickerListFragment = (StickerListFragment) multiCallback7.target;
                        StringBuilder sb14 = new StringBuilder("点击了图片：");
                        sb14.append(stickerIdentifier);
                        sb14.append("  类型：");
                        int i10 = StickerListFragment.initialValue;
                        sb14.append(0x0 + 0);
                        KLog.log(sb14.toString());
                        // StickerListFragment has its own loading flag, with the same set-and-skip
                        // guard as action 4.
                        if (stickerListFragment.loading) {
                            KLog.log("正在加载中，跳过重复请求");
                        } else {
                            stickerListFragment.loading = true;
                            stickerListFragment.showLoading();
                            String string11 = MMKVUtils.getString("httpToken", "");
                            StringBuilder sb15 = new StringBuilder("收藏贴纸,贴纸id：");
                            sb15.append(stickerIdentifier);
                            sb15.append("  是否收藏");
                            sb15.append(newCollect2);
                            sb15.append("  是否收藏-上传值");
                            sb15.append(str5);
                            KLog.log(sb15.toString());
                            // Stickers go to collectStickers instead of collectCovers, and the
                            // callback constant is 3.
                            NetworkManager.getApiService().collectStickers(string11, stickerIdentifier, new CollectStikerRequest(str5)).enqueue(new RequestCallback(stickerListFragment, stickerIdentifier, newCollect2, 3));
                            return;
                        }
                    }
                }
            }
            break;
            case 0x0d: {
                StickerLibraryViewHolder stickerLibraryViewHolder = (StickerLibraryViewHolder) tgt;
                CollectStikerListResponse.DataDTO.RecordsDTO records11 = (CollectStikerListResponse.DataDTO.RecordsDTO) extra;
                GridListAdapter gridListAdapter = stickerLibraryViewHolder.adapter;
                // Select mode ignores the tap; otherwise this branch mirrors action 5 for
                // collected stickers.
                boolean z6 = gridListAdapter.isSelectMode;
                if (!z6) {
                    MultiCallback multiCallback8 = gridListAdapter.listener;
                    if (multiCallback8 != null) {
                        String stikerId = records11.getStikerId();
                        StickerCollectFragment stickerCollectFragment = (StickerCollectFragment) multiCallback8.target;
                        StringBuilder sb16 = new StringBuilder("点击了图片：");
                        sb16.append(stikerId);
                        sb16.append("  类型：");
                        int i11 = StickerCollectFragment.INITIAL_VALUE;
                        sb16.append(0x0 + 0);
                        KLog.log(sb16.toString());
                        if (stickerCollectFragment.loading) {
                            KLog.log("正在加载中，跳过重复请求");
                        } else {
                            stickerCollectFragment.loading = true;
                            stickerCollectFragment.showLoading();
                            String string12 = MMKVUtils.getString("httpToken", "");
                            StringBuilder sb17 = new StringBuilder("收藏贴纸,贴纸id：");
                            sb17.append(stikerId);
                            sb17.append("  是否收藏");
                            sb17.append(z6);
                            sb17.append("  是否收藏-上传值");
                            sb17.append("0");
                            KLog.log(sb17.toString());
                            // It always uploads "0", as action 5 does; CollectRequestCallback gets
                            // 11 here instead of 10.
                            NetworkManager.getApiService().collectStickers(string12, stikerId, new CollectStikerRequest("0")).enqueue(new CollectRequestCallback(stickerCollectFragment, stikerId, 11));
                            return;
                        }
                    }
                }
            }
            break;
            default: {
                // Reached for every action outside 0 to 13, including the 14 set by the StoryCard
                // constructor.
                ContentAdapter contentAdapter2 = (ContentAdapter) tgt;
                StoryCard storyCard = (StoryCard) extra;
                MultiCallback multiCallback9 = (MultiCallback) contentAdapter2.activity;
                if (multiCallback9 != null) {
                    GalleryActivity galleryActivity = (GalleryActivity) multiCallback9.target;
                    int i12 = GalleryActivity.DEFAULT_VALUE;
                    // A locked card only shows a toast with its unlock level; for example, level 5
                    // gives "需要 5 级解锁", and no popup opens.
                    if (storyCard.getIsLocked()) {
                        Toaster.show("需要 " + storyCard.getUnlockLevel() + " 级解锁");
                    } else {
                        GameStoryResponse.DataDTO.StorysDTO storysDTO = null;
                        String str6 = storyCard.getId();
                        // A linear search finds the first story whose id equals the card id. If
                        // gameList is null or no id matches, storysDTO stays null and the popup is
                        // built with null. A list entry with a null id throws
                        // NullPointerException.
                        ArrayList arrayList = galleryActivity.gameList;
                        if (arrayList != null) {
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                GameStoryResponse.DataDTO.StorysDTO storysDTO2 = (GameStoryResponse.DataDTO.StorysDTO) it.next();
                                if (storysDTO2.getId().equals(str6)) {
                                    storysDTO = storysDTO2;
                                    break;
                                }
                            }
                        }
                        XPopup.Builder builder = new XPopup.Builder(galleryActivity);
                        // The popup cannot be closed by the back key or an outside touch, and it
                        // is destroyed once dismissed; the activity is passed twice to
                        // StoryPopupView.
                        builder.dismissOnBackPressed(Boolean.FALSE).dismissOnTouchOutside(Boolean.FALSE).isDestroyOnDismiss(true)
                                .asCustom(new StoryPopupView(galleryActivity, galleryActivity, storyCard, storysDTO)).show();
                    }
                }
            }
            break;
        }
    }

    /**
     * Sets action to 14 whatever action argument is given. No case label matches 14, so onClick
     * always takes the default story-card branch.
     */
    public ActionClickListener(ContentAdapter target, StoryCard data, int action) {
        // 该入口固定走故事卡片分支
        this.action = 14;
        this.target = target;
        this.data = data;
    }

    /**
     * The position argument is not kept, so the result matches the three-argument constructor with
     * the same target, data and action.
     */
    public ActionClickListener(BaseViewHolder target, int position, MallQueryResponse.DataDTO.RecordsDTO data, int action) {
        this.action = action;
        this.target = target;
        this.data = data;
    }
}
