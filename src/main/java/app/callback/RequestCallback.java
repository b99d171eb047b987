/*
 * Keeps several unrelated modes in one class, chosen by the constructor and recorded in kind;
 * payload, target and collect mean something different in each mode. As a Retrofit Callback it
 * handles collect or like requests. It shows a toast on failure and schedules a delayed task on
 * the target screen. On a 200 code it updates the local like count or the matching list item. The
 * no-argument constructor instead makes payload a MutableScatterMap of state references and target
 * an ActionQueue; drainCallbacks runs and empties that queue, and commitTransaction copies each
 * recorded update into its reference and then drops the queue. Another constructor sets up a step
 * counter and keeps the given permission callback in payload.
 */
package app.callback;

import android.content.Context;
import android.util.Log;

import androidx.collection.MutableScatterMap;
import androidx.collection.ScatterMapKt;

import app.adapter.CoverAdapter;
import app.adapter.MultiTypeAdapter2;
import app.callback2.CommentDetailTask;
import app.callback2.HealthPermissionCallback;
import app.collect.CoverListFragment;
import app.collect.CoverRefreshTask;
import app.collect.StickerListFragment;
import app.collect.StickerRefreshTask;

import app.callback2.ErrorLogger;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.CommentDetailActivity;
import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.eventbus.StickerDataUpEvent;
import com.example.nn20.model.Sticker;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.CoverListResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import queue.ActionQueue;

import app.eventbus.EventBusHolder;

import app.base.BaseListFragment;

import kotlin.jvm.functions.Function0;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import state.StateManager;
import state.StateNode;
import state.StateRef;

public final class RequestCallback implements Callback {
    /**
     * Selects the branch in onFailure and onResponse: 17 is the artwork screen, 1 the comment
     * screen, 2 the cover list, and any other value the sticker list.
     */
    public final int kind;
    /**
     * Holds one value per mode: the item id String for list screens, the like count before the
     * request for the comment screen, the state map in queue mode, the permission callback for the
     * step counter, or null.
     */
    public final Object payload;
    /**
     * Holds the screen the response updates, or the ActionQueue or step counter, depending on the
     * constructor; it is cast without checks, so it must match kind.
     */
    public Object target;
    /**
     * For list and comment modes this is the requested collect or like state. In queue mode
     * drainCallbacks and commitTransaction clear it. For the step counter it is true when a sensor
     * mode other than 4 was selected.
     */
    public boolean collect;

    /**
     * kind picks cover (2) or sticker handling, and fragment must be the CoverListFragment or
     * StickerListFragment that branch casts to.
     */
    public RequestCallback(BaseListFragment fragment, String id, boolean collect, int kind) {
        this.kind = kind;
        target = fragment;
        payload = id;
        this.collect = collect;
    }

    /**
     * Clears the map in payload, then runs every queued action in insertion order and empties the
     * queue; payload must be a MutableScatterMap and target an ActionQueue.
     */
    public static final void drainCallbacks(RequestCallback callback) {
        ((MutableScatterMap) callback.payload).clear();
        int index = 0;
        // collect is reset before the actions run, so any action that reads it sees false.
        callback.collect = false;
        ActionQueue queue = (ActionQueue) callback.target;
        // size is read once, so actions appended while the loop runs are not invoked in this pass.
        int size = queue.size;
        if (size > 0) {
            Object[] items = queue.items;
            do {
                ((Function0) items[index]).invoke();
            } while (++index < size);
        }
        queue.clear();
    }

    /**
     * Each StateRef key in payload gets as current the StateNode stored for it in its record's
     * updates. Then the map, the collect flag and the action queue are reset without running the
     * queued actions, unlike drainCallbacks. A key with no recorded update goes to
     * ErrorLogger.fail.
     */
    public static final void commitTransaction(RequestCallback callback) {
        MutableScatterMap map = (MutableScatterMap) callback.payload;
        Object[] values = map.keys;
        long[] ctrl = map.metadata;
        // This is the index of the last metadata group; if the array has fewer than two entries,
        // no group is scanned and only the resets run.
        int last = ctrl.length - 2;
        if (last >= 0) {
            int slot = 0;
            // Scan each 8-slot group of control bytes and visit only the occupied slots.
            while (true) {
                long bits = ctrl[slot];
                if ((~bits << 7 & bits & 0x8080808080808080L) != -9187201950435737472L) {
                    // Gives 8 for every group before the last. When slot == last, ~0 >>> 31 is 1,
                    // so only 7 slots are read; for example, slot 0 with last 0 gives count 7.
                    int count = 8 - (~(slot - last) >>> 31);
                    for (int bit = 0; bit < count; bit++) {
                        // A low control byte under 128 marks an occupied slot; bits is shifted
                        // right by 8 after each slot, so the next slot's byte moves to the low
                        // end.
                        if ((0xffL & bits) < 128L) {
                            StateRef key = (StateRef) values[(slot << 3) + bit];
                            // Throws NullPointerException before the lookup if the slot holds
                            // null.
                            key.getClass();
                            StateNode node = (StateNode) ((MutableScatterMap) StateManager.recordOf(key).updates).get(key);
                            if (node == null) {
                                ErrorLogger.fail("committing a node that was not updated in the current transaction");
                                throw null;
                            }
                            key.current = node;
                        }
                        bits >>= 8;
                    }
                    // A group of fewer than 8 slots is the last group, so the scan ends here.
                    if (count != 8) {
                        break;
                    }
                }
                if (slot == last) {
                    break;
                }
                slot++;
            }
        }
        map.clear();
        callback.collect = false;
        ((ActionQueue) callback.target).clear();
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        // Every kind shows the throwable's text. Kinds 1, 2 and the default also post a task to
        // the target 100 ms later, with task arguments 1, 1 and 0; onResponse passes 0, 0 and 1.
        switch (kind) {
            case 17:
                Toaster.show(e.toString());
                return;
            case 1:
                {
                    Toaster.show(e.toString());
                    ((CommentDetailActivity) this.target).postDelayed(new CommentDetailTask(this, 1), 100L);
                    return;
                }
            case 2:
                {
                    Toaster.show(e.toString());
                    CoverListFragment fragment = (CoverListFragment) this.target;
                    fragment.loading = false;
                    fragment.postDelayed(new CoverRefreshTask(this, 1), 100L);
                    return;
                }
            default:
                {
                    Toaster.show(e.toString());
                    StickerListFragment fragment = (StickerListFragment) this.target;
                    fragment.loading = false;
                    fragment.postDelayed(new StickerRefreshTask(this, 0), 100L);
                    return;
                }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Kinds other than 17 post their delayed task before looking at the response, so it runs
        // whatever the outcome. Every branch shows the generic failure text for an unsuccessful or
        // empty response and the server message for a non-200 code.
        switch (this.kind) {
            case 17:
                {
                    ArtworkDetailActivity activity = (ArtworkDetailActivity) this.target;
                    // Only failures are reported here; a 200 code changes nothing on the screen.
                    if (!response.isSuccessful() || response.body() == null) {
                        Toaster.show(activity.getString(R.string.common_operation_fail));
                    } else if (((BaseResponse) response.body()).getCode() != 200) {
                        Toaster.show(((BaseResponse) response.body()).getMsg());
                    }
                    return;
                }
            case 1:
                {
                    // count is the like total captured when the request was built; it is not read
                    // again from the activity.
                    Integer count = (Integer) this.payload;
                    CommentDetailActivity activity = (CommentDetailActivity) this.target;
                    activity.postDelayed(new CommentDetailTask(this, 0), 100L);
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse result = (BaseResponse) response.body();
                        KLog.log("获取数据响应: " + result);
                        if (result.getCode() == 200) {
                            // The assignment stores the requested state in liked and also tests
                            // it. For example, count 5 becomes 6 when liking and 4 when unliking.
                            if (activity.liked = this.collect) {
                                activity.likeCount = count.intValue() + 1;
                            } else {
                                activity.likeCount = count.intValue() - 1;
                            }
                            activity.updateLikeView();
                        } else {
                            Toaster.show(result.getMsg());
                        }
                    } else {
                        Toaster.show(activity.getString(R.string.common_operation_fail));
                    }
                    return;
                }
            case 2:
                {
                    CoverListFragment fragment = (CoverListFragment) this.target;
                    int index = 0;
                    fragment.loading = false;
                    fragment.postDelayed(new CoverRefreshTask(this, 0), 100L);
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse result = (BaseResponse) response.body();
                        KLog.log("获取数据响应: " + result);
                        if (result.getCode() == 200) {
                            Toaster.show(fragment.getString(R.string.common_operation_succes));
                            // The refresh event is posted before the matching cover is updated;
                            // the sticker branch posts it after the update.
                            EventBusHolder.getInstance().post(new StickerDataUpEvent("", 1));
                            CoverAdapter adapter = fragment.adapter;
                            String id = (String) this.payload;
                            boolean collect = this.collect;
                            // Throws NullPointerException if the fragment has no adapter yet.
                            adapter.getClass();
                            // A null or empty id skips the search. Otherwise only the first cover
                            // with that id is updated and redrawn, and none is if no id matches.
                            if (id != null && !id.isEmpty()) {
                                for (; index < adapter.getDataCount(); index++) {
                                    CoverListResponse.DataDTO.RecordsDTO dto = (CoverListResponse.DataDTO.RecordsDTO) adapter.getItem(index);
                                    if (id.equals(dto.getCoverId())) {
                                        dto.setCollect(collect);
                                        adapter.notifyItemChanged(index);
                                        return;
                                    }
                                }
                                return;
                            }
                        } else {
                            Toaster.show(result.getMsg());
                        }
                    } else {
                        Toaster.show(fragment.getString(R.string.common_operation_fail));
                    }
                    return;
                }
            default:
                {
                    StickerListFragment fragment = (StickerListFragment) this.target;
                    int index = 0;
                    fragment.loading = false;
                    fragment.postDelayed(new StickerRefreshTask(this, 1), 100L);
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse result = (BaseResponse) response.body();
                        KLog.log("获取数据响应: " + result);
                        if (result.getCode() == 200) {
                            Toaster.show(fragment.getString(R.string.common_operation_succes));
                            MultiTypeAdapter2 adapter = fragment.adapter;
                            String id = (String) this.payload;
                            boolean collect = this.collect;
                            adapter.getClass();
                            if (id != null && !id.isEmpty()) {
                                for (; index < adapter.getDataCount(); index++) {
                                    Sticker sticker = (Sticker) adapter.getItem(index);
                                    if (id.equals(sticker.getStickerIdentifier())) {
                                        sticker.setCollect(collect);
                                        adapter.notifyItemChanged(index);
                                        // Uses break rather than return so that the event below is
                                        // still posted.
                                        break;
                                    }
                                }
                            }
                            EventBusHolder.getInstance().post(new StickerDataUpEvent("", 1));
                        } else {
                            Toaster.show(result.getMsg());
                        }
                    } else {
                        Toaster.show(fragment.getString(R.string.common_operation_fail));
                    }
                    return;
                }
        }
    }

    /**
     * Queue mode (kind 4) starts with an empty map sized for 6 entries and an action queue with 16
     * slots, for use with drainCallbacks and commitTransaction.
     */
    public RequestCallback() {
        kind = 4;
        long[] groups = ScatterMapKt.EmptyGroup;
        payload = new MutableScatterMap(6);
        target = new ActionQueue(new Function0[16]);
    }

    /**
     * Step-counter mode (kind 0): collect ends true only if the StepCounter was built and
     * selectSensor returned a value other than 4; modes 1 to 4 are logged by name. If the
     * StepCounter constructor throws, target stays null.
     */
    public RequestCallback(PollyWorkActivity activity, HealthPermissionCallback callback) {
        this.kind = 0;
        collect = false;
        Context applicationContext = activity.getApplicationContext();
        this.payload = callback;
        try {
            StepCounter counter = new StepCounter(applicationContext, new androidx.camera.core.impl.d_2(this, 21));
            target = counter;
            int mode = counter.selectSensor();
            collect = mode != 4;
            Log.i("UnifiedStepManager", "本地传感器初始化成功: ".concat(mode != 1 ? mode != 2 ? mode != 3 ? mode != 4 ? "null" : "UNSUPPORTED" : "ACCELEROMETER_SOFTWARE" : "STEP_DETECTOR" : "STEP_COUNTER"));
        } catch (Exception e) {
            Log.e("UnifiedStepManager", "本地传感器初始化失败: " + e.getMessage());
            collect = false;
        }
    }

    /** Kind 17: a comment's like on the artwork screen (the row has already been redrawn). */
    public RequestCallback(ArtworkDetailActivity activity, int kind) {
        this.kind = kind;
        this.target = activity;
        this.payload = null;
    }

    /**
     * kind 1: collect is the like state being requested and count is the like total before it,
     * which onResponse moves by one.
     */
    public RequestCallback(CommentDetailActivity activity, boolean collect, Integer count) {
        kind = 1;
        this.target = activity;
        this.collect = collect;
        this.payload = count;
    }
}
