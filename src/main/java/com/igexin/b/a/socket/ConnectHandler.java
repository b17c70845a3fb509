/*
 * Dispatches messages posted to its Looper onto the ConnectManager singleton: the shifted what
 * code picks starting a connect, handing over a connected Socket from obj, closing when idle,
 * checking and closing, or refreshing PushCore and notifying a state change. Any Throwable from
 * these calls is swallowed, so one failing message doesn't stop later ones.
 */
package com.igexin.b.a.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
      // the message value is what + 1; a connect timeout needs no action
      switch (paramMessage.what + 1)
      {
      case MessageType.PING:
        ConnectManager.getInstance().startConnect();
        return;
      case MessageType.CONNECTED:
        // obj must hold a Socket here; any other type throws a ClassCastException, which the catch
        // below absorbs.
        ConnectManager.getInstance().connect((Socket)paramMessage.obj);
        return;
      case MessageType.TASK_CLOSED:
        ConnectManager.getInstance().closeIfIdle();
        return;
      case MessageType.DISCONNECT:
        ConnectManager.getInstance().checkAndClose();
        return;
      case MessageType.CONNECT:
        ConnectManager.getInstance();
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
