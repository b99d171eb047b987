/*
 * Runs service connection work as numbered messages on one Looper, and all cases share the
 * connections map of ConnectTimeoutTask objects keyed by request identifier. A connect request (3)
 * reuses or creates the task for its identifier. It runs the callback at once if the task's binder
 * is alive; otherwise it queues the callback and starts connecting. Message 1 replays registered
 * listeners and drains that queue, message 2 reconnects while listeners remain, and message 6 is a
 * 15-second idle check that disconnects a task with nothing queued and no listeners.
 */
package app.connection;

import app.dispatch.ConnectCallback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.wifitransfer.manager.SessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.callback2.ErrorLogger;
import app.friends.FriendsListFragment;
import app.listeners.ListenerCallback;

// 统一服务连接管理器
public final class ConnectionManager implements Handler.Callback {

    public final Context context;

    /**
     * Built on the given looper with this manager as its callback, so every case below runs on
     * that looper's thread, one message at a time.
     */
    public final Handler handler;

    /**
     * 存储所有活动连接任务
     * Key: 服务标识
     */
    public final HashMap<String, ConnectTimeoutTask> connections = new HashMap<>();

    public ConnectionManager(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper, this); // 将 this 作为 Callback
    }

    /**
     * Known cases return true, except 4 and 5, which throw instead; any other number is logged and
     * returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 若仍有已注册的监听器，则重新连接服务
            case 2: {
                ConnectTimeoutTask connectTimeoutTask = (ConnectTimeoutTask) msg.obj;
                ConnectCallback connectCallback = connectTimeoutTask.request;
                // With no listeners the lost connection stays down, and reconnectCount counts only
                // reconnects that actually start.
                if (connectTimeoutTask.listeners.isEmpty()) {
                    connectCallback.getClass();
                    FriendsListFragment.log("ServiceConnection", "No listeners registered, service HealthData is not automatically reconnected.");
                    return true;
                }
                connectTimeoutTask.reconnectCount++;

                connectCallback.getClass();
                FriendsListFragment.log("ServiceConnection", "Listeners for service HealthData are registered, reconnecting.");
                connectTimeoutTask.connect();
                return true;
            }
            //进行连接
            case 3: {
                ConnectionCallback pendingCallback = (ConnectionCallback) msg.obj;
                ConnectCallback connectCallback = pendingCallback.getRequest();
                String identifier = connectCallback.getIdentifier();

                // Only the first request for an identifier creates a task; later requests share
                // its binder and its queue.
                ConnectTimeoutTask connectTimeoutTask = connections.get(identifier);

                if (connectTimeoutTask == null) {
                    SessionHelper sessionHelper = new SessionHelper((byte) 0, 4);
                    connectTimeoutTask = new ConnectTimeoutTask(context, connectCallback, sessionHelper, this);
                    connections.put(identifier, connectTimeoutTask);
                }

                IBinder service = connectTimeoutTask.binder;
                // A null or dead binder means the callback cannot run yet, so it waits in
                // pendingCallbacks, which message 1 drains.
                if (service != null && service.isBinderAlive()) {
                    connectTimeoutTask.execute(pendingCallback);
                } else {
                    connectTimeoutTask.pendingCallbacks.add(pendingCallback);
                    connectTimeoutTask.connect();
                }

                // 重置该连接的“无客户端”销毁计时器，表示它现在有活动了。
                handler.removeMessages(6, connectTimeoutTask);
                // Removing before sending keeps one idle check per task, so each request pushes it
                // back: requests at 0 s and 10 s leave a single check due at 25 s.
                handler.sendMessageDelayed(
                        handler.obtainMessage(6, connectTimeoutTask),
                        15000L
                );

                return true;
            }

            case 4:
                throw ErrorLogger.newError(msg.obj);

            case 5:
                throw ErrorLogger.newError(msg.obj);

            // 没有待处理的连接消息且没有回调和监听器时释放连接，否则继续计时
            case 6: {
                ConnectTimeoutTask connectTimeoutTask = (ConnectTimeoutTask) msg.obj;
                // While any 3, 4 or 5 message is queued, this check does nothing and is not
                // re-armed here; the next connect request arms a new one.
                if (!handler.hasMessages(3) &&
                        !handler.hasMessages(4) &&
                        !handler.hasMessages(5)) {
                    // A task is disconnected only when both its queue and its listener map are
                    // empty; otherwise the check repeats in 15 seconds.
                    if (connectTimeoutTask.pendingCallbacks.isEmpty() && connectTimeoutTask.listeners.isEmpty()) {
                        connectTimeoutTask.disconnect();
                    } else {
                        handler.removeMessages(6, connectTimeoutTask);
                        handler.sendMessageDelayed(
                                handler.obtainMessage(6, connectTimeoutTask),
                                15000L
                        );
                    }
                }
                return true;
            }

            // 重新注册监听器并处理排队的回调
            case 1: {
                ConnectTimeoutTask connectTimeoutTask = (ConnectTimeoutTask) msg.obj;
                HashMap hashMap = connectTimeoutTask.listeners;
                ConcurrentLinkedQueue concurrentLinkedQueue = connectTimeoutTask.pendingCallbacks;

                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    FriendsListFragment.log("ServiceConnection", "Re-registering listener: " + entry.getKey());
                    connectTimeoutTask.execute((ConnectionCallback) entry.getValue());
                }

                concurrentLinkedQueue.add((ListenerCallback) connectTimeoutTask.request.listenerCallback);

                // 使用拷贝遍历，避免迭代期间队列被修改
                for (Object item : new ArrayList<>(concurrentLinkedQueue)) {
                    ConnectionCallback pendingCallback = (ConnectionCallback) item;
                    // 只处理仍能从队列中移除的回调，防止重复执行
                    if (concurrentLinkedQueue.remove(pendingCallback)) {
                        connectTimeoutTask.execute(pendingCallback);
                    }
                }

                // 重新安排闲置销毁检查
                handler.removeMessages(6, connectTimeoutTask);
                handler.sendMessageDelayed(
                        handler.obtainMessage(6, connectTimeoutTask),
                        15000L
                );

                return true;
            }
        }

        Log.e("ConnectionManager", "Received unknown message: " + msg.what);
        return false;
    }


}
