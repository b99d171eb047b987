/*
 * Holds one TCP connection in static socket and stream fields shared by every instance. The caller
 * connects once, polls with readAvailableBytes and writes with sendBytes. On a write error,
 * sendBytes closes everything, reconnects to the stored port and host, and on success posts a task
 * to MessageCallback. closeStreams nulls the shared fields, so the next connect opens a new
 * socket. The same instance fields also serve as an animation listener when host holds an
 * ActionBarContextView. In that role connected is the cancel flag and port is the visibility
 * applied at the end.
 */
package com.example.wifitransfer.manager;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;

import app.dispatch.SwitchRunnable;

import androidx.core.view.ViewPropertyAnimatorListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class SocketConnectionManager implements ViewPropertyAnimatorListener {
  public static SocketConnectionManager instance;
  /**
   * Static, so every instance, and not only the shared one, reads and writes the same connection.
   */
  public static Socket socket;
  public static DataInputStream inputStream;
  public static DataOutputStream outputStream;
  public boolean connected = false;
  /**
   * The reconnect port, or the visibility applied in onAnimationEnd when the instance acts as a
   * listener.
   */
  public int port;
  /**
   * The reconnect host string, or the ActionBarContextView in the listener role.
   */
  public Object host;

  // 获取单例实例
  public static SocketConnectionManager getInstance() {
    if (instance == null) {
      instance = new SocketConnectionManager();
    }
    return instance;
  }

  @Override
  public void onAnimationCancel(View view) {
    this.connected = true;
  }

  @Override
  public void onAnimationEnd(View view) {
    // When the animation was cancelled (onAnimationCancel set the flag), the end action is
    // skipped. setVisibility also drops the bar's finished animation.
    if (this.connected) {
      return;
    }
    ActionBarContextView contextView = (ActionBarContextView) this.host;
    // port holds the final visibility, for example View.GONE to hide the bar once it has faded
    // out.
    contextView.setVisibility(this.port);
  }

  @Override
  public void onAnimationStart(View view) {
    ((ActionBarContextView) this.host).setVisibility(View.VISIBLE);
    this.connected = false;
  }

  /**
   * The input, output and socket are closed in that order. If one close throws, the later closes
   * in the try are skipped, but finally still nulls all three fields and connected becomes false.
   */
  public void closeStreams() {
    try {
      if(inputStream!=null){
          inputStream.close();
          KLog.error("din 已关闭");
      }
      if(outputStream!=null){
        outputStream.close();
        KLog.error("dout 已关闭");
      }
      if(socket!=null){
        socket.close();
        KLog.error("socket 已关闭");
      }
    } catch (IOException e) {
        e.printStackTrace();
        KLog.error(e.toString());
    } finally {
      socket=null;
      outputStream=null;
      inputStream=null;
    }
    
    connected = false;
  }

  /**
   * A new socket is opened only while none exists. If one is already open, the port and host given
   * here are ignored and true is returned. The Socket constructor connects synchronously, so the
   * caller waits until it connects or fails.
   */
  public boolean connect(int port, String host) {
      try {
        if(SocketConnectionManager.socket==null){
            this.port=port;
            this.host=host;
            socket = new Socket(host,port);

            outputStream= new DataOutputStream(socket.getOutputStream());
            inputStream= new DataInputStream(socket.getInputStream());
            KLog.error("socket连接："+socket.toString());
        }

        connected = true;
      } catch (Exception e) {
          e.printStackTrace();
          KLog.log(5, "connect", e.toString());
          connected = false;
      }
      return connected;
  }

  /**
   * Polls without blocking. It returns null when not connected, when nothing is waiting, when read
   * returns fewer bytes than requested, or on an exception.
   */
  public byte[] readAvailableBytes() {
      byte[] bytes=null;
      if (connected && inputStream != null ) {
          try {
              if (inputStream.available() > 0) {
                  // The length is taken once from available(); a short read returns null.
                  bytes = new byte[inputStream.available()];
                  int read_len = bytes.length;
                  int reallen = inputStream.read(bytes);
                  if (reallen == read_len) {
                      return bytes;
                  }
              }
          }catch (Exception e) {
              e.printStackTrace();
          }
      }
      return null;
  }
  /**
   * synchronized keeps writes from separate threads from interleaving. Data is dropped without
   * notice while not connected.
   */
  synchronized public void sendBytes(byte[] bytes){
    if (!connected) return;
    try {
      if (outputStream != null) {
        outputStream.write(bytes);
        KLog.log(5, "发送的数据",AppBaseUtils.bytesToHex(bytes));
      }
    } catch (IOException e) {
        KLog.error(e.toString());
        closeStreams();
        // Reconnects with the port and host stored by the last successful new connection. Only
        // when that succeeds are the same bytes handed to a SwitchRunnable with 23 and posted
        // through MessageCallback.
        if(this.connect(port, (String) host)){
            KLog.error("重新连接成功");
            MessageCallback.getInstance().post(new SwitchRunnable(this, bytes , 23));
            
        }
        e.printStackTrace();
    }
  }

}
