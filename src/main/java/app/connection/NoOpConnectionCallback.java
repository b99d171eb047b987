/*
 * Holds a request and ignores every connection event; withPolicy hands back the same instance, so
 * no policy is ever attached.
 */
package app.connection;

import app.dispatch.ConnectCallback;

import android.os.IBinder;
import android.os.RemoteException;

import com.example.wifitransfer.manager.SessionHelper;

import java.util.Objects;

public class NoOpConnectionCallback implements ConnectionCallback {

    public final ConnectCallback request;

    public NoOpConnectionCallback(ConnectCallback request) {
        // A null request fails here, so getRequest never returns null.
        Objects.requireNonNull(request);
        this.request = request;
    }

    @Override
    public final ConnectCallback getRequest() {
        return request;
    }

    @Override
    public void onServiceConnected(IBinder service) throws RemoteException {
        // 无操作
    }

    @Override
    public void onFailure(Exception cause) {
        // 无操作
    }

    @Override
    public ConnectionCallback withPolicy(SessionHelper policy) {
        // 对于无操作回调，不进行处理，直接返回自身。
        return this;
    }
}
