/*
 * Opens a TCP socket to the push server address from SDKUrlConfig and reports the outcome to a
 * ConnectManager listener. connect() splits the address into host and port, calls onConnecting,
 * then connects with a ten-second timeout, recording SUCCESS or FAILED in the inherited state
 * unless cancel() already set CANCELLED. notifyResult() then maps that state to onCancelled,
 * onFailed or onConnected and drops the listener, so a second call reports nothing.
 */
package com.igexin.b.a.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.base.common.util.AddressParser;
import com.igexin.base.lib.net.connection.socket.listener.ConnectManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.task.ConnectionManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends NetTask
{
  public static final int TASK_ID = -2037;

  private static final String EMPTY_TEXT = "";
  private static final int CONNECT_TIMEOUT_MS = 10000;
  private ConnectManager listener;
  private Socket socket;

  public SocketConnectTask(ConnectManager paramConnectManager) {
    // Passes the same id that getTaskId returns; a null listener makes connect and notifyResult
    // skip every callback.
    super(-2037, null);
    this.listener = paramConnectManager;
  }

  @Override
  public final void notifyResult() {
    super.notifyResult();
    Object[] arrayOfObject = new Object[0];

    PushLog.log(
      StringCodec._se_v1("")
     
      .intern(), arrayOfObject);
    if (this.listener == null)
      return;

    if (this.state == NetTask.TaskState.CANCELLED) {
      this.listener.onCancelled();
    }
    else if (this.state == NetTask.TaskState.FAILED) {
      // If errorMessage is empty, a FAILED task reaches the listener with no callback at all.
      if (!TextUtils.isEmpty(this.errorMessage)) {
        ConnectManager localConnectManager2 = this.listener;
        Exception localException = new Exception(this.errorMessage);
        localConnectManager2.onFailed(localException);
      }
    }
    else if (this.state == NetTask.TaskState.SUCCESS) {
      ConnectManager localConnectManager1 = this.listener;
      Socket localSocket = this.socket;

      if (localSocket != null) {
        localConnectManager1.onConnected(localSocket);
      }
    }

    // Clearing the listener makes any later call return at the null check above, so each outcome
    // is reported at most once.
    this.listener = null;
  }

  @Override
  public final void connect()
  {
    super.connect();

    ConnectionManager.getInstance().getConnectionInfo().reset();
    String str1 = SDKUrlConfig.getConnectAddress();
    String str2;
    int i;

    try
    {
      // index 1 holds the host, index 2 the port
      String[] arrayOfString = AddressParser.parse(str1);
      str2 = arrayOfString[1];
      i = Integer.parseInt(arrayOfString[2]);
    } catch (Exception localException) {
      PushLog.log(
        StringCodec._se_v1("")
       
        .intern() + localException.toString());
      // Rethrowing ends connect() before onConnecting is called, before any socket is made and
      // without setting finished.
      throw localException;
    }
    PushLog.log(
      StringCodec._se_v1("")
     
      .intern() + str1 + 
      StringCodec._se_v1("")
     
      .intern());

    if (this.listener != null) {
      this.listener.onConnecting();
    }

    // A new Socket on each call; this field is what notifyResult later hands to onConnected.
    this.socket = new Socket();
    try
    {
      // Blocks for up to 10000 ms, the same value as CONNECT_TIMEOUT_MS; a timeout or refused
      // connection throws and is turned into FAILED below.
      this.socket.connect(new InetSocketAddress(str2, i), 10000);
      PushLog.log(
        StringCodec._se_v1("")
       
        .intern() + str1 + 
        StringCodec._se_v1("")
       
        .intern());

      this.socket.getLocalAddress();
      this.socket.getLocalPort();
      PushLog.log(
        StringCodec._se_v1("")
       
        .intern() + this.socket.getLocalAddress() + 
        StringCodec._se_v1("")
       
        .intern() + this.socket.getLocalPort());

      // A cancel() that lands during the connect wins: CANCELLED is kept even though the socket
      // connected, so notifyResult calls onCancelled.
      if (this.state != NetTask.TaskState.CANCELLED)
        this.state = NetTask.TaskState.SUCCESS;
    }
    catch (Exception localException)
    {
      if (this.state != NetTask.TaskState.CANCELLED) {
        this.state = NetTask.TaskState.FAILED;
        this.errorMessage = localException.toString();
      }
    }

    // Reached on both the success and failure paths, but not when address parsing throws.
    this.finished = true;
  }

  @Override
  public final int getTaskId() {
    return -2037;
  }

  @Override
  public final void cancel() {
    // Only marks the state; it neither closes the socket nor interrupts a connect in progress, and
    // connect() then keeps this value instead of overwriting it.
    this.state = NetTask.TaskState.CANCELLED;
  }
}
