/*
 * Runs one connection step against a shared WifiTransferManager on whatever thread executes it.
 * Action 0 tears the link down, and any other value builds a new TCP socket to the device. Both
 * branches read and write the manager's public socket, outputStream, wifiNetwork and connected
 * fields, which ensureConnected also rebuilds inline. A failed connect queues an action-0 task on
 * the manager's executor, so state left by the attempt is released by a later teardown rather than
 * in place.
 */
package com.example.wifitransfer.manager;

import com.example.nn20.utils.KeyConstant;
import com.example.nn20.utils.KLog;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 在后台执行WiFi连接任务：action为0时断开连接，其他值时连接设备
 */
public final class ConnectTask implements Runnable {

    /**
     * 0 selects teardown, and every other value, including negatives, selects connect.
     */
    public final int action;
    public final WifiTransferManager manager;

    public ConnectTask(WifiTransferManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // 断开连接
                WifiTransferManager wt = this.manager;
                try {
                    // The stream is closed before the socket. If closing the stream throws, the
                    // catch skips the socket close and the connected reset, so those stay as they
                    // were.
                    if (wt.outputStream != null) {
                        wt.outputStream.close();
                        wt.outputStream = null;
                    }
                    if (wt.socket != null) {
                        wt.socket.close();
                        wt.socket = null;
                    }
                    wt.wifiNetwork = null;
                    wt.connected = false;
                    KLog.d(2, "WifiTransferManager", "WiFi连接已断开");
                } catch (Exception e) {
                    KLog.d(5, "WifiTransferManager", "断开连接时出错", e);
                }
                return;
            default:
                // 连接设备
                WifiTransferManager wt2 = this.manager;
                try {
                    KLog.d(2, "WifiTransferManager", "开始连接设备：" + KeyConstant.DEVICE_IP + ":" + KeyConstant.DEVICE_PORT);

                    wt2.wifiNetwork = wt2.findWifiNetwork();
                    if (wt2.wifiNetwork != null) {
                        KLog.d(2, "WifiTransferManager", "已绑定到WiFi网络，即使没有互联网也会使用WiFi通信");
                    } else {
                        KLog.d(4, "WifiTransferManager", "未绑定WiFi网络，使用默认网络");
                    }

                    // The socket is created unconnected because Network.bindSocket must run before
                    // connect. When no Wi-Fi network is found, the socket uses the system's
                    // default route.
                    wt2.socket = new Socket();

                    // 绑定Socket到WiFi网络
                    if (wt2.wifiNetwork != null) {
                        wt2.wifiNetwork.bindSocket(wt2.socket);
                        KLog.d(2, "WifiTransferManager", "Socket已绑定到WiFi网络");
                    }

                    // Connects to the device address setting, not to deviceIp and devicePort. The
                    // connect waits up to 10 s, and reads then time out after 60 s.
                    wt2.socket.connect(new InetSocketAddress(KeyConstant.DEVICE_IP, KeyConstant.DEVICE_PORT), 10000);
                    wt2.socket.setSoTimeout(60000);
                    wt2.socket.setKeepAlive(true);
                    wt2.socket.setTcpNoDelay(true);
                    wt2.socket.setSendBufferSize(65536);
                    wt2.socket.setReceiveBufferSize(65536);
                    KLog.d(2, "WifiTransferManager", "Socket配置：超时60s，发送缓冲64KB，接收缓冲64KB");

                    wt2.outputStream = wt2.socket.getOutputStream();
                    // connected is set only after the output stream is obtained, so true means
                    // outputStream is ready for writes.
                    wt2.connected = true;
                    KLog.d(2, "WifiTransferManager", "WiFi连接成功");
                } catch (Exception e2) {
                    KLog.d(5, "WifiTransferManager", "WiFi连接失败", e2);
                    wt2.connected = false;
                    wt2.executor.execute(new ConnectTask(wt2, 0));
                }
        }
    }
}
