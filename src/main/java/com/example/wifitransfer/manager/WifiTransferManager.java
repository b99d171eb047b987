/*
 * Keeps the app-wide TCP link to the device and the Wi-Fi checks around it, all through public
 * fields that ConnectTask also reads and writes. waitForWifi polls isWifiConnected and getLocalIp
 * until the phone has both a Wi-Fi link and an address. ensureConnected first re-aims deviceIp at
 * the DHCP gateway when the local and device addresses differ in their first three octets. It then
 * rebuilds the socket only when isSocketAlive reports the current one unusable. getLocalIp and
 * getGatewayIp format the platform's int addresses as dotted strings.
 */
package com.example.wifitransfer.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.example.nn20.utils.KLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

/**
 * WiFi传输管理器（单例模式，统一管理WiFi连接和Socket通信）
 * 单例模式，确保全局唯一实例，在Application中初始化
 */
public final class WifiTransferManager {

    /**
     * context stays null until assigned. Every platform lookup below then returns null or false
     * instead of throwing.
     */
    public Context context;
    /**
     * connected is the flag isSocketAlive trusts first. It is cleared whenever a check or connect
     * fails, and set true only after outputStream is obtained.
     */
    public boolean connected;

    public Socket socket;
    public OutputStream outputStream;
    /**
     * Changed only through setDeviceAddress, including the automatic gateway switch in
     * ensureConnected.
     */
    public String deviceIp;
    public int devicePort;
    public Network wifiNetwork;
    /**
     * Runs the teardown task that ConnectTask queues after its own failed connect.
     */
    public ExecutorService executor;
    public static WifiTransferManager instance;

    /**
     * Returns the static field as-is and never creates an instance, so it throws
     * IllegalStateException until instance has been assigned.
     */
    public static WifiTransferManager getInstance() {
        WifiTransferManager manager = instance;
        if (manager != null) {
            return manager;
        }
        throw new IllegalStateException("WifiTransferManager未初始化，请先在Application中调用init()");
    }
    /**
     * Returns true with a live socket, reusing the current one when isSocketAlive accepts it.
     * Errors in the subnet check, including a null deviceIp making split throw, are logged and do
     * not stop the socket check.
     */
    public final boolean ensureConnected() {
        try {
            String localIp = getLocalIp();
            if (localIp != null && !localIp.equals("0.0.0.0")) {
                String[] parts = localIp.split("\\.");
                if (parts.length != 4) {
                    com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "本机IP格式错误: " + localIp);
                } else {
                    String subnet = parts[0] + "." + parts[1] + "." + parts[2];

                    String[] cleanedIp = this.deviceIp.split("\\.");
                    if (cleanedIp.length != 4) {
                        com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "设备IP格式错误: " + this.deviceIp);
                    } else {
                        String deviceSubet = cleanedIp[0] + "." + cleanedIp[1] + "." + cleanedIp[2];
                        if (subnet.equals(deviceSubet)) {
                            com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "网段检查通过：本机网段=" + subnet + ", 设备网段=" + deviceSubet);
                        } else {
                            com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "网段不匹配！本机IP=" + localIp + " (网段:" + subnet + "), 设备IP=" + this.deviceIp + " (网段:" + deviceSubet + ")");

                            String gatewayIp = getGatewayIp();
                            if (gatewayIp != null && !gatewayIp.equals("0.0.0.0")) {
                                com.example.nn20.utils.KLog.d(3, "WifiTransferManager", "自动更新设备IP：" + this.deviceIp + " -> " + gatewayIp);
                                // The new address is used only on the next dial. If the current
                                // socket still passes isSocketAlive below, it stays connected to
                                // the old address.
                                setDeviceAddress(this.devicePort, gatewayIp);
                                com.example.nn20.utils.KLog.d(3, "WifiTransferManager", "设备IP已自动更新为网关地址：" + gatewayIp);
                            } else {
                                com.example.nn20.utils.KLog.d(5, "WifiTransferManager", "无法获取网关IP，无法自动更新设备地址");
                            }
                        }
                    }
                }
            } else {
                com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "无法获取本机IP，跳过网段检查");
            }
        } catch (Exception e) {
            com.example.nn20.utils.KLog.d(5, "WifiTransferManager", "检查网段时出错", e);
        }
        if (isSocketAlive()) {
            return true;
        }
        com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "检测到连接失效，尝试自动重连...");
        try {
            try {
                if (this.outputStream != null) {
                    this.outputStream.close();
                    this.outputStream = null;
                }
            } catch (Exception e2) {
                com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "关闭旧outputStream失败（忽略）", e2);
            }
            try {
                if (this.socket != null && !this.socket.isClosed()) {
                    this.socket.close();
                    this.socket = null;
                }
            } catch (Exception e3) {
                com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "关闭旧socket失败（忽略）", e3);
            }
            this.connected = false;
            // The 300 ms pause sits between closing the old socket and opening the new one. An
            // interrupt here lands in the outer catch, and the method returns false.
            Thread.sleep(300L);
            com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "开始重新连接设备：" + this.deviceIp + ":" + this.devicePort);
            this.wifiNetwork = findWifiNetwork();
            if (this.wifiNetwork != null) {
                com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "已绑定到WiFi网络");
            } else {
                com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "未能绑定WiFi网络，将使用默认网络");
            }
            this.socket = new Socket();
            if (this.wifiNetwork != null) {
                // bindSocket must precede connect, so the socket is bound while still unconnected.
                // Without a Wi-Fi network, the default route is used.
                this.wifiNetwork.bindSocket(this.socket);
                com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "Socket已绑定到WiFi网络");
            }
            // Waits up to 10 s for the handshake. Reads on this socket later fail after 60 s with
            // no data.
            this.socket.connect(new InetSocketAddress(this.deviceIp, this.devicePort), 10000);
            this.socket.setSoTimeout(60000);
            this.socket.setKeepAlive(true);
            this.socket.setTcpNoDelay(true);
            this.socket.setSendBufferSize(65536);
            this.socket.setReceiveBufferSize(65536);
            com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "Socket配置：超时60s，发送缓冲64KB，接收缓冲64KB");
            this.outputStream = this.socket.getOutputStream();
            this.connected = true;
            com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "重新连接成功");
            return true;
        } catch (Exception e4) {
            com.example.nn20.utils.KLog.d(5, "WifiTransferManager", "自动重连失败", e4);
            // Failure leaves socket, outputStream and connected all cleared, so the next call
            // rebuilds from scratch. Close errors here are ignored.
            this.connected = false;
            try {
                if (this.outputStream != null) {
                    this.outputStream.close();
                }
            } catch (Exception e5) {
            }
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (Exception e6) {
            }
            this.outputStream = null;
            this.socket = null;
            return false;
        }
    }

    public final String getLocalIp() {
        Context context = this.context;
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        int ipInt = wifiInfo.getIpAddress();
        String ip = String.format("%d.%d.%d.%d", ipInt & 0xff, (ipInt >> 8) & 0xff, (ipInt >> 16) & 0xff, (ipInt >> 24) & 0xff);
        Log.d("WifiTransferManager", "本机IP地址：" + ip);
        return ip;
    }

    public final String getGatewayIp() {
        Context context = this.context;
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return null;
        }
        int gatewayInt = dhcpInfo.gateway;
        String gateway = String.format("%d.%d.%d.%d", gatewayInt & 0xff, (gatewayInt >> 8) & 0xff, (gatewayInt >> 16) & 0xff, (gatewayInt >> 24) & 0xff);
        Log.d("WifiTransferManager", "WiFi网关地址：" + gateway);
        return gateway;
    }
    public final Network findWifiNetwork() {
        Context context = this.context;
        if (context == null) {
            return null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        // Returns the first network, in getAllNetworks order, whose capabilities report transport
        // 1, Android's Wi-Fi transport. Networks whose capabilities come back null are skipped.
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(1)) {
                com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "找到WiFi网络：" + network);
                return network;
            }
        }
        return null;
    }
    /**
     * Checks only local socket state and sends nothing, so a peer that vanished without closing
     * can still pass. Each failing check also clears connected.
     */
    public final boolean isSocketAlive() {
        if (!this.connected || this.socket == null) {
            return false;
        }
        if (this.socket.isClosed() || !this.socket.isConnected()) {
            android.util.Log.w("WifiTransferManager", "Socket已关闭或未连接");
            this.connected = false;
            return false;
        }
        try {
            if (this.socket.getInputStream() == null) {
                android.util.Log.w("WifiTransferManager", "Socket输入流为空");
                this.connected = false;
                return false;
            }
            return true;
        } catch (Exception e) {
            android.util.Log.w("WifiTransferManager", "Socket连接检查失败: " + e.getMessage());
            this.connected = false;
            return false;
        }
    }
    /**
     * Returns false at once when Wi-Fi is switched off. When WifiManager reports a usable SSID and
     * a non-zero IP, the answer depends only on whether the SSID contains E-Badge. An <unknown
     * ssid> answer returns false immediately. A null SSID, "0x", a zero IP, or a missing
     * WifiManager or WifiInfo fall through to the ConnectivityManager scan.
     */
    public final boolean isWifiConnected() {
        Context context = this.context;
        if (context == null) {
            KLog.b("isWifiConnected: context为null");
            return false;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                boolean isEnabled = wifiManager.isWifiEnabled();
                KLog.a("isWifiConnected: WiFi开关状态 = " + isEnabled);
                if (!isEnabled) {
                    KLog.e("isWifiConnected: WiFi未开启");
                    return false;
                }

                android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String currentSSID = wifiInfo.getSSID();
                    int ipAddress = wifiInfo.getIpAddress();
                    KLog.a("isWifiConnected: SSID = " + currentSSID + ", IP = " + String.format("%d.%d.%d.%d",
                            ipAddress & 0xff, (ipAddress >> 8) & 0xff, (ipAddress >> 16) & 0xff, (ipAddress >> 24) & 0xff));

                    if (currentSSID == null || currentSSID.equals("<unknown ssid>") || currentSSID.equals("0x") || ipAddress == 0) {
                        if (currentSSID != null && currentSSID.equals("<unknown ssid>")) {
                            KLog.e("isWifiConnected: SSID显示<unknown ssid>，可能缺少位置权限，尝试其他方法检测");
                            return false;
                        }
                    } else {
                        KLog.a("isWifiConnected: WiFi已连接（通过SSID+IP验证）");


                        // 是否是目标设备的 WiFi
                        boolean isDevice = currentSSID.contains("E-Badge"); // 判断字符串是否存在
                        KLog.a("当前连接WiFi是否为吧唧设备WiFi：" + isDevice);

                        // The SSID from WifiInfo is usually wrapped in quotes, and contains finds
                        // the name either way.
                        if (!isDevice) {
                            return false;
                        }
                        return true;

                    }
                }
            }


            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                Log.e("WifiTransferManager", "isWifiConnected: ConnectivityManager为null");
                return false;
            }

            android.net.Network[] networks = connectivityManager.getAllNetworks();
            Log.d("WifiTransferManager", "isWifiConnected: 检查所有网络，共" + networks.length + "个");

            // This stage does not look at the SSID, so any Wi-Fi network, not only the device's,
            // returns true.
            for (android.net.Network network : networks) {
                android.net.NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    boolean hasWifi = capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI);
                    Log.d("WifiTransferManager", "isWifiConnected: 网络 " + network + " - hasWiFi=" + hasWifi);

                    if (hasWifi) {
                        Log.d("WifiTransferManager", "isWifiConnected: 找到WiFi网络（通过NetworkCapabilities）");
                        return true;
                    }
                }
            }

            Log.w("WifiTransferManager", "isWifiConnected: 所有网络中没有WiFi");
            return false;

        } catch (SecurityException e) {
            // A SecurityException from any of these platform calls yields false, like any other
            // error.
            Log.e("WifiTransferManager", "isWifiConnected: 权限不足（可能缺少ACCESS_FINE_LOCATION）", e);
            return false;
        } catch (Exception e) {
            Log.e("WifiTransferManager", "isWifiConnected: 检查失败", e);
            return false;
        }
    }
    /**
     * Parameter order is port first, then ip.
     */
    public final void setDeviceAddress(int port, String ip) {
        this.deviceIp = ip;
        this.devicePort = port;
        Log.d("WifiTransferManager", "设备地址已设置为：" + ip + ":" + port);
    }
    /**
     * Makes at most five checks, one second apart. A check that sees Wi-Fi also waits 500 ms, then
     * needs a non-zero local IP before returning true. The worst case is therefore about 6.5 s:
     * five 500 ms settles plus four 1 s gaps.
     */
    public final boolean waitForWifi() {
        int maxWaitTime = 5;
        Log.d("WifiTransferManager", "智能等待WiFi连接，最大等待时间：" + maxWaitTime + "秒");

        for (int elapsed = 0; elapsed < maxWaitTime; elapsed++) {
            if (isWifiConnected()) {
                Log.i("WifiTransferManager", "WiFi连接成功！（第" + (elapsed + 1) + "次检测）");
                // 等待WiFi连接稳定（IP地址分配等）
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored2) {
                    // An interrupt during the settle pause is only printed, and the loop
                    // continues. An interrupt during the one-second gap ends the wait with false.
                    ignored2.printStackTrace();
                }

                // 检查IP地址是否就绪
                String localIp = getLocalIp();
                if (localIp != null && !localIp.equals("0.0.0.0")) {
                    Log.i("WifiTransferManager", "WiFi已完全就绪，本机IP：" + localIp);
                    return true;
                } else {
                    Log.w("WifiTransferManager", "WiFi已连接但IP地址未就绪，继续等待...");
                }
            } else {
                Log.d("WifiTransferManager", "第" + (elapsed + 1) + "次检测：WiFi未连接，等待1秒后重试...");
            }

            // 等待1秒后再次检查（最后一次不等待）
            if (elapsed < maxWaitTime - 1) {
                // After the fifth check there is no pause, so the method returns false right after
                // it.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                    Log.e("WifiTransferManager", "等待被中断", ignored);
                    return false;
                }
            }
        }
        Log.w("WifiTransferManager", "等待" + maxWaitTime + "秒后，WiFi仍未连接");
        return false;
    }
}
