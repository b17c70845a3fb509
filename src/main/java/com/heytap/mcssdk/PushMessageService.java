/*
 * Android service started with the push-service app's Intents. Each Intent is parsed into modes
 * that every registered handler receives with this service as callback; processMessage forwards
 * data messages to the callback the app registered with PushService.
 */
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.callback.MessageHandler;
import com.heytap.mcssdk.channel.ChannelCreator;
import com.heytap.mcssdk.parser.AbstractModeParser;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import java.util.List;

/** Receives the push-service app's Intents and hands their messages to the handlers and the app. */
public class PushMessageService extends Service implements IDataMessageCallBackService {
    @Override
    public void onCreate() {
        super.onCreate();
        // Called on each creation of the service.
        new ChannelCreator().createDefaultChannel(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null result means nothing is handled for this Intent.
        List<BaseMode> modes = AbstractModeParser.parseModes(getApplicationContext(), intent);
        if (modes != null) {
            // Each mode goes to every handler in list order.
            for (BaseMode mode : modes) {
                for (MessageHandler handler : PushService.getInstance().getHandlers()) {
                    handler.handleMessage(getApplicationContext(), mode, this);
                }
            }
        }
        // The service is not restarted on its own if the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @Override
    public void processMessage(Context context, DataMessage message) {
        // The message is dropped when the app registered no callback.
        IDataMessageCallBackService app = PushService.getInstance().getDataMessageCallBack();
        if (app != null) {
            app.processMessage(context, message);
        }
    }
}
