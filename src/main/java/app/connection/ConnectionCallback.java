package app.connection;

import app.dispatch.ConnectCallback;

import android.os.IBinder;
import android.os.RemoteException;

import com.example.wifitransfer.manager.SessionHelper;

// 统一连接回调
public interface ConnectionCallback {

    // 返回此回调所对应的请求
    ConnectCallback getRequest();

    /**
     * 当服务连接成功时调用
     *
     * @param binder 连接成功的服务端 Binder
     * @throws RemoteException 如果调用远程方法失败
     */
    void onServiceConnected(IBinder binder) throws RemoteException;

    //当连接失败时调用
    void onFailure(Exception cause);

    //为回调附加一个连接策略
    ConnectionCallback withPolicy(SessionHelper policy);
}
