/*
 * Handles taps for several kinds of list row, with mode choosing the action: 0 deletes a sticker
 * and saves what remains, 1 selects a device card, 2 requests a daily-task reward, and any other
 * value toggles a like on a comment. onClick casts the stored owner and payload to the types its
 * mode expects, so a mismatched pairing fails with ClassCastException only when the row is tapped.
 * Network calls are only queued here, and their outcome is handled by the callbacks passed to
 * enqueue.
 */
package app.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.example.nn20.activity.CommentDetailActivity;
import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.eventbus.StickerDeleteEvent;
import com.example.nn20.model.DeviceItem;
import com.example.nn20.model.InteractionTaskItem;
import com.example.nn20.model.Sticker;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.CollectStikerRequest;
import com.example.nn20.network.model.DailyTasksRewardsRequest;
import com.example.nn20.network.model.PostCommentDetailResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

import app.collect.BadgeDeviceFragment;
import app.collect.BannerListenerAdapter;
import app.eventbus.EventBusHolder;
import app.callback2.CommentLikeCallback;
import app.callback2.HealthPermissionCallback;
import app.callback2.MultiTypeHolder;
import app.callback2.WifiDeviceAdapter;
import app.filter.StickerIdFilter;
import app.base.BaseAdapter2;
import state.StateSetParser;

public final class ActionClickListener implements View.OnClickListener {


    public final Object target;
    public final Object payload;
    /**
     * Captured when the listener is built; it is not updated if the row later moves.
     */
    public final int position;
    public final int mode;

    public ActionClickListener(Object owner, Object payload, int position, int type) {
        this.mode = type;
        this.target = owner;
        this.payload = payload;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                MultiTypeHolder holder = (MultiTypeHolder) this.target;
                Sticker item = (Sticker) this.payload;
                StickerAdapter owner = (StickerAdapter) holder.owner;

                // Nothing happens until the adapter has a stickerSelection, whose j and k fields
                // supply the list and adapter that the delete works on.
                if (owner.stickerSelection == null) {
                    break;
                }

                KLog.debug("点击删除，要删除的贴纸ID：" + item.getStickerIdentifier());
                // 如果删除的是当前选中的贴纸，需要重置选中状态
                if (position == owner.selectedIndex + 1) {
                    // position is compared with selectedIndex + 1. With selectedIndex 2, deleting
                    // row 3 sets it to -1 and repaints this holder's background. Once it is -1,
                    // row 0 would match, and this check keeps that row from resetting anything.
                    if (position != 0) {
                        KLog.debug("删除位置为选中位置，需要重置背景");
                        owner.selectedIndex = -1;
                        RelativeLayout bgLayout = (RelativeLayout) holder.tertiaryView;
                        bgLayout.setBackgroundResource(R.drawable.bg_sticker_list);
                    }
                }

                androidx.camera.camera2.interop.d_2 selection = owner.stickerSelection;
                String stickerId = item.getStickerIdentifier();
                List stickers = (List) selection.j;
                BaseAdapter2 stickerAdapter = (StickerAdapter) selection.k;
                if (!stickerId.isEmpty()) {
                    int size = stickers.size();
                    KLog.debug("删除开始，删除前数量：" + size);
                    // removeIf edits the selection's list in place, dropping every entry the
                    // StickerIdFilter matches for this id, so the saved copy and the adapter both
                    // see the shorter list.
                    stickers.removeIf(new StickerIdFilter(stickerId, 0));
                    // 保存时去掉第一项
                    ArrayList list = new ArrayList<>(stickers);
                    // The guard keeps remove(0) from throwing when the list is now empty; the
                    // empty copy is then saved as an empty JSON array.
                    if (!list.isEmpty()) {
                        list.remove(0);
                    }
                    MMKVUtils.putString("coverSaveData", new Gson().toJson(list));
                    // The adapter keeps the full list, first entry included, and the event then
                    // carries the removed id to subscribers.
                    stickerAdapter.setData(stickers);
                    EventBusHolder.getDefault().post(new StickerDeleteEvent(stickerId));
                    KLog.debug("删除完成，删除前数量：" + size + "，删除后数量：" + stickers.size());
                } else {
                    Toaster.show("没有选择要删除的贴纸");
                }

                break;
            }

            case 1: {
                DeviceCardAdapter owner = (DeviceCardAdapter) this.target;
                DeviceViewHolder holder = (DeviceViewHolder) this.payload;

                // 通知适配器点击了某个位置的卡片
                if (owner.listener != null) {
                    BannerListenerAdapter listenerAdapter = owner.listener;
                    // The fragment's device is picked by the holder's adapter position at click
                    // time, while selectedPosition below takes the stored position.
                    int pos = holder.getAdapterPosition();
                    BadgeDeviceFragment fragment = listenerAdapter.host;

                    KLog.printLog(2, "DeviceSelectionFragment", new Object[]{androidx.recyclerview.widget.AppHelpers.message(pos, "卡片点击: ")});

                    // 获取选中设备
                    fragment.selectedDevice = (DeviceItem) fragment.deviceItems.get(pos);

                    // 启用开始按钮
                    fragment.startButton.setEnabled(true);
                }


                // 更新适配器的选中位置
                int oldPos = owner.selectedPosition;
                // The old index is kept before it is overwritten so both rows can be notified: one
                // drops the selected style and the other gains it.
                owner.selectedPosition = position;

                // 通知适配器刷新视图以更新选中样式
                owner.notifyItemChanged(oldPos);
                owner.notifyItemChanged(owner.selectedPosition);
                break;
            }

            case 2: {
                TaskAdapter owner = (TaskAdapter) this.target;
                InteractionTaskItem item = (InteractionTaskItem) this.payload;
                WifiDeviceAdapter fragment = owner.wifiDeviceAdapter;

                // 仅处理可领取的任务
                if (fragment.itemListener != null && "claim".equals(item.getButtonType())) {
                    PollyWorkActivity activity = ((HealthPermissionCallback) fragment.itemListener).activity;

                    // The task is read again from the activity's own list at the stored position,
                    // and its buttonType must also be claim before anything is sent.
                    InteractionTaskItem task = (InteractionTaskItem) activity.interactionTaskItems.get(position);

                    KLog.debug("点击任务：" + task.getTaskName() + ", buttonType: " + task.getButtonType());
                    if ("claim".equals(task.getButtonType())) {
                        String dailyTaskId = task.getDailyTaskId();
                        // A null or empty dailyTaskId ends here with an error log and no request.
                        if (dailyTaskId != null && !dailyTaskId.isEmpty()) {
                            KLog.info("领取任务奖励: " + task.getTaskName() + ", taskId: " + dailyTaskId);

                            // Falls back to "1" when the key has never been stored.
                            String macAddress = MMKVUtils.getString("keySelectedDevicePetId", "1");

                            // 构造请求体
                            DailyTasksRewardsRequest request = new DailyTasksRewardsRequest(dailyTaskId, macAddress, "daily_task");

                            // 执行异步请求
                            final int taskPosition = position;
                            // Sent with the activity's httpToken; the reply goes to StateSetParser
                            // along with the activity, the row position and the value 5.
                            NetworkManager.getApiService().getDailyTasksRewards(activity.httpToken, request)
                                    .enqueue(new StateSetParser(activity, taskPosition, 5));
                        } else {
                            KLog.error("任务ID为空，无法领取");
                        }
                    }
                }
                break;
            }

            default: {
                CommentHolder owner = (CommentHolder) this.target;
                PostCommentDetailResponse.DataDTO.RecordsDTO item = (PostCommentDetailResponse.DataDTO.RecordsDTO) this.payload;
                CommentDetailActivity activity = owner.adapter.activity;


                if (activity != null) {
                    String token = MMKVUtils.getString("httpToken", "");

                    // 根据当前状态点赞或取消点赞
                    boolean isAddLikes = !item.getLike();
                    // The flag is the opposite of the current state: an unliked comment sends "1"
                    // with isAddLikes true, and a liked one sends "0" with isAddLikes false.
                    // Nothing changes locally before the reply.
                    String likes = "1";
                    if (!isAddLikes) {
                        likes = "0";
                    }

                    CollectStikerRequest request = new CollectStikerRequest(likes);
                    NetworkManager.getApiService().likeComment(token, item.getCommentId(), request)
                            .enqueue(new CommentLikeCallback(activity, item, isAddLikes, position));
                }
                break;
            }
        }
    }
}
