package com.igexin.b.a.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.base.lib.net.TaskExecutor;
import com.igexin.push.connection.PushStateManager;
import com.igexin.push.core.PushCore;

import java.net.Socket;

public final class ConnectHandler extends Handler
{
  public ConnectHandler(Looper paramLooper)
  {
    super(paramLooper);
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    try {
      // the message type is mapped to its case number
      switch (ConnectHandlerSwitchMap.CASES[MessageType.values()[paramMessage.what] - 1])
      {
      case 1:
        {
          SocketManager localSocketManager = SocketManager.getInstance();
          Socket localSocket = localSocketManager.socket;
          boolean connected;
          if (localSocket != null && !localSocket.isClosed()) {
            connected = true;
          } else {
            connected = false;
          }
          if (!connected && localSocketManager.connectTask == null) {
            PushLog.log(StringCodec._se_v1("")
              .intern());
            localSocketManager.connectTask = new SocketConnectTask(new SocketConnectCallback(localSocketManager));
            TaskExecutor.getInstance().submit(localSocketManager.connectTask, true);
            return;
          }
          PushLog.log(StringCodec._se_v1("")
            .intern() + connected + 
            StringCodec._se_v1("")
            .intern() + localSocketManager.connectTask);
          return;
        }
      case 3:
        SocketManager.getInstance().connect((Socket)paramMessage.obj);
        return;
      case 4:
        {
          SocketManager localSocketManager = SocketManager.getInstance();
          if (localSocketManager.isConnected() && !localSocketManager.closed) {
            localSocketManager.close();
            localSocketManager.closed = true;
          }
          return;
        }
      case 5:
        {
          SocketManager localSocketManager = SocketManager.getInstance();
          localSocketManager.stopTasks();
          if (localSocketManager.connectTask == null && localSocketManager.readTask == null && localSocketManager.writeTask == null || localSocketManager.isConnected()) {
            localSocketManager.close();
            return;
          }
          localSocketManager.retryClose();
          return;
        }
      case 6:
        SocketManager.getInstance();
        PushCore.instance.refresh();
        PushStateManager.notifyState(MessageType.INIT);
        break;
      default:
        break;
      }
      return;
    }
    catch (Throwable localThrowable)
    {
    }
  }
}
