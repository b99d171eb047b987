/*
 * Joins a Wi-Fi network by SSID and passphrase, then asks SocketConnectionManager to connect to
 * KeyConstant.DEVICE_IP and DEVICE_PORT. A process-wide singleton is built by init from the
 * application context and fetched with getInstance, so init must run first. On Android 10 and
 * later, connect requests the network through ConnectivityManager and keeps the callback, so
 * disconnect can unregister it and unbind the process. Older releases add and enable a
 * WifiConfiguration, and disconnect disables the matching saved network.
 */
package com.example.nn20.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import androidx.annotation.NonNull;

import app.fragment.FragmentUtils;

import com.example.nn20.MyApplication;
import com.example.wifitransfer.manager.SocketConnectionManager;

import java.util.List;

/**
 * WiFi连接助手类
 * 提供快捷的WiFi连接功能封装
 */
public class WifiConnectHelper {
    // 单例实例
    private static volatile WifiConnectHelper instance;

    /**
     * Looked up once in init; every other method assumes init has run.
     */
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    private Context context;
    /**
     * Set through setListener; unlike connect's listener, it hears only about a lost connection.
     */
    private WifiConnectionListener mListener;


    /**
     * 连接结果回调接口
     */
    public interface WifiConnectionListener {
        void onConnected();

        void onError(String errorMessage);
    }

    /**
     * Accessors through which the anonymous NetworkCallback reaches this helper's fields via
     * WifiConnectHelper.this.
     */
    public static ConnectivityManager getConnectivityManager(WifiConnectHelper wifiConnectHelper) {
        return wifiConnectHelper.connectivityManager;
    }

    public static WifiConnectionListener getListener(WifiConnectHelper wifiConnectHelper) {
        return wifiConnectHelper.mListener;
    }

    // 获取单例实例（需要先初始化）
    public static WifiConnectHelper getInstance() {
        // getInstance throws until init has run once.
        if (instance == null) {
            throw new IllegalStateException("WifiConnectHelper 未初始化，请先调用 initWithContext() 方法");
        }
        return instance;
    }

    // 使用 Application Context 初始化
    public static void init(MyApplication context) {
        // Double-checked locking on the volatile instance: only the first call builds the helper,
        // and later calls with any context are ignored.
        if (instance == null) {
            synchronized (WifiConnectHelper.class) {
                if (instance == null) {
                    WifiConnectHelper helper = new WifiConnectHelper();
                    helper.context = context.getApplicationContext(); // 使用 Application Context
                    helper.wifiManager = (WifiManager) helper.context.getSystemService(Context.WIFI_SERVICE);
                    helper.connectivityManager = (ConnectivityManager) helper.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    instance = helper;
                }
            }
        }
    }

    /**
     * Non-null only between an Android 10+ connect and the next disconnect.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * 连接到指定WiFi网络
     *
     * @param ssid     WiFi名称
     * @param password WiFi密码
     * @param listener 连接结果回调
     */
    public final void connect(String ssid, String password, WifiConnectionListener listener) {
        // 检查WiFi是否开启
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(password)
                    .build();


            // Removing NET_CAPABILITY_INTERNET lets a network without internet access match, and
            // the specifier limits the request to the given SSID with a WPA2 passphrase.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier)
                    .build();

            // The callback is stored in a field so disconnect can unregister it. A second connect
            // unregisters the earlier callback before replacing it.
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    KLog.info("WiFi连接成功，listener：" + listener);
                    // The process is bound to the new network before the listener is told and
                    // before the socket connect runs.
                    getConnectivityManager(WifiConnectHelper.this).bindProcessToNetwork(network);
                    if (listener != null) {
                        listener.onConnected();
                    }
                    // The socket connect runs on the callback after the listener, and its result
                    // is only logged.
                    if(SocketConnectionManager.getInstance().connect(KeyConstant.DEVICE_PORT, KeyConstant.DEVICE_IP)){
                        KLog.info("socket连接成功");
                    }

                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    KLog.warn("WiFi连接丢失");
                    // Socket streams are closed, then connect's listener and the setListener
                    // listener each get the same message. A caller that registered one listener
                    // both ways hears it twice.
                    SocketConnectionManager.getInstance().closeStreams();
                    if (listener != null) {
                        listener.onError("无法连接到WiFi网络");
                    }
                    if (getListener(WifiConnectHelper.this) != null) {
                        getListener(WifiConnectHelper.this).onError("无法连接到WiFi网络");
                    }
                }


                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    // Only connect's listener is told, not the one set with setListener.
                    KLog.error("WiFi连接失败");
                    if (listener != null) {
                        listener.onError("无法连接到WiFi网络");
                    }
                }
            };

            // Callbacks arrive later; connect returns right away on this path.
            connectivityManager.requestNetwork(request, networkCallback);
        } else {
            WifiConfiguration wifiConfig = new WifiConfiguration();
            // The double-quote string is passed before and after both SSID and key; disconnect
            // strips quotes in this form when matching.
            wifiConfig.SSID = FragmentUtils.concatThreeStrings("\"", ssid, "\"");
            wifiConfig.preSharedKey = FragmentUtils.concatThreeStrings("\"", password, "\"");

            int netId = wifiManager.addNetwork(wifiConfig);
            if (netId != -1) {
                // The current network is dropped before the new one is enabled. Success needs both
                // enableNetwork and reconnect to return true.
                wifiManager.disconnect();
                boolean success = wifiManager.enableNetwork(netId, true);
                boolean reconnected = wifiManager.reconnect();

                if (success && reconnected) {
                    KLog.info("WiFi连接成功");
                    // The listener is only called when one was given.
                    if (listener != null) {
                        listener.onConnected();
                    }
                } else {
                    KLog.error("WiFi连接失败");
                    if (listener != null) {
                        listener.onError("无法连接到WiFi网络");
                    }
                }
            } else {
                KLog.error("添加WiFi配置失败");
                if (listener != null) {
                    listener.onError("添加WiFi配置失败");
                }
            }
        }
    }

    public final void disconnect(String wifiName) {
        // On Android 10+ this only undoes the stored request and the process binding. wifiName is
        // used only for the log, and nothing happens when no request is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            KLog.info("networkCallback对象：" + networkCallback);
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                connectivityManager.bindProcessToNetwork(null);
                networkCallback = null;
                KLog.info("已断开WiFi连接: " + wifiName);
            }
        } else {
            // Android 10 以下版本使用传统方式
            WifiConfiguration targetWifiConfig = null;

            if (wifiManager != null) {
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                if (configuredNetworks != null) {
                    for (WifiConfiguration config : configuredNetworks) {
                        String ssid = config.SSID;
                        if (ssid != null) {
                            // 去除可能的引号
                            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                                // Surrounding quotes are removed before the exact, case-sensitive
                                // comparison with wifiName, and the first match wins.
                                ssid = ssid.substring(1, ssid.length() - 1);
                            }
                            if (ssid.equals(wifiName)) {
                                targetWifiConfig = config;
                                break;
                            }
                        }
                    }
                }
            }

            if (targetWifiConfig != null) {
                // The matched network is disabled and the current connection dropped. With no
                // match, nothing changes.
                wifiManager.disableNetwork(targetWifiConfig.networkId);
                wifiManager.disconnect();
                KLog.info("已断开WiFi连接: " + wifiName);
            } else {
                KLog.warn("未找到WiFi配置，无法断开连接: " + wifiName);
            }
        }
    }

    public final void setListener(WifiConnectionListener mListener) {
        this.mListener = mListener;
    }
}
