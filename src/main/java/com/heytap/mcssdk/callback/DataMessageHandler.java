/*
 * Handles incoming data messages of type 4103 on a background task. A message whose command is 1
 * has its notification cancelled and a statistics event reported. Any other message is handed to
 * the caller's callback service. Nothing happens when the mode is null or of another type, or when
 * no callback service is supplied, and that includes command 1 messages.
 */
package com.heytap.mcssdk.callback;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.H1eac45a2;

import com.heytap.mcssdk.utils.Logger2;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageHandler
  implements MessageHandler
{
  private static final int COMMAND_CLICK = 1;
  
  /**
   * Cancels the notification whose id the message carries and then reports the message; with a
   * null context it only logs, and it neither cancels nor reports.
   */
  private void cancelNotificationAndReport(Context context, DataMessage message)
  {
    if (context == null)
    {
      Logger2.debug(H1eac45a2._se_v1("").intern());
      return;
    }
    Logger2.debug(H1eac45a2._se_v1("").intern() + message.getStatisticsExtra() + H1eac45a2._se_v1("").intern() + message.getNotifyID() + H1eac45a2._se_v1("").intern() + message.getTaskID());
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(H1eac45a2._se_v1("").intern());
    notificationManager.cancel(message.getNotifyID());
    reportStatistics(context, message);
  }
  
  /**
   * Wraps the single message in a one-entry map keyed by its event id, so event id E maps to the
   * list [message], which is the grouped form StatisticUtils.statisticEvent takes.
   */
  private void reportStatistics(Context context, DataMessage message)
  {
    Map<String, List<DataMessage>> eventMap = new HashMap<>();
    List<DataMessage> messages = new ArrayList<>();
    messages.add(message);
    eventMap.put(message.getEventId(), messages);
    StatisticUtils.statisticEvent(context, eventMap);
  }
  
  @Override
  public void handleMessage(final Context context, BaseMode mode, final IDataMessageCallBackService callbackService)
  {
    if (mode == null) {
      return;
    }
    if (mode.getType() == 4103)
    {
      // The cast relies on type 4103 always being carried by a DataMessage.
      final DataMessage dataMessage = (DataMessage)mode;
      if (callbackService != null) {
        // The work runs on TaskExecutor instead of the calling thread, so the context and message
        // it uses are captured as final variables.
        TaskExecutor.execute(new Runnable()
        {
          @Override
          public void run()
          {
            if (dataMessage.getMsgCommand() == 1)
            {
              DataMessageHandler.this.cancelNotificationAndReport(context, dataMessage);
              return;
            }
            callbackService.processMessage(context, dataMessage);
          }
        });
      }
    }
  }
}
